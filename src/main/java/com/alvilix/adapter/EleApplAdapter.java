/*
 * Lays out appliance records from StaticDatas.eleApplData as a two-column grid followed by one
 * trailing add cell. getCount refreshes the datas field from the shared data, and getView reads
 * it. Positions past the last record render the add cell tagged -1, and record cells are tagged
 * with their position. Cell sizes are computed from the screen width each time a view is inflated,
 * and that measurement requires the context to be an Activity.
 */
package com.alvilix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.EleApplRecData;

import java.util.List;

public class EleApplAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	private List<EleApplRecData> datas;

	public EleApplAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	// One extra cell at the end for the "add" item
	public int getCount() {
		// The count is the number of records plus one add cell; with no shared data only the add
		// cell is shown.
		if (StaticDatas.eleApplData != null) {
			this.datas = StaticDatas.eleApplData.getDatas();
			return this.datas.size() + 1;
		}
		return 1;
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
			convertView = this.layoutInflater.inflate(R.layout.eleappl_cell, null);

			holder.topView = convertView.findViewById(R.id.cell_top);
			holder.bottomView = convertView.findViewById(R.id.cell_bottom);
			holder.bgView = (LinearLayout) convertView.findViewById(R.id.cell_bg);
			holder.itemView = (RelativeLayout) convertView.findViewById(R.id.eleapplcell_item);
			holder.cellView = (LinearLayout) convertView.findViewById(R.id.eleapplcell);
			holder.deleteButton = (Button) convertView.findViewById(R.id.eleapplcell_delete);
			holder.nodeView = (TextView) convertView.findViewById(R.id.eleapplcell_node);
			holder.nameView = (TextView) convertView.findViewById(R.id.eleapplcell_name);
			holder.powerView = (TextView) convertView.findViewById(R.id.eleapplcell_power);

			DisplayMetrics dm = new DisplayMetrics();
			((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Sizes scale from a 480-pixel-wide reference. At width 480, sizeDec is 15,
			// itemMaxWidth is (480 - 60) / 3 = 140, bgHeight is 140 + 40 = 180, and the text
			// labels are 125 wide. At width 1080 these become 33, 316, 406 and 283.
			int sizeDec = dm.widthPixels * 15 / 480;
			int itemMaxWidth = (dm.widthPixels - sizeDec * 4) / 3;

			int bgHeight = itemMaxWidth + dm.widthPixels * 40 / 480;
			holder.bgView.getLayoutParams().height = bgHeight;
			holder.itemView.getLayoutParams().width = itemMaxWidth;
			holder.itemView.getLayoutParams().height = itemMaxWidth;

			sizeDec = dm.widthPixels * 15 / 480;
			holder.nameView.getLayoutParams().width = (itemMaxWidth - sizeDec);
			holder.nodeView.getLayoutParams().width = (itemMaxWidth - sizeDec);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Checking against datas.size() sends the position equal to the record count to the add
		// cell below.
		if ((this.datas != null) && (position < this.datas.size())) {
			holder.itemView.setBackgroundResource(R.drawable.icon_dianqi);

			holder.cellView.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);

			EleApplRecData item = this.datas.get(position);
			// The node label comes from StaticDatas.nodeDatas keyed by the record's channel; a
			// missing entry shows as empty.
			String node = StaticDatas.nodeDatas.get(item.getChannel());
			if (node == null) {
				node = "";
			}
			String name = item.getName();
			// Power is shown as the numeric value followed by a unit suffix.
			String power = String.valueOf(item.getPower()) + "瓦";

			// Labels are reset only when their text changes, which avoids relayout on recycled
			// cells.
			String oldText = holder.nodeView.getText().toString();
			if ((oldText == null) || (node == null) || (!oldText.equals(node))) {
				holder.nodeView.setText(node);
			}
			oldText = holder.nameView.getText().toString();
			if ((oldText == null) || (name == null) || (!oldText.equals(name))) {
				holder.nameView.setText(name);
			}
			holder.powerView.setText(power);
			holder.itemView.setTag(Integer.valueOf(position));
			holder.deleteButton.setTag(Integer.valueOf(position));
		} else {
			holder.itemView.setBackgroundResource(R.drawable.icon_dianqi_tianjia);

			holder.cellView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);

			// A tag of -1 lets the click handler tell the add cell from a record.
			holder.itemView.setTag(Integer.valueOf(-1));
		}
		// Two cells per row; only the first and last rows show the top/bottom spacers
		int count = 1;
		if (this.datas != null) {
			count = this.datas.size() + 1;
		}
		// Rows are the cell count divided by two and rounded up. For example, 4 records give count
		// 5 and 3 rows; position 4 then falls in row 3, the last row, so it shows the bottom
		// spacer. With count 2 or less, the single row is both first and last and shows both
		// spacers.
		int line = 1;
		if (count % 2 == 0) {
			line = count / 2;
		} else {
			line = count / 2 + 1;
		}
		int curLine = position / 2 + 1;
		if ((curLine == 1) && (curLine == line)) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.VISIBLE);
		} else if (curLine == 1) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
		} else if (curLine == line) {
			holder.topView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.topView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout itemView;
		private LinearLayout cellView;
		private Button deleteButton;
		private TextView nodeView;
		private TextView nameView;
		private TextView powerView;
		private LinearLayout bgView;
		private View topView;
		private View bottomView;

		ViewHolder() {
		}
	}
}
