/*
 * First step of the automatic address setup. The icon is sized to half the screen width. Pressing
 * next checks the network, the device and the LAN in turn, then sends the enable request with a
 * loading dialog. A success reply, code 1, opens the second step; code 2 shows a failure toast.
 * The screen registers with SysApplication for its lifetime.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.toole.Tooles;

public class AutoAddress1Activity extends BaseActivity {
	private Dialog _dialog;
	private ImageView iconView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autoaddress1);
		
		iconView=(ImageView) findViewById(R.id.icon);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Keeps the image's 400:721 proportions. For example, a 1080-pixel-wide screen gives 540
		// by 540*721/400 = 973 pixels, since integer division drops the .35.
		int _dimx= dm.widthPixels/2;
		ViewGroup.LayoutParams lp = iconView.getLayoutParams();
		lp.width=_dimx;
		lp.height=_dimx*721/400;
		iconView.setLayoutParams(lp);

		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	public void backAction(View v){
		finish();
	}
	
	public void nextAction(View v){
		if(check()){
			_dialog = Tooles.createLoadingDialog(this, "请稍等...");
			_dialog.show();
			// The reply arrives on handler, which closes the dialog whatever the reply code is.
			IntefaceManager.sendAutoAddress("true",handler);
		}
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so an unknown reply code still clears it.
			if(_dialog!=null){
				_dialog.dismiss();
			}
			switch(msg.what){
				case 1:
					Intent intent=new Intent(AutoAddress1Activity.this,AutoAddress2Activity.class);
	 				startActivity(intent);
					break;
				case 2:
					Toast.makeText(AutoAddress1Activity.this, "失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	/**
	 * 验证
	 */
	private boolean check() {
		/** 判断网络类型和状态 */
		int currNetworkNetState = Tooles.checkNetState(AutoAddress1Activity.this);
		// The checks run in order: network, then device online, then LAN. Only the first failing
		// one shows a toast.
		if(currNetworkNetState == 0){
			Toast.makeText(AutoAddress1Activity.this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
			String failMessage = "您连接的电箱不在线！";
			// A stored failure message from the last login takes priority over the generic offline
			// text.
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
				failMessage = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(AutoAddress1Activity.this, failMessage, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Only LAN is accepted; a WAN session is rejected.
		if(!StaticDatas.WanORLan.equals("LAN")){
			Toast.makeText(AutoAddress1Activity.this, "请在局域网内使用！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	
}
