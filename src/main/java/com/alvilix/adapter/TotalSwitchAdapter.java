/*
 * Lists the total road channels of the shared real-time data, read live from StaticDatas on every
 * call. A channel's name is shown, or its id when it has none.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

/**
 * Rows for the total road channels, in the order of StaticDatas.realTimeData.getTotalRoadDatas(),
 * which TotalSwitchView indexes by position.
 */
public class TotalSwitchAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	public TotalSwitchAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Gives zero rows until real-time data exists.
		return StaticDatas.realTimeData == null ? 0 : StaticDatas.realTimeData.getTotalRoadDatas().size();
	}

	public Object getItem(int position) {
		// getItem and getView assume realTimeData is set, which holds while getCount reports any
		// rows.
		return StaticDatas.realTimeData.getTotalRoadDatas().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.totalswitch_cell, null);
		}
		ChannelData data = StaticDatas.realTimeData.getTotalRoadDatas().get(position);
		// A channel without a name shows its number.
		String name = data.getName();
		if (name == null || name.length() == 0) {
			name = data.getInfoId();
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(name);
		return convertView;
	}
}
