/*
 * Sends the device new Wi-Fi credentials. The form is pre-filled with the device's current SSID
 * from the last real-time data and with the phone's current Wi-Fi name as the new SSID. check()
 * requires a new SSID, a new password, a network and an online device before anything is sent.
 * saveAction passes four fields to sendNetWork with a loading dialog, and the handler reports
 * success or failure.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.toole.Tooles;

import java.util.HashMap;

public class NetworkActivity extends BaseActivity {
	private EditText oldSSIDInputBox;
	private EditText passwordInputBox;
	private EditText newSSIDInputBox;
	private EditText newPasswordInputBox;
	
	private Dialog dialog;
	
	/**
	 * Every result dismisses the loading dialog first. Code 1 means success and closes the screen;
	 * code 2 means failure and keeps the form so the user can retry. Any other code only dismisses
	 * the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Switches the shared connection mode to remote for later requests.
				StaticDatas.WanORLan = "WAN";
				Toast.makeText(NetworkActivity.this, "保存成功，1分钟后生效", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(NetworkActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.networkview);
	
		oldSSIDInputBox = (EditText)findViewById(R.id.network_oldssid);
		passwordInputBox = (EditText)findViewById(R.id.network_pwd);
		newSSIDInputBox = (EditText)findViewById(R.id.network_newssid);
		newPasswordInputBox = (EditText)findViewById(R.id.network_newpwd);
		
		if(StaticDatas.realTimeData != null) {
			oldSSIDInputBox.setText(StaticDatas.realTimeData.getSsID());
		}
		// The phone's current Wi-Fi name is offered as the new SSID unless the check below clears
		// it.
		String ssid = Tooles.getWifiName(this);
		if(ssid != null && ssid.length() > 0) {
			newSSIDInputBox.setText(ssid);
			// 当前连接的是电箱自身的热点时，不作为新SSID
			if(StaticDatas.deviceData != null && 
					StaticDatas.deviceData.getLoginId() != null &&
					StaticDatas.deviceData.getLoginId().equals(ssid)) {
				newSSIDInputBox.setText("");
			}
		}
		
		// When the old SSID came pre-filled, focus goes to the old password; otherwise it goes to
		// the old SSID box.
		if(oldSSIDInputBox.getText().toString().length() > 0) {
			passwordInputBox.setFocusable(true);
			passwordInputBox.setFocusableInTouchMode(true);
			passwordInputBox.requestFocus();
		}else {
			oldSSIDInputBox.setFocusable(true);
			oldSSIDInputBox.setFocusableInTouchMode(true);
			oldSSIDInputBox.requestFocus();
		}
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	public void backAction(View view) {
		finish();
	}
	
	/**
	 * The button's tag picks the box: "1" means the old password and any other tag means the new
	 * one. The selected state is flipped first, and a selected button shows the text in clear.
	 */
	public void passwordAction(View view) {
		String tag = (String)view.getTag();
		view.setSelected(!view.isSelected());
		if(view.isSelected()) {
			if(tag.equals("1")) {
				passwordInputBox.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				newPasswordInputBox.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}else {
			if(tag.equals("1")) {
				passwordInputBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				newPasswordInputBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}
	
	public void saveAction(View view) {
		if(check()){
			String oldSSID = oldSSIDInputBox.getText().toString();
			String oldPassword = passwordInputBox.getText().toString();
			String newSSID = newSSIDInputBox.getText().toString();
			String newPassword = newPasswordInputBox.getText().toString();
			
			if(oldSSID == null) oldSSID = "";
			if(oldPassword == null) oldPassword = "";
			if(newPassword == null) newPassword = "";
			
			// The old SSID and password may be empty, since check() does not require them. These
			// keys are the names sendNetWork receives.
			HashMap<String,String> datas = new HashMap<String,String>();
			datas.put("oldssid",oldSSID);
			datas.put("oldpwd",oldPassword);
			datas.put("ssid",newSSID);
			datas.put("pwd",newPassword);
			
			dialog = Tooles.createLoadingDialog(this, "保存中，请稍等...");
			dialog.show();
			IntefaceManager.sendNetWork(datas, handler, NetworkActivity.this);
		}
	}
	
	private boolean check() {
		boolean flag = false;
		String oldSSID = oldSSIDInputBox.getText().toString();
		String oldPassword = passwordInputBox.getText().toString();
		String newSSID = newSSIDInputBox.getText().toString();
		String newPassword = newPasswordInputBox.getText().toString();
		if(newSSID.length() == 0){
			Toast.makeText(this, "请输入新SSID！", Toast.LENGTH_SHORT).show();
		}else if(newPassword.length() == 0){
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
		}else{
			int netType = Tooles.checkNetState(this);
			if(netType == 0){
				Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			}else if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
				String message = "您连接的电箱不在线！";
				if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
					message = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}else{
				flag = true;
			}
		}
		return flag;
	}
}
