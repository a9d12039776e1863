/*
 * Sets or changes the gesture unlock pattern kept under "app_password" in the "appPassWord"
 * preferences. When a pattern is already stored, the user must first redraw it; then a new pattern
 * of at least 4 characters is drawn twice, and a matching second draw is saved, result 500 is set
 * and the screen closes. Every step runs in the gesture view's getPassword callback, driven by pw,
 * which holds the first new draw, and isUpdate, which marks the old pattern as confirmed.
 */
package com.alvilix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvilix.application.SysApplication;
import com.alvilix.gesturespassword.ContentView;
import com.alvilix.gesturespassword.Drawl;
import com.alvilix.gesturespassword.ScreenUtils;

public class SettingAppPasswordActivity extends BaseActivity {

	private FrameLayout body_layout;

	private TextView tigView;

	/**
	 * Empty when no pattern is stored, which skips the confirmation step.
	 */
	private String oldPassWord;

	private String pw = "";

	private Button resetButton;

	private boolean isUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_gestpassword);

		tigView = (TextView) findViewById(R.id.settingapppassword_tig);
		resetButton = (Button) findViewById(R.id.settingapppassword_reset);
		body_layout = (FrameLayout) findViewById(R.id.body_layout);
		resetButton.setVisibility(View.INVISIBLE);
		int[] dispaly = ScreenUtils.getScreenDispaly(this);
		int screenHeight = dispaly[1];
		// Scales the top padding to the screen height, so 1180 gives 90 and 1920 gives 146 by
		// integer division, while heights under 900 use 10.
		int top = (90 * screenHeight) / 1180;
        if (screenHeight < 900) {
        	top = 10;
        }
        body_layout.setPadding(0, top, 0, 0);
		SharedPreferences userSharePreferences = null;
		userSharePreferences = getSharedPreferences("appPassWord",MODE_PRIVATE);
		oldPassWord = userSharePreferences.getString("app_password", "");
		if(oldPassWord!=null&&oldPassWord.length()>0){
			tigView.setText("请确认旧的解锁图案");
		}
		
		final ContentView contentView = new ContentView(this, "",
				new Drawl.GestureCallBack() {
					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}

					@Override
					public void getPassword(String passWord) {
						// Checked first, so once a first new pattern is held, every draw is
						// compared with it until resetAction clears pw.
						if (pw.length() > 0) {
							  if(pw.equals(passWord)){
								  tigView.setTextColor(Color.BLACK);
								  tigView.setText("绘制成功");
								  resetButton.setVisibility(View.INVISIBLE);
								  
								  SharedPreferences  userSharedPreferences = getSharedPreferences("appPassWord",MODE_PRIVATE);
								  SharedPreferences.Editor editor = userSharedPreferences.edit();
								  editor.putString("app_password", pw);
								  editor.commit();
									
									Intent intent = new Intent();
									SettingAppPasswordActivity.this.setResult(500, intent);  
								  SettingAppPasswordActivity.this.finish();
							  }else{
								  tigView.setTextColor(Color.RED);
								  tigView.setText("与上一次绘制不一致，请重新绘制");
								  resetButton.setVisibility(View.VISIBLE);
							  }
						}else if(oldPassWord!=null&&oldPassWord.length()>0&&!isUpdate){
							  if(oldPassWord.equals(passWord)){
								  isUpdate = true;
								  tigView.setTextColor(Color.BLACK);
								  tigView.setText("绘制新的解锁图案");
							  }else{
								  tigView.setTextColor(Color.RED);
								  tigView.setText("旧密码确认错误");
							  }
						}else if(passWord.length()<4){
							  tigView.setTextColor(Color.RED);
							  tigView.setText("至少连接4个点，请重新输入");
						}else{
							tigView.setTextColor(Color.BLACK);
							tigView.setText("请再次输入绘制解锁图案");
							pw = passWord;
						}
					}
				});
		contentView.setParentView(body_layout);
		
		SysApplication.getInstance().addActivity(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}


	public void backAction(View v) {
		this.finish();
	}

	
	/**
	 * Drops the first draw so the next pattern starts over; the prompt depends on whether the old
	 * pattern was already confirmed.
	 */
	public void resetAction(View v){
		pw = "";
		tigView.setTextColor(Color.BLACK);
		if(isUpdate){
			tigView.setText("绘制新的解锁图案");
		}else{
			tigView.setText("绘制解锁图案");
		}
		
		resetButton.setVisibility(View.INVISIBLE);
	}

}
