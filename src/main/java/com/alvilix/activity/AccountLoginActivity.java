/*
 * Collects a user name and password, checks that both are filled in and sends them to
 * IntefaceManager.sendAccountLogin behind a loading dialog. The reply reaches handler, which on
 * success stores the password in StaticDatas.accountData and opens AccountTabActivity.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.toole.Tooles;

/**
 * 用户登陆
 *
 */
public class AccountLoginActivity extends BaseActivity {

	private EditText userInputBox,passwordInputBox;
	private Dialog dialog;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userInputBox = (EditText)findViewById(R.id.user);
		passwordInputBox = (EditText)findViewById(R.id.pw);
		SysApplication.getInstance().addActivity(this);
	}	
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	public void backAction(View v){
		finish();
	}
	public void saveAction(View v){
		if(check()){
			dialog = Tooles.createLoadingDialog(AccountLoginActivity.this, "请稍等...");
			dialog.show();
			String username = userInputBox.getText().toString();
			String password = passwordInputBox.getText().toString();
			IntefaceManager.sendAccountLogin(username,password,handler,this);
		}
	}
	private Handler handler = new Handler(){
		// The dialog is dismissed before the reply code is read, so it closes on success, failure
		// or any other reply.
		public void handleMessage(Message msg) {			
			if(dialog != null) dialog.dismiss();
			switch (msg.what) {
			case 1:
				// Reads the field at reply time, so the stored password is whatever the field
				// holds then. The field is cleared after the next screen starts.
				String password = passwordInputBox.getText().toString();
				StaticDatas.accountData.setPassword(password);
				Intent intent = new Intent(AccountLoginActivity.this,AccountTabActivity.class);
				startActivity(intent);
				passwordInputBox.setText("");
				Toast.makeText(AccountLoginActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AccountLoginActivity.this, "登陆失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The user name is checked before the password, and only the first empty field is reported.
	 */
	private boolean check(){
		boolean flag = false;
		String user = userInputBox.getText().toString();
		String password = passwordInputBox.getText().toString();
		if(user.length() == 0){
			Toast.makeText(AccountLoginActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
		}else if(password.length() == 0){
			Toast.makeText(AccountLoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
}
