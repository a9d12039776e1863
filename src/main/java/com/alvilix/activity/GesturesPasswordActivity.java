/*
 * Lock screen that checks a drawn gesture against the one saved under "app_password" and reports
 * the outcome through setResult with code 500. A success removes the attempt counter and returns
 * state 1. Each failure lowers the stored counter; at zero, a dialog that cannot be cancelled
 * clears the gesture, the counter and the saved "loginData". Depending on type, it then either
 * exits or returns state 0, and in both cases it opens NoDeviceActivity. Back returns state 2 only
 * when type is 1.
 */
package com.alvilix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.gesturespassword.ContentView;
import com.alvilix.gesturespassword.Drawl;
import com.alvilix.view.CustomDialog;

public class GesturesPasswordActivity extends BaseActivity {
	private FrameLayout body_layout;
	/**
	 * Read from the "type" extra. Type 2 makes running out of attempts exit through
	 * SysApplication, and any value other than 1 swallows Back.
	 */
	private int type = 1;
	/**
	 * Attempts left before the gesture password and saved login are cleared. It is kept under
	 * "app_password_left", so closing and reopening the lock screen does not give three more.
	 */
	private int number = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.type = getIntent().getIntExtra("type", 1);
        this.setContentView(R.layout.gesturespassword);
        body_layout = (FrameLayout) this.findViewById(R.id.body_layout);
        String password = getSharedPreferences("appPassWord", Context.MODE_PRIVATE).getString("app_password", "");
        number = getSharedPreferences("appPassWord", Context.MODE_PRIVATE).getInt("app_password_left", 3);
    	ContentView content = new ContentView(this, password, new Drawl.GestureCallBack() {
    		@Override
    		public void getPassword(String passWord) {

    		}
    		@Override
    		public void checkedSuccess() {
    			// Removing the key means the next session starts again from the default of three.
    			getSharedPreferences("appPassWord", Context.MODE_PRIVATE).edit().remove("app_password_left").commit();
    			Intent intent = new Intent();
    			intent.putExtra("state", 1);
    			setResult(500,intent);
    			GesturesPasswordActivity.this.finish();
    		}

			@Override
			public void checkedFail() {
				// With one attempt stored, this failure reaches zero and shows the dialog instead
				// of saving 0.
				number--;
				if(number == 0){
					CustomDialog.Builder builder = new CustomDialog.Builder(GesturesPasswordActivity.this);
					builder.setMessage("你已经连续3次输错手势，手势解锁已关闭，请重新登录！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences sharedPreferences = getSharedPreferences("appPassWord", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器   
							editor.remove("app_password");
							editor.remove("app_password_left");
							editor.commit();//提交修改
							
							editor = GesturesPasswordActivity.this.getSharedPreferences("base64",Context.MODE_PRIVATE).edit();
							editor.remove("loginData");
							editor.commit();
							if(GesturesPasswordActivity.this.type == 2){
								MainActivity.isStopService = false;
								SysApplication.getInstance().exit();
							}else{
								Intent intent = new Intent();
				    			intent.putExtra("state", 0);
				    			GesturesPasswordActivity.this.setResult(500,intent);
							}
							Intent _intent = new Intent(GesturesPasswordActivity.this,NoDeviceActivity.class);
							GesturesPasswordActivity.this.startActivity(_intent);
							GesturesPasswordActivity.this.finish();
							
						}
					});
					CustomDialog dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
				}else{
					// Written before the toast, so the lowered count survives closing this screen.
					getSharedPreferences("appPassWord", Context.MODE_PRIVATE).edit().putInt("app_password_left", number).commit();
					String message = "密码错误，还可以再输入"+number+"次";
					Toast.makeText(GesturesPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
    	});
    	// 将手势解锁视图添加到布局中
    	content.setParentView(body_layout);
    	SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Clears the shared lock flag however this screen goes away.
		 SysApplication.isLock = false;
		 SysApplication.getInstance().removeActivity(this); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true; 
		// Only the first Back event is handled here. For type 1 it returns state 2; for other
		// types it is swallowed because flag stays true. Repeats of a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(type == 1){
				Intent intent = new Intent();
    			intent.putExtra("state", 2);
    			setResult(500,intent);
    			this.finish();
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
