/*
 * Lets the user change the password of the connected box, which is shown by the login id and name
 * held in StaticDatas.deviceData. saveAction runs check(), then shows a loading dialog and passes
 * the old and new passwords to IntefaceManager.sendChangePassword along with the handler. The
 * handler closes the dialog. On what 1 it writes the new password to the shared deviceData, the
 * DevicesDB row and the saved login data, then finishes; on what 2 it only reports the failure.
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
import com.alvilix.db.DevicesDB;
import com.alvilix.toole.Tooles;

public class ChangePasswordActivity extends BaseActivity {

	private TextView deviceIdView,nameView;
	
	private EditText oldPawordInputBox,newPawordInputBox1,newPawordInputBox2;

	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chpasswordview);

		deviceIdView = (TextView) this.findViewById(R.id.changepassword_deviceId);
		nameView = (TextView) this.findViewById(R.id.changepassword_name);
		oldPawordInputBox = (EditText)this.findViewById(R.id.changepassword_pwd);
		newPawordInputBox1 = (EditText)this.findViewById(R.id.changepassword_newpwd1);
		newPawordInputBox2 = (EditText)this.findViewById(R.id.changepassword_newpwd2);

		if(StaticDatas.deviceData != null){
			deviceIdView.setText(StaticDatas.deviceData.getLoginId());
			nameView.setText(StaticDatas.deviceData.getName());
		}	
		//使EditText获取焦点
		oldPawordInputBox.setFocusable(true);
		oldPawordInputBox.setFocusableInTouchMode(true);
		oldPawordInputBox.requestFocus();
		
		// This registration is undone by removeActivity in onDestroy, so the two calls must stay
		// paired.
		SysApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	public void backAction(View v){
		this.finish();	
	}
	public void timeAction(View v){
		Intent intent = new Intent(this,DatetimeActivity.class);
		this.startActivity(intent);
	}
	public void saveAction(View v){
		if(check()){
			String oldPawordStr = oldPawordInputBox.getText().toString();
			String newPawordStr = newPawordInputBox1.getText().toString();
			
			// The dialog is kept in a field so the handler can dismiss it whatever the reply is.
			dialog = Tooles.createLoadingDialog(this,"保存中，请稍等...");
			dialog.show();
			
			// The reply arrives on the handler as a Message: what 1 is success and 2 is failure,
			// and any other value only closes the dialog.
			IntefaceManager.sendChangePassword(oldPawordStr, newPawordStr, handler,this);
		}	
	}
	/**
	 * Stops at the first failing rule and shows a toast for it. The rules run in this order: box
	 * connected, old password typed, old password equal to the cached one, both new fields filled,
	 * new fields equal, network present, box online, LAN mode. For example, cached "1234", old
	 * "1234" and new "a"/"b" stops at the mismatch check.
	 */
	private boolean check(){
		boolean canRun = false;
		// With no box connected there is no id: the first check below says so.
		String deviceIdStr = StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null ? StaticDatas.deviceData.getLoginId() : "";
		// This is null when no device is known, so the comparison below fails instead of throwing.
		String passwworStr = StaticDatas.deviceData != null ? StaticDatas.deviceData.getPasswork() : null;
		
		String oldPawordStr = oldPawordInputBox.getText().toString();
		String newPawordStr1 = newPawordInputBox1.getText().toString();
		String newPawordStr2 = newPawordInputBox2.getText().toString();
		
		if(deviceIdStr.length() == 0){
			Toast.makeText(this, "请先连接电箱！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if(oldPawordStr.length() == 0){
			Toast.makeText(this, "请输入原密码！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		// The old password is compared only with the locally cached copy; the box itself is not
		// asked.
		if(passwworStr == null || !passwworStr.equals(oldPawordStr)){
			Toast.makeText(this, "原密码输入错误！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if(newPawordStr1.length() == 0){
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if(newPawordStr2.length() == 0){
			Toast.makeText(this, "请确认新密码！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if(!newPawordStr1.equals(newPawordStr2)){
			Toast.makeText(this, "确认新密码输入错误！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		int netstate = Tooles.checkNetState(this);
		if(netstate == 0){
			Toast.makeText(this, "无网络，请先连接网络！",Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
			String message = "您连接的电箱不在线！";
			if(StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length()>0){
				message = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
			return canRun;
		}
		// The change is refused unless StaticDatas.WanORLan is exactly "LAN".
		if(!StaticDatas.WanORLan.equals("LAN")){
			Toast.makeText(this, "请在局域网内使用！",Toast.LENGTH_SHORT).show();
			return canRun;
		}
		canRun = true;
		return canRun;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String deviceId = StaticDatas.deviceData.getLoginId();
				// The new password is read again from the first new-password box, which check()
				// required to match the confirmation before sending.
				String passwworStr = newPawordInputBox1.getText().toString();
				
				// Three copies are updated (in-memory deviceData, the DevicesDB row keyed by login
				// id, and the saved login data), so later checks compare against the new value.
				StaticDatas.deviceData.setPasswork(passwworStr);
				
				DevicesDB db = new DevicesDB(ChangePasswordActivity.this);
				db.open();
				db.updatePassword(deviceId, passwworStr);
				db.close();
				
				Tooles.saveLoginData(StaticDatas.deviceData,ChangePasswordActivity.this);
				
				Toast.makeText(ChangePasswordActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success; after a failure it stays open so the user can
				// try again.
				ChangePasswordActivity.this.finish();
				break;
			case 2:
				Toast.makeText(ChangePasswordActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
