/*
 * Shows and edits a device's leakage self-test settings: a monthly auto-test day, an hour and
 * minute, switches for automatic and manual testing, and the date of the last test. On creation it
 * either loads the settings from LeakDB or, when the network is up and StaticDatas.deviceData is
 * online, calls IntefaceManager.sendGetLeakDatas and waits for handler message 1 before filling
 * the screen. Changes to the day, the time or the auto switch are sent through
 * IntefaceManager.sendAuToLeak behind a loading dialog. Only handler message 5 then writes them to
 * the views, leakData and LeakDB. A manual test starts in leakAction, is confirmed in sendLeak,
 * and its progress is driven by handler messages that animate, relabel and later restore
 * leakButton.
 */
package com.alvilix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.JudgeDate;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.WheelMain;
import com.alvilix.db.LeakDB;
import com.alvilix.model.ChannelData;
import com.alvilix.model.LeakData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;
import com.alvilix.view.DateSelectView;
import com.alvilix.view.TotalSwitchView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 漏电设置界面
 */
public class LeakActivity extends BaseActivity {
	
	/**局域网正在加载数据背景*/
	private RelativeLayout loadingBgView;
	
	/**是否自检图标*/
	private ImageButton autoCheckButton;
	/**手动自检图标*/
	private ImageButton checkButton;
	
	/**日期背景视图*/
	private RelativeLayout dateBgView;
	/**时间背景视图*/
	private RelativeLayout timeBgView;
	
	/**日期标题控件*/
	private TextView dateTitleView;
	/**第几日控件*/
	private TextView dateView;
	/**时间标题控件*/
	private TextView timeTitleView;
	/**时间控件*/
	private TextView timeView;
	
	/**漏电按钮*/
	private Button leakButton;
	/**最近一次自检时间*/
	private TextView leakDateView;
	
	/**漏电数据*/
	private LeakData leakData;
	
	/**选择时*/
	private String selectHour;
	/**选择分*/
	private String selectMins;
	/**选择的时间*/
	private String selectTime;
	/**选择天*/
	private String selectDate;
	
	/**提示dialog*/
	private Dialog dialogView;
	
