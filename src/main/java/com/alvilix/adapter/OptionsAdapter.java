/*
 * Shows a list of strings as option_cell rows. The list is held by reference and read on every
 * call, so the caller's changes show once the adapter is notified.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.R;

import java.util.List;

/**
 * One option_cell row per string. Clicks are left to the ListView's OnItemClickListener.
 */
public class OptionsAdapter extends BaseAdapter {

	private List<String> datas;
	private LayoutInflater layoutInflater;

	public OptionsAdapter(Context context, List<String> datas) {
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Count and rows both read the caller's current list, which must not be null.
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused; the text is reset on every bind.
			convertView = layoutInflater.inflate(R.layout.option_cell, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(datas.get(position));
		return convertView;
	}
}
