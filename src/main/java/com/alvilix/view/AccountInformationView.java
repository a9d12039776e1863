/*
 * Builds, once in the constructor, a popup card showing an account's contact name, phone and
 * device number, then toggles that same popup over the parent view on each show call.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.model.AccountInforData;

/**
 * 显示个人信息
 * 
 */
public class AccountInformationView {

	private Context context;
	private View parent;
	private AccountInforData data;
	private PopupWindow muenpopup;

	public AccountInformationView(Context context, View parent,
			AccountInforData data) {
		this.context = context;
		this.parent = parent;
		this.data = data;
		initMuenPopupMenu();
	}

	private void initMuenPopupMenu() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.account_information, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		TextView number = (TextView) view.findViewById(R.id.number);

		// Plain string concatenation, so a null field shows as the text null rather than failing.
		String _name = "联系人: " + data.getName();
		String _phone = "电话: " + data.getPhone();
		String _device = "设备号: " + data.getDevice();

		name.setText(_name);
		phone.setText(_phone);
		number.setText(_device);

		// The context must be an Activity; any other context fails this cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Scales from a 720x1280 reference screen, multiplying before dividing; on a 1080x1920
		// screen the popup is 570 by 360 pixels.
		int width = (dm.widthPixels * 380 / 720);
		int height = (dm.heightPixels * 240 / 1280);
		muenpopup = new PopupWindow(view, width, height, true);

		// With a background drawable set, touches outside the popup close it.
		muenpopup.setOutsideTouchable(true);
		muenpopup.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.time_cell_normal));
	}

	/**
	 * Toggles: a visible popup is dismissed and a hidden one is centred over the parent.
	 */
	public void show() {
		if (muenpopup != null) {
			if (muenpopup.isShowing()) {
				muenpopup.dismiss();
			} else {
				muenpopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}
	}
}
