/*
 * Shows and sets the connected box's clock and time zone. Time zone records are read from the
 * R.xml.timezones resource into datas. The current time and zone come from
 * StaticDatas.realTimeData through updateDatas, at creation and on each cn.update.realtime
 * broadcast. A zone picked in TimezoneActivity, or a time picked on the wheel dialog, is sent with
 * IntefaceManager.sendTimezone after check() passes, and the handler closes the loading dialog and
 * reports the result. timezoneData keeps the last known or picked zone, so a time change is sent
 * along with it.
 */
package com.alvilix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.WheelMain;
import com.alvilix.model.TimezoneData;
import com.alvilix.toole.Tooles;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/*
 * 设置时间
 * 
 */
public class DatetimeActivity extends BaseActivity {

	private TextView timezoneNameView, timezoneDescView; // 时区设置
	
	private TextView timeView;

	/**
	 * Zone records keyed by zone id; filled in onCreate and cleared in onDestroy.
	 */
	private HashMap<String, TimezoneData> datas = new HashMap<String, TimezoneData>();

	private MyBroadcastReciver myBroadcastRecive;
	private RelativeLayout loadingBgView;
	private Dialog _dialog;
	
	/**
	 * Set from live data or from the picker, or created empty on a time change. If no zone is
	 * known yet, a time change sends a record holding only the date and time.
	 */
	private TimezoneData timezoneData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.datetime);

		loadingBgView = (RelativeLayout) this.findViewById(R.id.loadingbg);
		timezoneDescView = (TextView) this.findViewById(R.id.timezone_desc);
		timezoneNameView = (TextView) this.findViewById(R.id.timezone_name);
		timeView = (TextView) this.findViewById(R.id.time);

		// 初始化时区数据
		getDatas();

		if (StaticDatas.realTimeData != null) {
			loadingBgView.setVisibility(View.GONE);
			updateDatas();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();
		this.registerReceiver(myBroadcastRecive, filter);
		
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastRecive != null) {
			this.unregisterReceiver(myBroadcastRecive);
		}
		datas.clear();
		SysApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 800: // 选择时区返回
			// Request 800 with result 500 means a zone was picked; any other result is ignored.
			// check() runs first, so no dialog appears when the network is down or the box is
			// offline.
			if (resultCode == 500 && check()) {
				TimezoneData _data = (TimezoneData) data.getSerializableExtra("timezone");
				
				// The pick is kept so a later time change sends this zone.
				timezoneData = _data;
				
				_dialog = Tooles.createLoadingDialog(this, "请稍等...");
				_dialog.show();

				IntefaceManager.sendTimezone(_data, handler);
			}
			break;
		}
	}

	/**
	 * Attributes are read by position: 0 is the id, 1 the name, 2 the offset and 3 the
	 * description. Entries with an empty id are skipped, and a repeated id overwrites the earlier
	 * entry. A parse error stops reading but keeps the entries read so far, and the parser is
	 * closed in finally.
	 */
	private void getDatas() {
		XmlResourceParser xrp = null;
		try {
			datas.clear();

			xrp = this.getResources().getXml(R.xml.timezones);

			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {

					if (xrp.getName().equals("timezone")) {
						String timezone_Id = xrp.getAttributeValue(0);
						String timezone_Name = xrp.getAttributeValue(1);
						String timezone_Offset = xrp.getAttributeValue(2);
						String timezone_Description = xrp.getAttributeValue(3);

						if (timezone_Id != null && timezone_Id.length() > 0) {

							TimezoneData data = new TimezoneData();
							data.setTimezone_Id(timezone_Id);
							data.setTimezone_Name(timezone_Name);
							data.setTimezone_Offset(timezone_Offset);
							data.setTimezone_Description(timezone_Description);

							datas.put(timezone_Id, data);
						}
					}
				}
				// The parser advances after every event, including tags other than timezone.
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xrp != null) {
				xrp.close();
			}
		}
	}

	public void backAction(View v) {
		this.finish();
	}

	public void timezoneSelectAction(View v) {
		Intent intent = new Intent(this, TimezoneActivity.class);
		intent.setClass(this, TimezoneActivity.class);
		this.startActivityForResult(intent, 800);
	}

	public void timeSelectAction(View v) {

		String timeStr = timeView.getText().toString();
		
		final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		// When no time is shown yet, the phone's current time becomes the wheel's start value.
		if(timeStr.length() == 0){
			timeStr = formatter.format(new Date());
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		
		DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		wheelMain.screenheight = dm.heightPixels;
		
		// If parsing fails, the exception is printed and this call leaves the wheel without the
		// initial date and time.
		try {
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(formatter.parse(timeStr));

		    int year = calendar.get(Calendar.YEAR);
		    int month = calendar.get(Calendar.MONTH);
		    int day = calendar.get(Calendar.DAY_OF_MONTH);
		    int hour = calendar.get(Calendar.HOUR_OF_DAY);
		    int minute = calendar.get(Calendar.MINUTE);
		    
		    wheelMain.initDateTimePicker(year,month,day,hour,minute);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// check() runs again on confirm because the network or box state may have changed
				// while the dialog was open.
				if (check()) {
					String timeStr = wheelMain.getTime();
					
					if(timezoneData == null){
						timezoneData = new TimezoneData();
					}
					
					// The time is written into the shared timezoneData so the request carries the
					// current zone as well.
					timezoneData.setDateTime(timeStr);
					
					_dialog = Tooles.createLoadingDialog(DatetimeActivity.this, "请稍等...");
					_dialog.show();

					IntefaceManager.sendTimezone(timezoneData, handler);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Checks the network first, then whether the box is online; the device's failMessage, when
	 * present, replaces the default toast.
	 */
	private boolean check() {
		boolean canRun = false;

		int netstate = Tooles.checkNetState(this);
		if (netstate == 0) {
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			return canRun;
		}
		if (StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()) {
			String message = "您连接的电箱不在线！";
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0) {
				message = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return canRun;
		}
		canRun = true;
		return canRun;
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("cn.update.realtime")) {
				if (StaticDatas.realTimeData != null) {
					updateDatas();
				}
			}
		}
	}

	/**
	 * The dialog is dismissed for any message; 1 means saved and 2 means failed, and the screen
	 * stays open in both cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(DatetimeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DatetimeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 更新数据
	 */
	private void updateDatas() {
		
		if (loadingBgView.isShown()) {
			loadingBgView.setVisibility(View.GONE);
		}
		
		String dateTimeStr = StaticDatas.realTimeData.getDateTime();
		if (dateTimeStr != null && dateTimeStr.length() > 0) {
			// A value like "yyyy-MM-dd HH:mm:ss" splits into three parts and loses its seconds
			// when rejoined; other shapes are shown unchanged.
			String[] array = dateTimeStr.split(":");
			if(array.length == 3){
				dateTimeStr = array[0]+":"+array[1];
			}
			timeView.setText(dateTimeStr);
		}

		String timezoneId = StaticDatas.realTimeData.getTimezoneId();

		if (timezoneId != null && timezoneId.length() > 0) {
			try {
				// The live zone id arrives URL-encoded and is decoded as UTF-8 before the lookup,
				// so "%2F" becomes "/". If decoding fails, the raw id is kept.
				timezoneId = URLDecoder.decode(timezoneId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// An id missing from datas leaves the labels and timezoneData unchanged.
		if (timezoneId != null && timezoneId.length() > 0 && datas.get(timezoneId) != null) {
			TimezoneData data = datas.get(timezoneId);
			
			String timezone_Name = data.getTimezone_Name();
			String timezone_Des = data.getTimezone_Description();
			
			timezoneData = data;
			
			timezoneNameView.setText(timezone_Name);
			timezoneDescView.setText(timezone_Des);
		}

	}
}
