/*
 * Shows the AccountInforData rows of AccountMainActivity.datas1: alarm time, alarm info, and
 * build, unit and room numbers, on backgrounds that alternate by row. The alarm time is cut to
 * minutes. When it matches "yyyy-MM-dd HH:mm", it is rewritten as a two-digit-year date above the
 * time. The top row gets its own icons and text color while its alarm is unread. Each cell carries
 * its row data as the tag of bg2View.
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

import com.alvilix.activity.AccountMainActivity;
import com.alvilix.activity.R;
import com.alvilix.common.JudgeDate;
import com.alvilix.model.AccountInforData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AccountMainAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private AccountMainActivity activity;
	
	public AccountMainAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		activity = (AccountMainActivity) context;
	}

	@Override
	public int getCount() {
		// datas1 must be non-null whenever the list asks for the count.
		return activity.datas1.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the row data is reached through the bg2View tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Reinflates when the recycled view's tag is not this adapter's holder, so no foreign tag
		// is cast.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.accountmain_cell, null);
			holder.bg1View = (LinearLayout) convertView.findViewById(R.id.cell_bg1);
			holder.bg2View = (LinearLayout) convertView.findViewById(R.id.cell_bg2);
			holder.iconView = (ImageView) convertView.findViewById(R.id.cell_icon);
			holder.accessoryView = (ImageView) convertView.findViewById(R.id.cell_accessory);
			holder.timeView = (TextView) convertView.findViewById(R.id.cell_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.cell_type);
			holder.number1View = (TextView) convertView.findViewById(R.id.cell_number1);
			holder.number2View = (TextView) convertView.findViewById(R.id.cell_number2);
			holder.number3View = (TextView) convertView.findViewById(R.id.cell_number3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int bgColor = position % 2 == 0 ? 0xFFBFEFF4 : 0xFF95DEEA;
		holder.bg1View.setBackgroundColor(bgColor);
		holder.bg2View.setBackgroundColor(bgColor);
		holder.timeView.setBackgroundColor(bgColor);
		holder.typeView.setBackgroundColor(bgColor);
		holder.number1View.setBackgroundColor(bgColor);
		holder.number2View.setBackgroundColor(bgColor);
		holder.number3View.setBackgroundColor(bgColor);
		
		AccountInforData data = activity.datas1.get(position);
		// Every row needs a non-null alarm data object, since three values are read from it.
		boolean isread = data.getAlarmData().isIsread();
		String time =  data.getAlarmData().getDatetime();
		String type =  data.getAlarmData().getInfo();
		String number1 = data.getBuildNumber();
		String number2 = data.getUnitNumber();
		String number3 = data.getRoomNumber();

		if (time != null && time.length() > 0) {
			// A value with exactly three colon-separated parts, as in HH:mm:ss, keeps the first
			// two and drops the seconds; any other shape passes on unchanged.
			String[] items = time.split(":");
			if (items.length == 3) {
				time = items[0] + ":" + items[1];
			}
			// The pattern "yyyy-MM-dd HH:mm" becomes "yyMMdd HH:mm", and the space turns into a
			// line break so the date sits above the time. If parsing fails, the stack trace is
			// printed and the shortened text is shown as is.
			if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
				try {
					DateFormat oldFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
					DateFormat newFormat = new SimpleDateFormat("yyMMdd HH:mm");
					time = newFormat.format(oldFormat.parse(time));
					time = time.replace(" ", "\n");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Only the first row gets the highlight set, and only while unread. Both branches set
		// every icon and color since cells are recycled.
		if (position == 0 && !isread) {
			holder.iconView.setImageResource(R.drawable.account_img1);
			holder.accessoryView.setBackgroundResource(R.drawable.account_img6);
			holder.timeView.setTextColor(0xFFF57C5A);
			holder.typeView.setTextColor(0xFFF57C5A);
			holder.number1View.setTextColor(0xFFF57C5A);
			holder.number2View.setTextColor(0xFFF57C5A);
			holder.number3View.setTextColor(0xFFF57C5A);
		} else {
			holder.iconView.setImageResource(R.drawable.account_img2);
			holder.accessoryView.setBackgroundResource(R.drawable.account_img7);
			holder.timeView.setTextColor(0xFF474F58);
			holder.typeView.setTextColor(0xFF474F58);
			holder.number1View.setTextColor(0xFF474F58);
			holder.number2View.setTextColor(0xFF474F58);
			holder.number3View.setTextColor(0xFF474F58);
		}
		holder.timeView.setText(time);
		holder.typeView.setText(type);
		holder.number1View.setText(number1);
		holder.number2View.setText(number2);
		holder.number3View.setText(number3);
		holder.bg2View.setTag(data);
		
		return convertView;
	}

	class ViewHolder {

		private LinearLayout bg1View;
		private LinearLayout bg2View;
		private ImageView iconView;
		private ImageView accessoryView;
		private TextView timeView;
		private TextView typeView;
		private TextView number1View;
		private TextView number2View;
		private TextView number3View;
	}

}
