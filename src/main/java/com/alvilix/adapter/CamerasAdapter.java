/*
 * Lists the camera types and marks the saved one with a check. Each row compares its position + 1
 * with the type Tooles stores, so the order of datas is part of the saved value.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.toole.Tooles;

/**
 * 摄像头类型列表。行号 + 1 即保存的类型，顺序与 CamerasView、MainActivity 的对应关系一致。
 * 已保存的类型所在行显示勾选标记。
 */
public class CamerasAdapter extends BaseAdapter {

	private String[] datas = new String[] { "海康威视摄像机", "360智能摄像机", "小蚁智能摄像机", "智能云摄像机", "大华摄像机",
			"Eyizco摄像机" };
	private Context context;
	private LayoutInflater layoutInflater;

	public CamerasAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return datas.length;
	}

	public Object getItem(int position) {
		return datas[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so any layout params in the cell's root are not applied.
			convertView = layoutInflater.inflate(R.layout.cameras_cell, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(datas[position]);
		// Compared as strings, e.g. row 1 is checked when the saved type is "2"; no saved type
		// checks no row.
		boolean checked = String.valueOf(position + 1).equals(Tooles.getCameraType(context));
		// Set on every bind, because a reused row may still show an earlier check.
		convertView.findViewById(R.id.check).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
