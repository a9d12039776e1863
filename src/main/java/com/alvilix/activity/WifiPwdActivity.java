/*
 * Collects the password for the Wi-Fi network passed in the "SSID" extra, reusing the
 * edit_personal layout with a new title and hint, and sends ssid and pwd to the device through
 * IntefaceManager.sendNetWork. The handler closes the loading dialog; on success it switches
 * StaticDatas.WanORLan to "WAN" and returns to ElectricBoxActivity.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.toole.Tooles;

import java.util.HashMap;

public class WifiPwdActivity extends BaseActivity {

	private EditText inputBoxView;
	private TextView titleView;
	private String SSID;
	private Dialog dialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != dialog) dialog.dismiss();
			switch (msg.what) {
			case 1:// 成功
				// From here on, SwitchSettingActivity's address discovery refuses to open until
				// the mode is "LAN" again.
				StaticDatas.WanORLan = "WAN";
				
				Toast.makeText(WifiPwdActivity.this, "保存成功，1分钟后生效", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WifiPwdActivity.this, ElectricBoxActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// ElectricBoxActivity in the task, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				
				break;
			case 2:// 失败
				Toast.makeText(WifiPwdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SSID = getIntent().getStringExtra("SSID");
		setContentView(R.layout.edit_personal);
		// 初始化组件
		titleView = (TextView) findViewById(R.id.title);
		inputBoxView = (EditText) findViewById(R.id.edit);
		titleView.setText("输入密码");
		inputBoxView.setHint("密码");
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	/**
	 * 返回事件
	 * @param v
	 */
	public void backAction(View v) {
		finish();
	}
	
	public void sureAction(View v) {
		String password = inputBoxView.getText().toString();
		if (password == null) {
			password = "";
		}
		// A missing SSID extra is sent as an empty string rather than left out.
		if (SSID == null) {
			SSID = "";
		}
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("ssid", SSID);
		datas.put("pwd", password);
		dialog = Tooles.createLoadingDialog(WifiPwdActivity.this, "保存中，请稍等...");
		dialog.show();
		IntefaceManager.sendNetWork(datas, handler, this);
	}
	
}
