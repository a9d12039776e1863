/*
 * Shows the activity's datas list, where entries are either date headers with a count or single
 * alarm records, each with its own layout and view holder. A recycled view is reused only when its
 * tag matches the entry's holder type. Alarm rows show the part of the datetime after the first
 * space, the node, and the info text, whose colour and icon depend on which phrases it contains.
 * When the activity's edit button is selected, rows hide the delete view and show a check mark
 * that is selected when curSelectDatas holds the record's autoid.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.InformationActivity;
import com.alvilix.activity.R;
import com.alvilix.model.AlarmHeaderData;
import com.alvilix.model.AlarmRecData;

public class InformationAdapter extends BaseAdapter {
	private InformationActivity activity;
	private LayoutInflater layoutInflater;

	public InformationAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
		activity = (InformationActivity)context;
	}
	@Override
	public int getCount() {
		int count = 0;
		// The count is 0 until the activity has a list.
		if(activity.datas != null){
			count = activity.datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// An entry that is neither a header nor an alarm record falls through and returns
		// convertView as it was passed in.
		if(activity.datas.get(position) instanceof AlarmHeaderData){
			HeaderViewHolder headerViewHolder = null;
			if(convertView != null && convertView.getTag() instanceof HeaderViewHolder){
				headerViewHolder = (HeaderViewHolder)convertView.getTag();
			}
			else{
				headerViewHolder = new HeaderViewHolder();
				convertView = layoutInflater.inflate(R.layout.alarm_header_cell, null);
				headerViewHolder.dateView = (TextView)convertView.findViewById(R.id.date);
				headerViewHolder.numberView = (TextView)convertView.findViewById(R.id.number);
				convertView.setTag(headerViewHolder);
			}
			AlarmHeaderData alarmHeaderData = (AlarmHeaderData)activity.datas.get(position);
			if (alarmHeaderData != null) {
				String date = alarmHeaderData.getDate();
				String number = alarmHeaderData.getCount();
				headerViewHolder.dateView.setText(date);
				headerViewHolder.numberView.setText(number);
			}
		}
		else if(activity.datas.get(position) instanceof AlarmRecData){
			AlarmViewHolder viewHolder = null;
			if(convertView != null && convertView.getTag() instanceof AlarmViewHolder){
				viewHolder = (AlarmViewHolder)convertView.getTag();
			}
			else{
				viewHolder = new AlarmViewHolder();
				convertView = layoutInflater.inflate(R.layout.alarm_cell, null);
				viewHolder.itemView = (RelativeLayout)convertView.findViewById(R.id.alarm_item);
				viewHolder.deleteView = (RelativeLayout)convertView.findViewById(R.id.right_bg);
				viewHolder.timeView = (TextView)convertView.findViewById(R.id.alarm_time);
				viewHolder.nodeView = (TextView)convertView.findViewById(R.id.alarm_node);
				viewHolder.infoView = (TextView)convertView.findViewById(R.id.alarm_info);
				viewHolder.iconView = (ImageView)convertView.findViewById(R.id.alarm_icon);
				viewHolder.checkView = (ImageView)convertView.findViewById(R.id.alarm_check);
				convertView.setTag(viewHolder);
			}
			// Reset on every bind because recycled rows may still hold the edit-mode state.
			viewHolder.checkView.setVisibility(View.GONE);
			viewHolder.deleteView.setVisibility(View.VISIBLE);
			AlarmRecData alarmRecData = (AlarmRecData)activity.datas.get(position);
			if (alarmRecData != null) {
				String datetime = alarmRecData.getDatetime();
				// For a value with a space, only the second space-separated token is shown;
				// without a space the whole string is shown.
				String[] times = datetime.split(" ");
				
				if(times.length>1)
				{
					viewHolder.timeView.setText(times[1]);
				}else{

					viewHolder.timeView.setText(datetime);
				}
				
				String name = alarmRecData.getNode();
				String oldName = viewHolder.nodeView.getText().toString();
				if (oldName == null || name == null || !oldName.equals(name)) {
					viewHolder.nodeView.setText(name);
				}
				String info = alarmRecData.getInfo();
				// Green only when the info contains both "漏电保护" and "正常" and has no "不"; every
				// other info, including "不正常", is red.
				if(info.contains("漏电保护") && info.contains("正常") && !info.contains("不")){
					viewHolder.infoView.setTextColor(0xff2cab3f);
				}
				else{
					viewHolder.infoView.setTextColor(0xffff0000);
				}
				viewHolder.infoView.setText(info);
				viewHolder.iconView.setImageResource(getIcon(info));
				if(activity.editButton.isSelected()){
					viewHolder.checkView.setVisibility(View.VISIBLE);
					viewHolder.deleteView.setVisibility(View.GONE);
					// A record counts as selected when curSelectDatas holds an entry for its
					// autoid.
					AlarmRecData checkData = activity.curSelectDatas.get(alarmRecData.getAutoid());
					if(checkData != null){
						viewHolder.checkView.setSelected(true);
					}
					else{
						viewHolder.checkView.setSelected(false);
					}
				}
				// The record is attached as a tag so code that reads the delete and item views can
				// find the alarm.
				viewHolder.deleteView.setTag(alarmRecData);
				viewHolder.itemView.setTag(alarmRecData);
			}
		}
		return convertView;
	}
	
	/**
	 * Uses the same green test as getView for alarm_icon2. "不正常" contains "不", so it fails that
	 * test and reaches the alarm_icon3 branch. Info without "漏电保护", or a null info, gets
	 * info_icon.
	 */
	private int getIcon(String info){
		int icon = R.drawable.info_icon;
		if(info != null){
			if(info.contains("漏电保护") && info.contains("正常") && !info.contains("不")){
				icon = R.drawable.alarm_icon2;
			}
			else if(info.contains("漏电保护") && (info.contains("不正常")||info.contains("未完成"))){
				icon = R.drawable.alarm_icon3;
			}
		}
		return icon;
	}
	
	class HeaderViewHolder{
		private TextView dateView;
		private TextView numberView;
	}
	
	class AlarmViewHolder{
		private RelativeLayout itemView;
		private RelativeLayout deleteView;
		private TextView timeView;
		private TextView nodeView;
		private TextView infoView;
		private ImageView iconView;
		private ImageView checkView;
	}
}
