/*
 * Lists the strings in the host CycleActivity's datas array, with a check mark for each row driven
 * by the activity's checkDatas map. The constructor casts the context, so the adapter must be
 * created from a CycleActivity. Both the array and the map are read live on each call, so changes
 * appear after notifyDataSetChanged.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.CycleActivity;
import com.alvilix.activity.R;

public class CycleAdapter extends BaseAdapter {

	private CycleActivity context;

	private LayoutInflater layoutInflater;

	public CycleAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = (CycleActivity) context;
	}

	public int getCount() {
		if (context.datas != null) {
			return context.datas.length;
		}
		return 0;
	}

	public Object getItem(int position) {
		if (context.datas != null) {
			return context.datas[position];
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.cycle_cell, null);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemselect);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.checkView = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = context.datas[position];
		if (item != null) {
			holder.textView.setText(item);
			// checkDatas must contain an entry for each shown item. A value of 1 selects the check
			// image, and any other value clears it.
			Integer value = context.checkDatas.get(item);
			if (value.intValue() == 1) {
				holder.checkView.setSelected(true);
			} else {
				holder.checkView.setSelected(false);
			}
			// The position is stored on the row so the activity's click handler can index datas
			// and checkDatas.
			holder.itemView.setTag(Integer.valueOf(position));
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView checkView;
		private LinearLayout itemView;
		private TextView textView;

		ViewHolder() {
		}
	}
}
