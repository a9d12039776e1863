/*
 * Lists the DeviceData entries passed to the constructor; that list must be non-null because
 * getCount reads its size directly. The logged-in device is highlighted and checked, and its login
 * id gets a status suffix built from the shared StaticDatas.deviceData. Other rows show the plain
 * login id. Each row and its edit button are tagged with the position for click handlers.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.DeviceData;

import java.util.List;

public class ElectricBoxAdapter extends BaseAdapter {

	private List<DeviceData> datas;
	private Context context;
	private LayoutInflater layoutInflater;

	public ElectricBoxAdapter(Context context, List<DeviceData> datas) {
		this.context = context;
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return this.datas.size();
	}

	public Object getItem(int position) {
		return this.datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.electricbox_cell, null);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.elebox_itemselect);
			holder.checkView = (ImageView) convertView.findViewById(R.id.elebox_check);
			holder.editButton = (ImageButton) convertView.findViewById(R.id.elebox_edit);
			holder.nameView = (TextView) convertView.findViewById(R.id.elebox_name);
			holder.textView = (TextView) convertView.findViewById(R.id.elebox_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceData item = this.datas.get(position);
		if (item != null) {
			String loginId = item.getLoginId();
			if (item.isLogin()) {
				holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.cell_bg2));
				holder.checkView.setSelected(true);

				// Connection state of the logged-in device, appended to its id
				String stateMsg = "";
				// When the shared device is offline, its failure message is tested for the listed
				// substrings in order and the first match picks the suffix; a null or empty
				// message adds no suffix. An online device gets the online suffix, and a null
				// shared device adds nothing.
				if ((StaticDatas.deviceData != null) && (!StaticDatas.deviceData.isOnline())) {
					String fm = StaticDatas.deviceData.getFailMessage();
					if ((fm != null) && (fm.length() > 0)) {
						if (fm.indexOf("密码错误") != -1) {
							stateMsg = "(连接失败，密码有误)";
						} else if (fm.indexOf("网络") != -1) {
							stateMsg = "(连接失败，无网络)";
						} else if (fm.indexOf("未注册") != -1) {
							stateMsg = "(连接失败，设备未注册)";
						} else if (fm.indexOf("不在线") != -1) {
							stateMsg = "(不在线)";
						} else {
							stateMsg = "(连接失败)";
						}
					}
				} else if ((StaticDatas.deviceData != null) && (StaticDatas.deviceData.isOnline())) {
					stateMsg = "(在线)";
				}
				loginId = loginId + stateMsg;
			} else {
				// Rows that are not logged in use the other background and an unchecked mark, and
				// their text is the login id without a suffix.
				holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.cell_bg1));
				holder.checkView.setSelected(false);
			}
			holder.nameView.setText(item.getName());
			holder.textView.setText(loginId);

			holder.itemView.setTag(Integer.valueOf(position));
			holder.editButton.setTag(Integer.valueOf(position));
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout itemView;
		private ImageView checkView;
		private ImageButton editButton;
		private TextView nameView;
		private TextView textView;
	}
}