    /**
     * 初始化handler
     */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what; all UI work for requests runs here on the main thread.
			// Message 4 is sent by sendLeak in this class; the others are posted by the handler's
			// receivers in IntefaceManager.
			switch (msg.what) {
			case 1:
				// The reply may carry no LeakData, so leakData can be null here; both branches
				// below allow for that.
				leakData = (LeakData) msg.getData().getSerializable("LeakData");
				
				LeakDB db = new LeakDB(LeakActivity.this);
				db.open();
				// If db.check() is true, the stored row is only updated, and only when the reply
				// has a non-empty day. Otherwise a new row is inserted, filled with defaults where
				// needed, so initDatas always finds a row afterwards.
				boolean dbLeak = db.check();
				if (dbLeak) {
					/**更新漏电配置*/
					if (leakData != null && leakData.getDate() != null && leakData.getDate().length() > 0) {
						/**为空时给个固定值*/
						if (leakData.getHour()== null || leakData.getHour().length() == 0) {
							// The defaults day 3 and 13:33 are the same ones initDatas and
							// timeAction use, so the screen, the database and the picker agree.
							leakData.setHour("13");
						}
						if (leakData.getMinutes() == null || leakData.getMinutes().length() == 0) {
							leakData.setMinutes("33");
						}
						if (leakData.getDatetime() == null) {							
							leakData.setDatetime("");
						}
						db.updateAuToLeak(leakData);
					}
				} else {
					/**服务器返回的数据不存在时使用默认值*/
					if (leakData == null) {
						leakData = new LeakData();
						leakData.setDate("3");
						leakData.setHour("13");
						leakData.setMinutes("33");
						leakData.setDatetime("");
					}
					
					/**日*/
					if (leakData.getDate() == null || leakData.getDate().length() == 0) {
						leakData.setDate("3");
					}
					/**时*/
					if (leakData.getHour() == null || leakData.getHour().length() == 0) {
						leakData.setHour("13");
					}
					/**分*/
					if (leakData.getMinutes()== null || leakData.getMinutes().length() == 0) {
						leakData.setMinutes("33");
					}
					/**自检时间*/
					if (leakData.getDatetime() == null) {
						leakData.setDatetime("");						
					}
					db.insert(leakData);
				}
				db.close();
				
				// initDatas re-reads the row just written and hides loadingBgView, which stays
				// visible until this point when onCreate chose the network path.
				initDatas();
				break;
			case 2:
				// The 3 second delay plus the 7 seconds inside updateLeakState means the button is
				// restored about 10 seconds after this message.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateLeakState(true);
					}
				}, 3*1000);
				break;
			case 3:
				updateLeakState(false);
				break;
			case 4:
				// The animation is only set and started when the background is not already an
				// AnimationDrawable, so a repeated message 4 does not restart it. The button stays
				// disabled until updateLeakState re-enables it.
				boolean check = leakButton.getBackground() instanceof AnimationDrawable;
				if (!check) {
					leakButton.setBackgroundResource(R.drawable.animation_leak);
					AnimationDrawable _animaition = (AnimationDrawable) leakButton.getBackground();
					_animaition.start();
				}
				leakButton.setText(R.string.leak_tig8);
				leakButton.setEnabled(false);
				break;
			case 5:
				// Messages 5, 6 and 7 all close the loading dialog opened by sendAuToLeak,
				// dateAction or timeAction before anything else.
				if (dialogView != null) {
					dialogView.dismiss();
				}
				
				// Type 1, 2 and 3 are the numbers that sendAuToLeak, dateAction and timeAction
				// pass as the third argument to IntefaceManager.sendAuToLeak. The local change is
				// applied only here, after the request succeeded.
				int type = msg.getData().getInt("Type");
				if (type == 1){
					// The switch is flipped from its current on-screen state rather than set from
					// the requested value. autoCheckAction leaves the button unchanged until this
					// point.
					boolean _state = !autoCheckButton.isSelected();
					autoCheckButton.setSelected(_state);
					updateAutoCheck();
					
					LeakDB db1 = new LeakDB(LeakActivity.this);
					db1.open();
					db1.updateAuToSate(_state);
					db1.close();
				} else if (type == 2) {
					// selectDate was already set by the date dialog's save handler, so this
					// commits that pending value to the label, leakData and LeakDB.
					if (selectDate != null ) {
						dateView.setText("每月"+ selectDate +"号");
						leakData.setDate(selectDate);
						LeakDB db2 = new LeakDB(LeakActivity.this);
						db2.open();
						db2.updateAuToDay(selectDate);
						db2.close();
					}
				} else if (type == 3) {
					/**修改时间*/
					if (selectHour != null && selectMins != null) {
						// selectTime, selectHour and selectMins were filled by the time dialog's
						// save handler before the request was sent.
						timeView.setText(selectTime);
						leakData.setHour(selectHour);
						leakData.setMinutes(selectMins);
						
						LeakDB db3 = new LeakDB(LeakActivity.this);
						db3.open();
						db3.updateAuToTime(selectHour, selectMins);
						db3.close();
					}
				}
				break;
			case 6:
				if (dialogView != null) {
					dialogView.dismiss();
				}
				Toast.makeText(LeakActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if (dialogView != null) {
					dialogView.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leak);
		
		loadingBgView = (RelativeLayout)findViewById(R.id.leak_loadingbg);
		
		autoCheckButton = (ImageButton) findViewById(R.id.leak_autoCheck);
		checkButton = (ImageButton) findViewById(R.id.leak_Check);
		
		dateBgView = (RelativeLayout)findViewById(R.id.date_bg);
		dateTitleView = (TextView)findViewById(R.id.date_text);
		dateView = (TextView)findViewById(R.id.date);
		
		timeBgView = (RelativeLayout)findViewById(R.id.time_bg);
		timeTitleView = (TextView)findViewById(R.id.time_text);
		timeView = (TextView)findViewById(R.id.time);
		
		leakButton = (Button)findViewById(R.id.leakButton);
		leakDateView = (TextView)findViewById(R.id.leak_date);
		
		/**判断是否有网络以及电箱是否在线，在线就请求服务器，否则从数据库取数据显示*/
		int currNetworkNetState = Tooles.checkNetState(LeakActivity.this);
		// The local copy is shown without a request when there is no network (state 0), no device,
		// or the device is offline.
		if (currNetworkNetState == 0||StaticDatas.deviceData==null||(!StaticDatas.deviceData.isOnline())) {
			initDatas();
		} else {
			IntefaceManager.sendGetLeakDatas(handler);
		}
		
		/**添加activity*/
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**移除activity*/
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 数据初始化
	 */
	private void initDatas() {
		// Always re-reads the row from LeakDB, even after a server reply, so the screen shows
		// exactly what is stored.
		LeakDB db = new LeakDB(this);
		db.open();
		leakData = db.getDate();
		
		/**先判断从数据库取出来的数据是否存在，如果存在就直接显示数据库取得数据，不存在就显示默认值*/
		if (leakData == null) {
			leakData = new LeakData();
			leakData.setDate("3");
			leakData.setHour("13");
			leakData.setMinutes("33");
			leakData.setDatetime("");
			db.insert(leakData);
		}
		db.close();
		
		if (leakData != null) {
			boolean state = leakData.isState();
			String day = "";
			String time = "";
			String date = "";
			String hour = leakData.getHour();
			String minutes = leakData.getMinutes();
			String autoLeakTime = leakData.getDatetime();
			boolean checkState = leakData.isManualState();
			String checkLeakTime = leakData.getManualDate();
			
			if (leakData.getDate() != null && leakData.getDate().length() > 0) {
				day = "每月" + leakData.getDate() + "号";
			}
			// Single-digit values are zero-padded, so hour "9" and minute "5" give "09:05", which
			// matches the "HH:mm" form timeAction parses.
			if (hour != null && hour.length() == 1) {
				hour = "0" + hour;
			}
			
			if (minutes != null && minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			if (hour != null && hour.length() > 0 && minutes != null && minutes.length() > 0) {
				time = hour + ":" + minutes;
			}
			
			
			/**上次漏电日期：显示时去掉时间部分*/
			if (autoLeakTime != null && autoLeakTime.length() > 0 && autoLeakTime.contains(" ")) {
				// Only the date before the first space is kept, written "yyyy.MM.dd" like the manual
				// date so that the two compare below: "2018-10-12 13:22:43" gives "2018.10.12".
				autoLeakTime = autoLeakTime.split(" ")[0].replace('-', '.');
			}
			if (checkLeakTime != null && checkLeakTime.length() > 0 && checkLeakTime.contains(" ")) {
				// The manual date is written by updateLeakState as "yyyy.MM.dd" with no time part,
				// so the split normally leaves it unchanged.
				checkLeakTime = checkLeakTime.split(" ")[0];
			}
			
			// When both dates exist, the later one is shown, and the manual date wins a tie. For
			// example, auto "2018.10.12" against manual "2018.10.03" shows the auto date. If
			// either fails to parse, the catch leaves date empty and the label is cleared.
			if (autoLeakTime != null && autoLeakTime.length() > 0 && checkLeakTime != null && checkLeakTime.length() > 0) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
				
				try {
					Date date1 = sDateFormat.parse(autoLeakTime);
					Date date2 = sDateFormat.parse(checkLeakTime);
					
					int result = date1.compareTo(date2);
					if (result > 0) {
						date = "上次自检时间：" + autoLeakTime;
					}else{
						date = "上次自检时间：" + checkLeakTime;
					}
				} catch (Exception e) {
				}
			} else if (autoLeakTime != null && autoLeakTime.length() > 0) {
				date = "上次自检时间："+ autoLeakTime;
			} else if (checkLeakTime != null && checkLeakTime.length() > 0) {
				date = "上次自检时间："+ checkLeakTime;
			}
			
			autoCheckButton.setSelected(state);
			dateView.setText(day);
			timeView.setText(time);
			checkButton.setSelected(checkState);
			leakDateView.setText(date);
			
			// These seed the values the date and time dialogs compare against, so saving an
			// unchanged pick sends nothing.
			selectDate = leakData.getDate();
			selectTime = time;
		}
		
		// Must follow setSelected above, because both helpers read the buttons' selected state to
		// set enablement, colours and visibility.
		updateAutoCheck();
		updateCheck();
		
		loadingBgView.setVisibility(View.GONE);
	}
	
	/**
	 * 发送自动自检
	 * @param state 状态
	 */
	private void sendAuToLeak(boolean state) {
		// Sends the stored day, hour and minute with the new switch state; null parts become "" so
		// the list always has three entries in the order day, hour, minute.
		String _date = leakData.getDate();
		String _hour = leakData.getHour();
		String _minutes = leakData.getMinutes();
		
		if (_date == null) {
			_date = "";
		}
		if (_hour == null) {
			_hour = "";
		}
		if (_minutes == null) {
			_minutes = "";
		}
		List<String> datas = new ArrayList<String>();
		datas.add(_date);
		datas.add(_hour);
		datas.add(_minutes);
		// dialogView is kept in the field so that handler messages 5, 6 or 7 can dismiss it when
		// the request ends.
		dialogView = Tooles.createLoadingDialog(LeakActivity.this, "修改中，请稍等...");
		dialogView.show();
		IntefaceManager.sendAuToLeak(state,datas, 1, LeakActivity.this, handler);
	}
	
	/**
	 * 漏电设置请求接口
	 * @param data 数据
	 */
	public void sendLeak(final ChannelData data) {
		// A test is offered only when data is null or data.isOc() is true. Otherwise the user is
		// told the named switch is open and nothing is sent.
		if (data == null||data.isOc()) {
			/**判断回路是否合上，如果合上就确认后执行漏电检测，如果断开就提示断开的智能空开名称，要求稍后执行*/
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("漏电检测期间需要断电几秒钟，是否立刻执行漏电检测！");
			builder.setTitle("提示");
			builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();																		
					// Message 4 is queued before the request, so the button is animated and
					// disabled while the test is running.
					handler.sendEmptyMessage(4);
					IntefaceManager.sendLeak(LeakActivity.this,handler,data.getInfoId());
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();						
				}
			});
			builder.create().show();
		} else {
			// Fallback label, used when the channel has no name.
			String name = "此智能空开";
			if (data.getName() != null && data.getName().length() > 0) {
				name = data.getName();
			}
			Toast.makeText(this,name + "已断路，请送电后再执行漏电检测！" , Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 返回事件
	 * @param v
	 */
	public void backAction(View v) {
		finish();
	}
	
	/**
	 * 自动自检事件
	 * @param v
	 */
	public void autoCheckAction(View v) {
		// check() shows its own toast on failure, so nothing more is needed when it returns false.
		boolean isCheck = check();
		
		if (isCheck && leakData != null) {
			// The view is not toggled here; message 5 with Type 1 flips it only after the server
			// accepts the change.
			boolean _state = !v.isSelected();
			
			// Turning auto test on needs confirmation in a dialog; turning it off is sent at once.
			if (_state) {
				CustomDialog.Builder builder = new CustomDialog.Builder(LeakActivity.this);
				String message = "使用自动自检，您的电箱内所有带漏保功能的智能空开将全部同时做漏保自检，请谨慎选择自检的日期和时间！";
				builder.setMessage(message);
				builder.setTitle("提示");
				final boolean newState = _state;
				builder.setPositiveButton("继续",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						sendAuToLeak(newState);
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				sendAuToLeak(_state);
			}
		}
	}
	
	/**
	 * 第几号
	 * @param v
	 */
	public void dateAction(View v) {
		// Empty stored day falls back to 3, matching the default written by initDatas.
		String _date = leakData.getDate();
		if (_date.length() == 0) {
			_date = "3";
		}
		selectDate = _date;
		final DateSelectView view = new DateSelectView(this, _date);
		new AlertDialog.Builder(this)
			.setTitle("选择日期")
			.setView(view)
			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					boolean isCheck = check();
					if (isCheck && leakData != null) {
						// Only a different day triggers a request. selectDate takes the new value
						// now, and message 5 with Type 2 commits it to the screen and LeakDB.
						if (!selectDate.equals(view.getDate())) {
							selectDate = view.getDate();
							
							String _hour = leakData.getHour();
							String _minutes = leakData.getMinutes();
							
							if (selectDate == null) {
								selectDate = "";
							}
							if (_hour == null) {
								_hour = "";
							}
							if (_minutes == null) {
								_minutes = "";
							}
							List<String> datas = new ArrayList<String>();
							datas.add(selectDate);
							datas.add(_hour);
							datas.add(_minutes);
							
							dialogView = Tooles.createLoadingDialog(LeakActivity.this, "修改中，请稍等...");
							dialogView.show();
							// The first argument is always true here: changing the day assumes
							// auto test stays on, and the hour and minute are resent unchanged.
							IntefaceManager.sendAuToLeak(true,datas, 2, LeakActivity.this, handler);
						}
					}
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			}).show();
	}
	
	/**
	 * 时间
	 * @param v
	 */
	public void timeAction(View v) {
		// The picker starts from the displayed "HH:mm" text, or from 13:33 when empty. If the text
		// is not a valid HH:mm time, no dialog opens.
		String _time = timeView.getText().toString();
		if (_time.length() == 0) {
			_time = "13:33";
		}
		selectTime = _time;
		
		String dateFormat = "HH:mm";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		boolean beforeDay = false;
		
		Calendar calendar = Calendar.getInstance();
		boolean isDate = JudgeDate.isDate(_time, dateFormat);
		if (isDate) {
			try {
				calendar.setTime(sDateFormat.parse(_time));
				
				LayoutInflater inflater = LayoutInflater.from(this);
				final View timepickerview = inflater.inflate(R.layout.timepicker, null);
				final WheelMain wheelMain = new WheelMain(timepickerview,beforeDay);
				DisplayMetrics dm = new DisplayMetrics();  
		        getWindowManager().getDefaultDisplay().getMetrics(dm);  
		        wheelMain.screenheight = dm.heightPixels;
		        
		       // Year, month and day are passed as 0; only hour and minute come from the parsed
		       // text, e.g. "09:05" gives hour 9 and minute 5.
		       final int year = 0,month = 0,day = 0;
		       final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			   final int minute = calendar.get(Calendar.MINUTE);
		        
		        wheelMain.initDateTimePicker(year, month, day, hour, minute);
				new AlertDialog.Builder(this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("保存",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										boolean isCheck = check();
										if (isCheck && leakData != null) {
											// Comparing against selectTime (set from the label
											// above) skips the request when the picked time is
											// unchanged. The stored day is resent alongside the
											// new hour and minute.
											if (!selectTime.equals(wheelMain.getTime())) {
												selectTime = wheelMain.getTime();
												selectHour = wheelMain.getHour();
												selectMins = wheelMain.getMins();
												
												String _day = leakData.getDate();
												if (_day == null) {
													_day = "";
												}
												if (selectHour == null) {
													selectHour = "";
												}
												if (selectMins == null) {
													selectMins = "";
												}
												
												List<String> datas = new ArrayList<String>();
												datas.add(_day);
												datas.add(selectHour);
												datas.add(selectMins);
												
												dialogView = Tooles.createLoadingDialog(LeakActivity.this, "修改中，请稍等...");
												dialogView.show();
												IntefaceManager.sendAuToLeak(true,datas, 3, LeakActivity.this, handler);
											}
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 手动自检
	 * @param v
	 */
	public void checkAction(View v) {
		// Manual testing is only a local setting: it toggles leakButton's visibility and is saved
		// to LeakDB without any request.
		boolean _state = !v.isSelected();
		v.setSelected(_state);
		updateCheck();
		
		LeakDB db = new LeakDB(this);
		db.open();
		db.updateManuelSate(_state);
		db.close();
	}
	
	/**
	 * 漏电测试
	 * @param v
	 */
	public void leakAction(View v) {
		boolean isCheck = check();
		if (isCheck) {
			// Manual tests run only in LAN mode. With one total switch it is tested directly; with
			// several, TotalSwitchView lets the user pick; with none, a toast explains there is no
			// switch with leakage protection.
			if(StaticDatas.WanORLan.equals("LAN")){				
				if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getTotalRoadDatas().size()>0) {
					if (StaticDatas.realTimeData.getTotalRoadDatas().size()==1) {
						ChannelData data = StaticDatas.realTimeData.getTotalRoadDatas().get(0);
						sendLeak(data);
					}else{							
						new TotalSwitchView.Builder(this).create().show();
					}
				}else{
					/**回路都不带漏保*/
					Toast.makeText(LeakActivity.this,"此电箱内没有带漏保功能的智能空开！" , Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "请在局域网内使用！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 更新自动自检
	 */
	private void updateAutoCheck() {
		boolean isCheck = autoCheckButton.isSelected();
		// One ARGB colour is used for titles and values while auto test is on and another while it
		// is off; the date and time rows accept clicks only while it is on.
		int titleColor = 0xff77d0dd;
		if (!isCheck) {
			titleColor = 0xffbdbfbf;
		}
		dateBgView.setEnabled(isCheck);
		timeBgView.setEnabled(isCheck);
		dateTitleView.setTextColor(titleColor);
		timeTitleView.setTextColor(titleColor);
		dateView.setTextColor(titleColor);
		timeView.setTextColor(titleColor);
	}
	
	/**
	 * 更新手动自检
	 */
	private void updateCheck() {
		boolean isCheck = checkButton.isSelected();
		// leakButton exists on screen only while manual test is switched on.
		if (isCheck) {
			leakButton.setVisibility(View.VISIBLE);
		} else {
			leakButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新漏电状态
	 * @param state
	 */
	private void updateLeakState(boolean state) {
		// The label reflects the result at once. The runnable below restores the normal
		// background, text and enabled state after 7 seconds, stopping the animation first if it
		// is still running.
		if (state) {
			leakButton.setText(R.string.leak_tig9);
		} else {
			leakButton.setText(R.string.leak_tig10);
		}
		
		handler.postDelayed(new Runnable() {
			public void run() {
				
				boolean check = leakButton.getBackground() instanceof AnimationDrawable;
				if (check) {
					AnimationDrawable _animaition = (AnimationDrawable) leakButton .getBackground();
					if (_animaition.isRunning()) {
						_animaition.stop();
					}
				}
				leakButton.setBackgroundResource(R.drawable.leak);
				leakButton.setText(R.string.leak_tig7);
				leakButton.setEnabled(true);
			}
		}, 7*1000);
		
		// Only a successful test (state true) records today's date as the manual test date, in the
		// same "yyyy.MM.dd" form initDatas compares.
		if (state) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			String date = sDateFormat.format(new java.util.Date());
			
			/**写入数据库*/
			LeakDB db = new LeakDB(this);
			db.open();
			db.updateManualDate(date);
			db.close();
			
			/**更新界面*/
			leakDateView.setText("上次自检时间：" + date);
		}
	}
	
	/**
	 * 检测网络及电箱是否在线
	 * @return
	 */
	private boolean check() {
		// Returns true only when the network state is non-zero and StaticDatas.deviceData exists
		// and is online. Otherwise it shows a toast, using the device's own failure message when
		// it is non-empty.
		boolean r = false;
		
		int currNetworkNetState = Tooles.checkNetState(this);
		if (currNetworkNetState == 0) {
			Toast.makeText(this, "无网络，请先连接网络！" , Toast.LENGTH_SHORT).show();
		} else {
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()) {
				r = true;
			} else {
				String message = "您连接的电箱不在线！";
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0) {
					message = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, message , Toast.LENGTH_SHORT).show();
			}
		}
		return r;
	}
}
