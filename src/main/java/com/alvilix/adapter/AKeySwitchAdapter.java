/*
 * Fills a three-column grid of channel cells from the ChannelData list held by AKeySwitchActivity.
 * getCount copies activity.datas into the adapter's own field, so getItem and getView work on the
 * list seen at the last count. Cell sizes are derived from the screen width when a cell is first
 * inflated. Each bind then picks the background from the on/off and deadline flags and marks the
 * cell selected when its info id is in the activity's curSelectDatas. It also shows top or bottom
 * spacer views on the first and last rows.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.AKeySwitchActivity;
import com.alvilix.activity.R;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class AKeySwitchAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private AKeySwitchActivity activity;
	
	/**
	 * Set only by getCount; null until that method first sees a non-null activity list.
	 */
	private List<ChannelData> datas;
	
	public AKeySwitchAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		activity = (AKeySwitchActivity) context;
	}

	@Override
	public int getCount() {
		
		int count = 0; 
		
		// A null activity list gives a count of zero but leaves the cached list as it was.
		if (activity.datas != null) {
			datas = activity.datas;
			count = datas.size();
		}
	
		return count;
	}

	@Override
	public Object getItem(int position) {

		Object object = null;

		if (datas != null) {
			object = datas.get(position);
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.limit_cell, null);
			holder.topView = convertView.findViewById(R.id.cell_top);
			holder.bottomView = convertView.findViewById(R.id.cell_bottom);
			holder.bgView = (LinearLayout) convertView.findViewById(R.id.limitcell_bg);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.limitcell_item);
			holder.nameView = (TextView) convertView.findViewById(R.id.limitcell_item_name);
			holder.stateView = (TextView) convertView.findViewById(R.id.limitcell_item_state);
			holder.iconView = (ImageView) convertView.findViewById(R.id.limitcell_item_icon);
			
			// Runs only for newly inflated cells; recycled cells keep these sizes.
			DisplayMetrics dm = new DisplayMetrics();
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        // Sizes scale from a 480-pixel-wide reference. On a 480-pixel screen the margin is 15,
	        // so itemWidth is (480 - 90) / 3 = 130, the background height 130 + 17 = 147, the name
	        // width 130 - 20 = 110 and the icon side 1300 / 27 = 48.
	        int leftMargin = dm.widthPixels * 15 / 480;
	        int itemWidth = (dm.widthPixels - leftMargin * 6) / 3;
	        
	        leftMargin = dm.widthPixels * 17 / 480;
	        holder.bgView.getLayoutParams().height = itemWidth + leftMargin;
	        holder.itemView.getLayoutParams().width = itemWidth;
	        holder.itemView.getLayoutParams().height = itemWidth;
	        
	        leftMargin = dm.widthPixels * 20 / 480;
	        holder.nameView.getLayoutParams().width = itemWidth - leftMargin;
	        
	        holder.iconView.getLayoutParams().width = itemWidth * 10 / 27;
	        holder.iconView.getLayoutParams().height = itemWidth * 10 / 27;
	        
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the position lies past the cached list, binding is skipped and the cell is returned
		// as it was.
		if (datas != null && position < datas.size()) {

			ChannelData data = datas.get(position);
			
			boolean oc = data.isOc();
			boolean deadline = data.isDeadLine();
			boolean isSelect = false;
			String channelId = data.getInfoId();
			// Selected only when the info id is non-null and has a non-null entry in
			// curSelectDatas.
			if (activity.curSelectDatas != null && channelId != null && activity.curSelectDatas.get(channelId) != null) {
				isSelect = true;
			}
			
			String name = data.getName();
			int bgImage;
			// Four backgrounds, one for each combination of the oc and deadline flags.
			if (oc) {
				if (deadline) {
					bgImage = R.drawable.limit_deadline_on_bg;
				} else {
					bgImage = R.drawable.limit_on_bg;
				}
			} else {
				if (deadline) {
					bgImage = R.drawable.limit_deadline_off_bg;
				} else {
					bgImage = R.drawable.limit_off_bg;
				}
			}

			holder.itemView.setTag(data);
			holder.itemView.setBackgroundResource(bgImage);
			holder.itemView.setSelected(isSelect);
			
			String oldName = holder.nameView.getText().toString();
			// The name is rewritten only when it differs from what the recycled cell already
			// shows.
			if (oldName == null || name == null || !oldName.equals(name)) {
				holder.nameView.setText(name);
			}
			
			int color;
			if (oc) {
				color = activity.getResources().getColor(R.color.switch_on);
			} else {
				color = activity.getResources().getColor(R.color.switch_off);
			}
			holder.nameView.setTextColor(color);

			String state = "";
			if (oc) {
				state = "已通";
			} else {
				state = "已断";
			}
			holder.stateView.setText(state);
			
			int icon = Tooles.getChannelIcon(name);
			holder.iconView.setImageResource(icon);
			
			int totalCount = datas.size();
			// Rows are the item count divided by three, rounded up. 7 items give 7 / 3 + 1 = 3
			// rows, and position 6 falls in row 6 / 3 + 1 = 3, the last.
			int rowCount = totalCount % 3 == 0 ? totalCount / 3 : totalCount / 3 + 1;
			int curRow = position / 3 + 1;
			// Both spacers show for a single row, only the top one on the first row, only the
			// bottom one on the last and neither in between. Every branch sets both because cells
			// are recycled.
			if (curRow == 1 && curRow == rowCount) {
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.VISIBLE);
			} else if (curRow == 1) {
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.GONE);
			} else if (curRow == rowCount) {
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {

		private View topView;
		private View bottomView;
		private LinearLayout bgView;
		private LinearLayout itemView;
		private TextView nameView;
		private TextView stateView;
		private ImageView iconView;
	}

}
