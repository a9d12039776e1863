/*
 * Lists SearchActivity.datas, which it reads on every call rather than holding a copy. It tags
 * each row's cell with its position for the activity's click handler.
 */
package com.alvilix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.activity.SearchActivity;

/**
 * Rows for the device numbers found on the LAN (SearchActivity.datas). A tap on a row calls
 * SearchActivity.itemClickAction, which reads the row's Integer position tag.
 */
public class SearchAdapter extends BaseAdapter {

	private SearchActivity activity;
	private LayoutInflater layoutInflater;

	public SearchAdapter(SearchActivity activity) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		// Count and rows come from the live activity list, so the activity must notify the adapter
		// after changing it.
		return activity.datas.size();
	}

	public Object getItem(int position) {
		return activity.datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_cell, null);
		}
		// The tag is reset on every bind, since a reused row would otherwise carry the position it
		// last showed.
		convertView.findViewById(R.id.item_cell).setTag(Integer.valueOf(position));
		((TextView) convertView.findViewById(R.id.item_text)).setText(activity.datas.get(position));
		return convertView;
	}
}
