/*
 * Fills a list of menu rows from the public datas list of ChannelData, which callers assign
 * directly and which getCount treats as empty while it is null. getView reuses row views through a
 * ViewHolder kept in the view tag. It picks the icon with getImageBg and the title with getName,
 * and for ordinary channels it shows the channel name in a second label colored by isOc(). The
 * delete control follows the selected state of the shared main activity's edit button, so the list
 * must be redrawn after that button toggles. Each row and its delete control carry their
 * ChannelData as tag for click handlers.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlMenuAdapter extends BaseAdapter {

	public List<ChannelData> datas;
	private LayoutInflater layoutInflater;
	private Context context;

	public ControlMenuAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		if (this.datas != null) {
			return this.datas.size();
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
			// Inflated without a parent, so the row's root layout params from the XML are not
			// applied here.
			convertView = this.layoutInflater.inflate(R.layout.pagemenu_cell, null);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.menu_cell);
			holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.menu_name);
			holder.nodeView = (TextView) convertView.findViewById(R.id.menu_node);
			holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.menu_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas is non-null here, because getCount returned a positive size from it; a null entry
		// leaves the recycled row showing its previous content.
		ChannelData item = this.datas.get(position);
		if (item != null) {
			String channelId = item.getInfoId();
			String name = item.getName();
			boolean oc = item.isOc();
			int imageId = getImageBg(channelId, name);
			holder.iconView.setImageResource(imageId);
			String text = getName(channelId, name);
			holder.nameView.setText(text);
			// Special ids hide the node label. Other rows show the name there,
			// colored by isOc().
			if ((channelId != null) && ((channelId.equals("-1")) || (channelId.equals("-2")) || (channelId.equals("-3")))) {
				holder.nodeView.setText("");
				holder.nodeView.setVisibility(View.GONE);
			} else {
				// Text is set only when it differs from what the recycled label already shows,
				// which avoids a needless relayout.
				String oldText = holder.nodeView.getText().toString();
				if ((oldText == null) || (name == null) || (!oldText.equals(name))) {
					holder.nodeView.setText(name);
				}
				// Opaque red by default, and opaque green when isOc() is true.
				int color = 0xFFE40000;
				if (oc) {
					color = 0xFF83F530;
				}
				holder.nodeView.setTextColor(color);
				holder.nodeView.setVisibility(View.VISIBLE);
			}
			// With no shared main activity the delete control stays hidden.
			if ((StaticDatas.mainActivity != null) && (StaticDatas.mainActivity.editButton.isSelected())) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			// Both views carry the bound item, so click handlers get the ChannelData without
			// needing the position.
			holder.deleteButton.setTag(item);
			holder.itemView.setTag(item);
		}
		return convertView;
	}

	/**
	 * A null id keeps the default background; ids "-1", "-2" and "-3" get fixed icons; any other
	 * id falls through to a name-based lookup.
	 */
	private int getImageBg(String channelId, String name) {
		int imageId = R.drawable.control_bg9;
		if (channelId != null) {
			if (channelId.equals("-1")) {
				imageId = R.drawable.control_icon2;
			} else if (channelId.equals("-2")) {
				imageId = R.drawable.control_icon3;
			} else if (channelId.equals("-3")) {
				imageId = R.drawable.control_icon4;
			} else {
				imageId = getChannelIcon(name);
			}
		}
		return imageId;
	}

	/**
	 * Builds the keyword-to-icon map on every call and walks keyDatas in order. The first keyword
	 * contained anywhere in the name wins, which is why two-character keywords come before single
	 * characters. For example, a name containing "主卧空调" matches "主卧" first and gets control_bg1,
	 * not the control_bg10 icon for "空调".
	 */
	private int getChannelIcon(String name) {
		int iconId = R.drawable.control_bg9;
		Map<String, Integer> iconDatas = new HashMap<String, Integer>();
		List<String> keyDatas = new ArrayList<String>();

		iconDatas.put("总路", Integer.valueOf(R.drawable.control_bg4));
		iconDatas.put("客厅", Integer.valueOf(R.drawable.control_bg5));
		iconDatas.put("主卧", Integer.valueOf(R.drawable.control_bg1));
		iconDatas.put("主房", Integer.valueOf(R.drawable.control_bg1));
		iconDatas.put("客卧", Integer.valueOf(R.drawable.control_bg6));
		iconDatas.put("次卧", Integer.valueOf(R.drawable.control_bg6));
		iconDatas.put("客房", Integer.valueOf(R.drawable.control_bg7));
		iconDatas.put("厨房", Integer.valueOf(R.drawable.control_bg2));
		iconDatas.put("餐厅", Integer.valueOf(R.drawable.control_bg3));
		iconDatas.put("主卫", Integer.valueOf(R.drawable.control_bg8));
		iconDatas.put("客卫", Integer.valueOf(R.drawable.control_bg8));

		iconDatas.put("厅", Integer.valueOf(R.drawable.control_bg5));
		iconDatas.put("卧", Integer.valueOf(R.drawable.control_bg1));
		iconDatas.put("厨", Integer.valueOf(R.drawable.control_bg2));
		iconDatas.put("房", Integer.valueOf(R.drawable.control_bg7));
		iconDatas.put("餐", Integer.valueOf(R.drawable.control_bg3));
		iconDatas.put("卫", Integer.valueOf(R.drawable.control_bg8));
		iconDatas.put("空调", Integer.valueOf(R.drawable.control_bg10));
		iconDatas.put("照明", Integer.valueOf(R.drawable.control_bg11));
		iconDatas.put("灯", Integer.valueOf(R.drawable.control_bg11));
		
		// Keywords in match order: the first one contained in the name decides the icon
		keyDatas.add("总路");
		keyDatas.add("客厅");
		keyDatas.add("主卧");
		keyDatas.add("主房");
		keyDatas.add("客卧");
		keyDatas.add("次卧");
		keyDatas.add("客房");
		keyDatas.add("厨房");
		keyDatas.add("餐厅");
		keyDatas.add("主卫");
		keyDatas.add("客卫");

		keyDatas.add("厅");
		keyDatas.add("卧");
		keyDatas.add("房");
		keyDatas.add("厨");
		keyDatas.add("餐");
		keyDatas.add("卫");
		keyDatas.add("空调");
		keyDatas.add("照明");
		keyDatas.add("灯");
		// A null or empty name skips the search and keeps control_bg9.
		if ((name != null) && (name.length() > 0)) {
			for (String item : keyDatas) {
				if (name.contains(item)) {
					// Every entry in keyDatas has a key in iconDatas, so this lookup never yields
					// null.
					iconId = iconDatas.get(item).intValue();
					break;
				}
			}
		}
		return iconId;
	}

	/**
	 * Only the three special ids show their own name as the title; every other row gets the same
	 * fixed label, and its real name goes to the node label instead.
	 */
	private String getName(String channelId, String name) {
		String text = "保护开关";
		if ((channelId != null) && ((channelId.equals("-1")) || (channelId.equals("-2")) || (channelId.equals("-3")))) {
			text = name;
		}
		return text;
	}

	class ViewHolder {
		private LinearLayout itemView;
		private RelativeLayout deleteButton;
		private ImageView iconView;
		private TextView nameView;
		private TextView nodeView;

		ViewHolder() {
		}
	}
}
