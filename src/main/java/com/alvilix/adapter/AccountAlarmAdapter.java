/*
 * Shows the AccountAlarmData rows of AccountMainActivity.datas2 as five text columns: day, time,
 * type, unit number and room number. Row backgrounds alternate. Count and rows are read straight
 * from the activity list on every call, with no copy kept here.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.AccountMainActivity;
import com.alvilix.activity.R;
import com.alvilix.model.AccountAlarmData;

public class AccountAlarmAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private AccountMainActivity activity;
	
	public AccountAlarmAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		activity = (AccountMainActivity) context;
	}

	@Override
	public int getCount() {
		// datas2 must be non-null whenever the list asks for the count.
		return activity.datas2.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data has to be taken from activity.datas2 by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A recycled view is reused only if its tag is this adapter's holder; otherwise a new cell
		// is inflated rather than casting a foreign tag.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.account_alarm2_cell, null);
			holder.dayView = (TextView) convertView.findViewById(R.id.cell_day);
			holder.timeView = (TextView) convertView.findViewById(R.id.cell_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.cell_type);
			holder.number1View = (TextView) convertView.findViewById(R.id.cell_number1);
			holder.number2View = (TextView) convertView.findViewById(R.id.cell_number2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions get the first color and odd positions the second. The colors are
		// reapplied on every bind since cells are recycled.
		int bgColor = position % 2 == 0 ? 0xFFBFEFF4 : 0xFF95DEEA;
		holder.dayView.setBackgroundColor(bgColor);
		holder.timeView.setBackgroundColor(bgColor);
		holder.typeView.setBackgroundColor(bgColor);
		holder.number1View.setBackgroundColor(bgColor);
		holder.number2View.setBackgroundColor(bgColor);
		
		AccountAlarmData data = activity.datas2.get(position);
		String day = data.getDay();
		String time = data.getTime();
		String type = data.getType();
		String number1 =  data.getUnitNumber();
		String number2 = data.getRoomNumber();
		holder.dayView.setText(day);
		holder.timeView.setText(time);
		holder.typeView.setText(type);
		holder.number1View.setText(number1);
		holder.number2View.setText(number2);
		
		return convertView;
	}

	class ViewHolder {

		private TextView dayView;
		private TextView timeView;
		private TextView typeView;
		private TextView number1View;
		private TextView number2View;
	}

}
