/*
 * Second step of the automatic address setup. Back sends the disable request without listening for
 * a reply and closes the screen. Next runs the same network, device and LAN checks as the first
 * step, then sends the disable request with a loading dialog. A success reply, code 1, goes to
 * SwitchSettingActivity; code 2 shows a failure toast.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.toole.Tooles;

public class AutoAddress2Activity extends BaseActivity {
	private Dialog _dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autoaddress2);
		
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	public void backAction(View v){
		// The null handler means no reply is awaited; the screen closes whatever the result.
		IntefaceManager.sendAutoAddress("false",null);
		finish();
	}
	
	public void nextAction(View v){
		if(check()){
			_dialog = Tooles.createLoadingDialog(this, "请稍等...");
			_dialog.show();
			// The same false request as in backAction, but with handler, so the next screen opens
			// only on reply code 1.
			IntefaceManager.sendAutoAddress("false",handler);
		}
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(_dialog!=null){
				_dialog.dismiss();
			}
			switch(msg.what){
				case 1:
					Intent intent=new Intent(AutoAddress2Activity.this,SwitchSettingActivity.class);
					// CLEAR_TOP brings an existing SwitchSettingActivity in the task forward and
					// closes the setup screens above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 				startActivity(intent);
					break;
				case 2:
					Toast.makeText(AutoAddress2Activity.this, "失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	/**
	 * 验证
	 */
	private boolean check() {
		/** 判断网络类型和状态 */
		int currNetworkNetState = Tooles.checkNetState(AutoAddress2Activity.this);
		if(currNetworkNetState == 0){
			Toast.makeText(AutoAddress2Activity.this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Requires a device marked online; a stored failure message replaces the default text.
		if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
			String failMessage = "您连接的电箱不在线！";
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
				failMessage = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(AutoAddress2Activity.this, failMessage, Toast.LENGTH_SHORT).show();
			return false;
		}

		if(!StaticDatas.WanORLan.equals("LAN")){
			Toast.makeText(AutoAddress2Activity.this, "请在局域网内使用！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
