/*
 * Shows one incoming alarm record as a dialog over an invisible activity window, picking one of
 * three layouts from the record's type and info text. onCreate and onNewIntent both read the
 * "AlarmRecData" extra, choose a layout through one of the initAlarmView methods, and then call
 * showDatas. The mode field records which layout is installed, so showDatas knows which view
 * fields are valid. The dialog's cancel button closes the dialog and finishes the activity.
 */
package com.alvilix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.common.StaticDatas;
import com.alvilix.model.AlarmRecData;
import com.alvilix.toole.Tooles;

public class ShowNewInfoActivity extends Activity {
	private AlertDialog alertDialog;
	private int mode = 1;
	private AlarmRecData data;
	
	private TextView dateView, timeView, nodeView, typeView, infoView;
	private ImageView iconView;
	
	private TextView titleView1, messageView1;
	private TextView titleView2, messageView2;
	private LinearLayout bgView2;
	private ImageView iconView2;
	
	/**
	 * Message 1 waits 5000 ms and then sends message 3 to this same handler, which sets
	 * StaticDatas.isShowNewAlarm to true.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					new Handler().postDelayed(new Runnable() {
							public void run() {
								ShowNewInfoActivity.this.handler.sendEmptyMessage(3);
		
							}
					}, 5000);
				break;
			case 3:
					StaticDatas.isShowNewAlarm = true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Plain assignment, so this replaces every existing window flag with keep-screen-on.
		lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;  
		// Alpha 0 makes the activity's own window invisible, so only the dialog is seen.
		lp.alpha = 0.00f; 
		window.setAttributes(lp);  
		data = (AlarmRecData) getIntent().getSerializableExtra("AlarmRecData");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With cancel disabled, Back does not close the dialog; only the cancel button does.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		
		
		// The checks run in order, so a type containing "自动自检提醒" picks layout 2 even when the info
		// also contains "漏电保护".
		String type = data.getType();
		String info = data.getInfo();
		if (type != null && type.contains("自动自检提醒")) {
			initAlarmView2();
		} else if (info != null && info.contains("漏电保护")) {
			initAlarmView3();
		} else {
			initAlarmView1();
		}
		showDatas();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		data = (AlarmRecData) intent.getSerializableExtra("AlarmRecData");
		String type = data.getType();
		String info = data.getInfo();
		// The layout is rebuilt only when the mode changes; otherwise the existing views are
		// reused and only their text is replaced.
		if (type != null && type.contains("自动自检提醒")) {
			if (mode != 2) {
				initAlarmView2();
			}
		} else if (info != null && info.contains("漏电保护")) {
			if (mode != 3) {
				initAlarmView3();
			}
		} else {
			if (mode != 1) {
				initAlarmView1();
			}
		}
		
		showDatas();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initAlarmView1() {
		mode = 1;
		
		// setContentView swaps the whole body of the already-shown dialog, so the view fields must
		// be looked up again each time.
		Window alertWindow = alertDialog.getWindow();
		alertWindow.setContentView(R.layout.new_information);
		dateView = (TextView)alertWindow.findViewById(R.id.newalarm_date);
		timeView = (TextView)alertWindow.findViewById(R.id.newalarm_time);
		nodeView = (TextView)alertWindow.findViewById(R.id.newalarm_node);
		infoView = (TextView)alertWindow.findViewById(R.id.newalarm_info);
		typeView = (TextView)alertWindow.findViewById(R.id.newalarm_type);
		iconView = (ImageView)alertWindow.findViewById(R.id.newalarm_icon);
		
		Button cancelButton = (Button) alertWindow.findViewById(R.id.cancel_button);  
		cancelButton.setOnClickListener(onClick);
	}
	
	private void initAlarmView2() {
		mode = 2;
		
		Window alertWindow = alertDialog.getWindow();
		alertWindow.setContentView(R.layout.new_leak);
		titleView1 = (TextView)alertWindow.findViewById(R.id.newleak_title);
		messageView1 = (TextView)alertWindow.findViewById(R.id.newleak_info);
		
		Button cancelButton = (Button) alertWindow.findViewById(R.id.cancel_button);  
		cancelButton.setOnClickListener(onClick);
	}
	
	private void initAlarmView3() {
		mode = 3;
		
		Window alertWindow = alertDialog.getWindow();
		alertWindow.setContentView(R.layout.new_results);
		bgView2 = (LinearLayout) alertWindow.findViewById(R.id.results_bg);
		titleView2 = (TextView) alertWindow.findViewById(R.id.results_title);
		messageView2 = (TextView) alertWindow.findViewById(R.id.results_info);
		iconView2 = (ImageView) alertWindow.findViewById(R.id.results_icon);
		
		Button cancelButton = (Button) alertWindow.findViewById(R.id.cancel_button);  
		cancelButton.setOnClickListener(onClick);
	}
	
	private void showDatas() {
		if (data != null) {
			if (mode == 1) {
				// The date and time are split on spaces. For "1-2-3 4:5", the date view shows
				// "1.2.3" and the time view shows "4:5". Any further tokens also go to the time
				// view, so the last token wins.
				String[] strArr = data.getDatetime().split(" ");
				for (int i = 0; i < strArr.length; i++) {
					if (i == 0) {
						dateView.setText(strArr[i].replace("-", "."));
					} else {
						timeView.setText(strArr[i]);
					}
				}
				
				nodeView.setText(data.getNode());
				infoView.setText(data.getInfo());
				iconView.setImageResource(getIcon(data.getInfo()));
			
				String type = Tooles.getAlarmTig(data.getInfo());
				typeView.setText(type);
			} else if (mode == 2){
				String type = data.getType();
				String info = data.getInfo();
				titleView1.setText(type);
				messageView1.setText(info);
			} else if (mode == 3) {
				String info = data.getInfo();
				// Success needs "漏电保护" and "正常" and no "不". This rejects "不正常", which also
				// contains "正常".
				if (info.contains("漏电保护") && info.contains("正常") && !info.contains("不")) {
					bgView2.setBackgroundColor(0xff43a047);
					titleView2.setText("自检已完成");
					messageView2.setText("漏电保护功能正常");
					iconView2.setImageResource(getIcon(info));
				} else {
					bgView2.setBackgroundColor(0xfff57d5b);  
					titleView2.setText("自检未完成");
					messageView2.setText("漏电保护自检未完成");
					iconView2.setImageResource(getIcon(info));
				}
			}
		}
	}
	
	/**
	 * Returns alarm_icon2 for a passed leakage check such as "漏电保护正常". It returns alarm_icon3 for
	 * "漏电保护不正常" or "漏电保护未完成", which fail the first test because of "不" or lack "正常". Any other
	 * text, or null, gets the default alarm_icon.
	 */
	private int getIcon(String type) {
		int i = R.drawable.alarm_icon;
		if (type != null) {
			if (type.contains("漏电保护") && type.contains("正常") && !type.contains("不")) {
				i = R.drawable.alarm_icon2;
			} else if (type .contains("漏电保护") && (type.contains("不正常") || type.contains("未完成"))) {
				i = R.drawable.alarm_icon3;
			}
		}
		return i;
	}
	
    View.OnClickListener onClick = new View.OnClickListener() {  
        public void onClick(View v) {  
        	// The dialog is cancelled before finish() so it does not outlive the activity.
        	if (alertDialog != null) {
        		alertDialog.cancel();
        	}
        	finish();
        }  
    };  
}
