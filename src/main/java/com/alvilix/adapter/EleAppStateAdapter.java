/*
 * Shows state records from the shared StaticDatas.alarmData, filtered by the text in the host
 * activity's screenTextView. getCount rebuilds the datas field on every call and getView reads
 * that field, so getView relies on getCount having run first with the same filter, which is the
 * order ListView follows. Rows alternate background colors, split each record's datetime into date
 * and time labels, and show a selected check when the activity's curSelectDatas holds the record's
 * autoid.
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

import com.alvilix.activity.EleAppStateActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.AlarmRecData;

import java.util.ArrayList;
import java.util.List;

public class EleAppStateAdapter extends BaseAdapter {

	private EleAppStateActivity context;

	private LayoutInflater layoutInflater;

	private List<AlarmRecData> datas;

	public EleAppStateAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = (EleAppStateActivity) context;
	}

	public int getCount() {
		if (StaticDatas.alarmData != null) {
			String screenText = context.screenTextView.getText().toString();
			// An empty filter or the fixed "全部" label uses the full list. Otherwise a new list
			// keeps, in their original order, only the records whose info contains the filter
			// text. Records with null info are dropped.
			if ((screenText == null) || (screenText.length() == 0) || (screenText.equals("全部"))) {
				datas = StaticDatas.alarmData.getStateDatas();
			} else {
				List<AlarmRecData> selectDatas = new ArrayList<AlarmRecData>();
				for (AlarmRecData item : StaticDatas.alarmData.getStateDatas()) {
					String info = item.getInfo();
					if ((info != null) && (info.contains(screenText))) {
						selectDatas.add(item);
					}
				}
				datas = selectDatas;
			}
			return datas.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.state_cell, null);

			holder.itemView = (RelativeLayout) convertView.findViewById(R.id.state_item);
			holder.nodeView = (TextView) convertView.findViewById(R.id.state_node);
			holder.infoView = (TextView) convertView.findViewById(R.id.state_info);
			holder.dateView = (TextView) convertView.findViewById(R.id.state_date);
			holder.timeView = (TextView) convertView.findViewById(R.id.state_time);
			holder.checkView = (ImageView) convertView.findViewById(R.id.state_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions use cell_bg2 and odd positions use cell_bg1, giving striped rows.
		if (position % 2 == 0) {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cell_bg2));
		} else {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cell_bg1));
		}
		AlarmRecData item = this.datas.get(position);
		if (item != null) {
			String date = item.getDatetime();
			// The datetime is split on spaces. The first piece goes to the date label and every
			// later piece overwrites the time label, so the last piece wins. With no space, the
			// time label keeps whatever a recycled row left there.
			String[] dates = date.split(" ");
			for (int i = 0; i < dates.length; i++) {
				if (i == 0) {
					holder.dateView.setText(dates[i]);
				} else {
					holder.timeView.setText(dates[i]);
				}
			}
			holder.nodeView.setText(item.getNode());
			holder.infoView.setText(item.getInfo());
			// Selection is keyed by autoid, so a record stays checked when filtering changes its
			// position.
			AlarmRecData selectItems = context.curSelectDatas.get(item.getAutoid());
			if (selectItems != null) {
				holder.checkView.setSelected(true);
			} else {
				holder.checkView.setSelected(false);
			}
			holder.itemView.setTag(item);
		}
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout itemView;
		private TextView nodeView;
		private TextView infoView;
		private TextView dateView;
		private TextView timeView;
		private ImageView checkView;

		ViewHolder() {
		}
	}
}
