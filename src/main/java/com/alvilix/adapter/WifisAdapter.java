/*
 * Lists the hosting WifisActivity's wifi names, one text cell for each entry in
 * wifiData.getWifiDatas(). Cells use the personal_cell layout, and recycled views are reused
 * through the ViewHolder tag. The count is zero until wifiData is set. getItem and getItemId carry
 * no data; each cell's item view is tagged with its position instead.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.activity.WifisActivity;

public class WifisAdapter extends BaseAdapter {
 
	private LayoutInflater layoutInflater;
	private WifisActivity activity;

	/**
	 * The context must be a WifisActivity, since the adapter reads its wifiData field.
	 */
	public WifisAdapter(Context context){
		activity  = (WifisActivity)context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(activity.wifiData!=null){
			count = activity.wifiData.getWifiDatas().size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(view==null){
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.personal_cell, null);
			holder.itemView = (RelativeLayout)view.findViewById(R.id.item);
			holder.tigView= (TextView)view.findViewById(R.id.tig);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// wifiData is read without a null check, so this relies on getCount having been non-zero.
		holder.tigView.setText(activity.wifiData.getWifiDatas().get(position));
		holder.itemView.setTag(position);
		return view;
	}

	class ViewHolder{
		private RelativeLayout itemView;
		private TextView tigView;
	}
}
