/*
 * Shows a fixed menu of six labelled entries with icons taken from two parallel arrays by
 * position. Only the last entry, the version entry, shows a description, filled with "v" and the
 * installed version name.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.R;

public class LeftMenuAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context activity;
	/**
	 * Labels and icons are matched by index, so both arrays must keep the same length and order;
	 * getCount uses only this array's length.
	 */
	private String[] datas = new String[]{"主界面","电箱安装指导","APP使用说明","手势密码","帮助","版本号"};
	private int[] icons = new int[]{R.drawable.icon1,R.drawable.icon3,R.drawable.icon4,R.drawable.icon5,R.drawable.icon6,R.drawable.icon7};

	public LeftMenuAdapter(Context context){
		activity = context;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// There is one layout, so any recycled view already carries a ViewHolder tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.leftmenu_cell, null);
			holder.itemView = (LinearLayout)convertView.findViewById(R.id.menu_cell);
			holder.iconView = (ImageView)convertView.findViewById(R.id.menu_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.menu_text);
			holder.descView = (TextView)convertView.findViewById(R.id.menu_desc);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.iconView.setImageResource(icons[position]);
		holder.nameView.setText(datas[position]);
		// The position is stored on the item view so a click on it can be mapped back to the menu
		// entry.
		holder.itemView.setTag(position);
		// Hidden on the other rows because a recycled view may come from the version row.
		if(position == datas.length - 1){
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(getVersionName());
		}
		else{
			holder.descView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		private LinearLayout itemView;
		private ImageView iconView;
		private TextView nameView;
		private TextView descView;
	}
	
	/** 获取应用版本名称 */
	private String getVersionName() {
		// Stays empty if the package lookup throws; otherwise a version name of 1.2 gives "v1.2".
		// The lookup runs each time the last row is bound.
		String versionName = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = "v" + pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
