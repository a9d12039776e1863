/*
 * Turns the gesture password on or off, with the stored pattern string as the only state. The
 * switch reads open when "app_password" is non-empty. Turning it on sends the user to
 * SettingAppPasswordActivity. Turning it off deletes the pattern. Whenever that screen returns,
 * the view is rebuilt from the preference, so the result code is not consulted.
 */
package com.alvilix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvilix.application.SysApplication;

/**
 * 手势密码开关：图案存在 "appPassWord" 偏好的 "app_password" 下。打开时先到 SettingAppPasswordActivity
 * 绘制图案（结果码 500 表示已保存），关闭时删除图案；开启后可再修改图案。
 */
public class AppPasswordActivity extends BaseActivity {

	private TextView selectButton;
	private View settingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_password);
		selectButton = (TextView) findViewById(R.id.app_password_selectbutton);
		settingView = findViewById(R.id.app_password_setting);
		updateView();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored; re-reading the preference is enough, because a
		// cancelled setup leaves the pattern empty and the switch stays off.
		updateView();
	}

	public void backAction(View v) {
		finish();
	}

	public void selectAction(View v) {
		if (isOpen()) {
			// commit() writes synchronously, so the isOpen() inside updateView already sees the
			// pattern as gone.
			getSharedPreferences("appPassWord", MODE_PRIVATE).edit().remove("app_password").commit();
			updateView();
		} else {
			settingAction(v);
		}
	}

	public void settingAction(View v) {
		startActivityForResult(new Intent(this, SettingAppPasswordActivity.class), 800);
	}

	private boolean isOpen() {
		SharedPreferences preferences = getSharedPreferences("appPassWord", MODE_PRIVATE);
		// A missing key and an empty pattern both count as off.
		return preferences.getString("app_password", "").length() > 0;
	}

	private void updateView() {
		boolean open = isOpen();
		selectButton.setSelected(open);
		selectButton.setText(open ? "开" : "关");
		settingView.setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
