/*
 * Feeds a list with one cell per channel from the shared real-time data. Each cell shows the
 * channel's name and two selectable buttons that mirror its control and visibility flags. getCount
 * re-reads the channel list from StaticDatas and caches it in datas, and getItem and getView read
 * that cache, so counting must come before drawing. Each cell's top and bottom views are toggled
 * so that only the first and last rows show them.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.activity.SwitchSettingActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

import java.util.List;

public class SwitchSettingAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private SwitchSettingActivity activity;
	private List<ChannelData> datas;
	
	/**
	 * The context must be a SwitchSettingActivity, or the cast here fails; the activity is kept so
	 * cells can be sized from its window.
	 */
	public SwitchSettingAdapter(Context context){
	
		layoutInflater = LayoutInflater.from(context);
		activity = (SwitchSettingActivity)context;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// There are zero cells while realTimeData is null; otherwise datas is replaced on every
		// count, so later cells see the latest list.
		if(StaticDatas.realTimeData!=null){
			datas = StaticDatas.realTimeData.getDatas();
			count = datas.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		ChannelData data = null;
		// Returns null until getCount has filled datas.
		if(datas!=null){
			data = datas.get(position);
		}
		return data;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if(view==null){
			
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.switchsetting_cell, null);
			holder.topView = view.findViewById(R.id.cell_top);
			holder.bottomView = view.findViewById(R.id.cell_bottom);
			holder.bgView = (LinearLayout)view.findViewById(R.id.switchsettingcell_bg);
			holder.itemView = (LinearLayout)view.findViewById(R.id.switchsettingcell_item);
			holder.remoteButton = (RelativeLayout)view.findViewById(R.id.switchsettingcell_remote);
			holder.displayButton = (RelativeLayout)view.findViewById(R.id.switchsettingcell_display);
			holder.nameView = (TextView)view.findViewById(R.id.switchsettingcell_name);
			// Cells are sized from the screen width on a 480-pixel scale, and only when a view is
			// first inflated. At 480 pixels wide, padding is 15, the square item is (480-90)/3 =
			// 130, the background is 130+30 = 160 tall and the name is 110 wide.
			DisplayMetrics dm = new DisplayMetrics();  
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int padding = dm.widthPixels*15/480;
			int width = (dm.widthPixels-padding*6)/3;
			int height = width+dm.widthPixels*30/480;
			holder.bgView.getLayoutParams().height = height;
			holder.itemView.getLayoutParams().width = width;
			holder.itemView.getLayoutParams().height = width;
			holder.nameView.getLayoutParams().width = width-dm.widthPixels*20/480;
			view.setTag(holder);
			
		}else{
			
			holder=(ViewHolder)view.getTag();
		}
		
		if(datas!=null&&position<datas.size()){
			
			ChannelData data = datas.get(position);
			
			// Stores the cell's index on the shared ChannelData object itself.
			data.setPosition(position);
			
			int control = data.getControl();
			int visibility = data.getVisibility();
			boolean isControl = false;
			boolean isVisibility = false;
			if(control==1){
				
				isControl = true;
			}
			if(visibility==1){
				
				isVisibility = true;
			}
			
			String name = data.getName();
			
			// Both buttons carry the ChannelData as their tag. Each is selected only when its flag
			// equals 1.
			holder.remoteButton.setTag(data);
			holder.displayButton.setTag(data);
			holder.remoteButton.setSelected(isControl);
			holder.displayButton.setSelected(isVisibility);
			String nameText = holder.nameView.getText().toString();
			// Text is set only when it differs from what the recycled view already shows.
			if(nameText==null||name==null||!nameText.equals(name)){
				
				holder.nameView.setText(name);
			}
			
			int total = datas.size();
			// Rows hold two cells: count is ceil(total/2) and current is the 1-based row. Five
			// channels give 3 rows, and position 4 is in row 3, so it shows only the bottom view;
			// a single row shows both.
			int count = total%2==0?(total/2):(total/2+1);
			int current = position/2+1;
			
			if(current==1&&current==count){
				
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.VISIBLE);
			}else if(current==1){
				
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.GONE);
			}else if(current==count){
				
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.VISIBLE);
			}else{
				
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.GONE);
			}
		} 
		
		return view;
	}
	class ViewHolder{

		private View topView;
		private View bottomView;
		private LinearLayout bgView;
		private LinearLayout itemView;
		private RelativeLayout remoteButton;
		private RelativeLayout displayButton;
		private TextView nameView;
	}
}
