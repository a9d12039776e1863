/*
 * Main screen for one connected electric box: it shows the box name, the weather and a
 * whole-number monthly electricity figure, hosts a paged grid of feature entries and user-added
 * control switches, and routes their clicks to other screens. Shared data lives in static fields
 * of StaticDatas; this activity registers itself there, loads per-box cache files into those
 * fields, and runs five helper objects through start() and stop(). Results reach the views through
 * the handler: what 1 carries weather, what 2 electricity, and what 3 and 4 refresh after the box
 * data change. A broadcast receiver refreshes the pager on real-time updates and opens a popup
 * screen for fresh alarms.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.LeftMenuAdapter;
import com.alvilix.adapter.MainPagerAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.Alarm;
import com.alvilix.common.CheckDeviceState;
import com.alvilix.common.ElectricAppliance;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.RealTime;
import com.alvilix.common.ScreenListener;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.Weather;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.db.WiringDB;
import com.alvilix.model.AlarmData;
import com.alvilix.model.AlarmRecData;
import com.alvilix.model.ChannelData;
import com.alvilix.model.EleApplData;
import com.alvilix.model.ElectricityData;
import com.alvilix.model.ElectricityRecData;
import com.alvilix.model.RealTimeData;
import com.alvilix.model.WeatherData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.alvilix.view.AddControlView;
import com.alvilix.view.CamerasView;
import com.alvilix.view.CustomDialog;
import com.alvilix.view.SlideMenu;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity{
	
	/**
	 * Set to true again in onCreate. The exit dialog stops the search service only while this is
	 * true and then clears it, so that stop is tried at most once per creation of the activity.
	 */
	public static boolean isStopService = true;
	
	private SlideMenu menuView;
	private ListView listView;
	public Button editButton;
	private TextView nameView;//名称
	private TextView weatherView;//天气
	
	//ViewPager
	private ViewPager viewPager;
	public MainPagerAdapter pagerAdapter;
	/**
	 * Index of the selected pager page. onPageSelected sets it, showPageCount clamps it to count -
	 * 1, and the dot drawn at this index gets the selected image.
	 */
	private int currentPage = 0;
	private ViewGroup group;
	/**
	 * Popup bound to the pager. itemAction cases 9 to 12 close it with dismiss(2) before starting
	 * another screen, and popupClickAction closes it with dismiss(1).
	 */
	private AddControlView addControlView;
	
	private MyBroadcastReciver myBroadcastRecive;
	private ScreenListener screenListener;
	
	private RealTime realTime;
	private ElectricAppliance electricAppliance;
	private Alarm alarm;
	private CheckDeviceState checkDeviceState;
	private Weather weather;
	/**
	 * Whole-number monthly electricity shown in the menu. A what-3 message resets it to 0, and
	 * showTotalChannelElectricity sets it to the floor of the absolute value, so 12.7 becomes 12.
	 */
	public int curElectricity = 0;
	
	/**
	 * Built during field initialisation with no looper argument, so it binds to the looper of the
	 * thread that creates the activity. Every view update from a message therefore runs on that
	 * thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
					// Builds "temperature，type" from the two parts, or shows just the part that is
					// present. When both are empty, content stays empty or null and the label
					// keeps its old text. For example, "20" and "sunny" give "20，sunny".
					WeatherData weatherData = msg.getData().getParcelable("WeatherData");
					String wendu = weatherData.getWendu();
					String type = weatherData.getType();
					String content = wendu;
					if(type != null && type.length() > 0)
					{
						if(wendu != null && wendu.length() > 0)
							content += "，"+type;
						else
							content = type;
					}
					if(weatherView != null)
					{
						if(content != null && content.length() > 0)
							weatherView.setText(content);
					}
					break;
				case 2:
					// In this class, what-2 messages are sent by readCacheDatas and
					// updateTotalChannelElectricity. The same handler is also passed to
					// IntefaceManager.sendElectricity.
					ElectricityData electricityData = (ElectricityData)msg.getData().getSerializable("ElectricityData");
					showTotalChannelElectricity(electricityData);
					break;
				case 3:
					// what 3 runs after the current box data change. It reloads the cache files
					// before pagerAdapter.updateData() at the end, so the pager is rebuilt from
					// the new box's cache. It also clears the name and weather, re-requests
					// weather, and leaves edit mode.
					if(StaticDatas.deviceData != null)
					{
						readCacheDatas();
						
						if(nameView != null)
							nameView.setText("");
						if(nameView != null && StaticDatas.deviceData.getName() != null && StaticDatas.deviceData.getName().length() > 0)
						{
							String name = StaticDatas.deviceData.getName();
							nameView.setText(name);
						}
						if(weatherView != null)
							weatherView.setText("");
						String city = StaticDatas.deviceData.getCity();
						IntefaceManager.sendWeather(city, handler);
						
						// The menu shows 0 until a new what-2 message supplies the new box's
						// figure. Electricity is requested only while the box reports online.
						curElectricity = 0;
						if(pagerAdapter != null && pagerAdapter.menuAdapter != null)
						{
							pagerAdapter.menuAdapter.electricity = curElectricity;
							pagerAdapter.menuAdapter.notifyDataSetChanged();
						}
						if(StaticDatas.deviceData.isOnline())
							IntefaceManager.sendElectricity(handler);
						
						// The SSID request is sent only when the connection mode string is "WAN"
						// and the box is online.
						if(StaticDatas.WanORLan != null && StaticDatas.WanORLan.equals("WAN"))
						{
							if(StaticDatas.deviceData.isOnline())
								IntefaceManager.sendGetSSID();
						}
						
						// Puts the edit button into the same unselected look that editAction uses
						// and hides it. This ends any delete mode that was active for the previous
						// box.
						editButton.setVisibility(View.GONE);
						editButton.setSelected(false);
						editButton.setBackgroundResource(R.drawable.icon_delete_normal);
						editButton.setText("");
						
						if(pagerAdapter != null)
							pagerAdapter.updateData();
					}
					break;
				case 4:
					// what 4 is a lighter refresh. The name is replaced only when it is non-empty
					// and is never cleared, weather is re-requested, and the caches and pager are
					// left alone.
					if(StaticDatas.deviceData != null)
					{
						if(nameView != null && StaticDatas.deviceData.getName() != null && StaticDatas.deviceData.getName().length() > 0)
						{
							String name = StaticDatas.deviceData.getName();
							nameView.setText(name);
						}
						String city = StaticDatas.deviceData.getCity();
						IntefaceManager.sendWeather(city, handler);
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published as StaticDatas.mainActivity; onDestroy sets it back to null.
		StaticDatas.mainActivity = this;
		setContentView(R.layout.main);
		
		menuView = (SlideMenu)findViewById(R.id.slideMenu);
		listView = (ListView)findViewById(R.id.leftmenu_list);
		editButton = (Button)findViewById(R.id.ng_edit);
		nameView = (TextView)findViewById(R.id.device_name);
		weatherView = (TextView)findViewById(R.id.weather);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		group = (ViewGroup)findViewById(R.id.ViewGroup);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Created after viewPager is found, because the popup needs the pager instance.
		addControlView = new AddControlView(this, viewPager);
		
		LeftMenuAdapter menuAdapter = new LeftMenuAdapter(this);
		listView.setAdapter(menuAdapter);
		
		// The handler and showTotalChannelElectricity later write into this adapter's menuAdapter
		// field.
		pagerAdapter = new MainPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		
		// initDatas loads the caches, starts the helper objects and registers the receiver, all
		// before push registration.
		initDatas();
		registerXGPush();
		isStopService = true;
		SysApplication.getInstance().addActivity(this);
	}
	/**
	 * Tears down in this order: the receiver is unregistered, the static reference is cleared, and
	 * the screen listener is released. Then stop() runs, which kills the helpers and sends a
	 * logout. Last, the shared StaticDatas collections are emptied, so the next instance starts
	 * without this box's data. channelStates is cleared with no null check, so it must be non-null
	 * here.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(myBroadcastRecive != null)
			this.unregisterReceiver(myBroadcastRecive);
		StaticDatas.mainActivity = null;
		if(screenListener != null)
		{
			screenListener.unregisterListener();
			screenListener = null;
		}
		
		stop();
		if(StaticDatas.realTimeData != null)
		{
			StaticDatas.realTimeData.getDatas().clear();
			StaticDatas.realTimeData = null;
		}
		if(StaticDatas.nodeDatas != null)
			StaticDatas.nodeDatas.clear();
		
		if(StaticDatas.channelDatas != null)
			StaticDatas.channelDatas.clear();
		if(StaticDatas.eleApplData != null)
		{
			StaticDatas.eleApplData.getDatas().clear();
			StaticDatas.eleApplData = null;
		}
		if(StaticDatas.channelEleAppDatas != null)
			StaticDatas.channelEleAppDatas.clear();
		if(StaticDatas.alarmData != null)
		{
			StaticDatas.alarmData.getAlarmDatas().clear();
			StaticDatas.alarmData.getStateDatas().clear();
			StaticDatas.alarmData = null;
		}
		if(StaticDatas.eleAppStateDatas != null)
			StaticDatas.eleAppStateDatas.clear();
		
		StaticDatas.channelStates.clear();
		SysApplication.getInstance().removeActivity(this);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with no repeat opens the exit confirmation. The method returns true for
		// every key, so no key event reaches the default handling, and back never finishes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}	
		return true;
	}
	
	
	/**
	 * Confirming sends a logout, nulls the client and account statics, and stops the search
	 * service once. It then calls SysApplication exit for all registered activities. Cancelling
	 * only dismisses the dialog.
	 */
	private void dialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage("确定要退出应用吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						dialog.dismiss();
						IntefaceManager.sendLogout();
						StaticDatas.client = null;
						StaticDatas.accountData = null;
						StaticDatas.accountClient = null;
						//退出应用停止service
						if(isStopService)
						{
							try{
								// The running check uses the service class name, but the stop uses
								// an action intent limited to this package by setPackage. Android
								// 5.0 and later reject implicit service intents without a package.
								// If the check throws, the catch block stops the service anyway.
								if(Tooles.isServiceRunning(MainActivity.this, "com.alvilix.services.SearchDeviceService"))
									stopService(new Intent("gszn.startsearch.devices").setPackage(getPackageName()));
							}catch(Exception e){
								stopService(new Intent("gszn.startsearch.devices").setPackage(getPackageName()));
							}
							isStopService = false;
						}
						SysApplication.getInstance().exit();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void menuAction(View v){
		
		menuView.toggleMenu();
	}
	
	public void addAction(View v)
	{
		Intent intent = new Intent(MainActivity.this, ElectricBoxActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The selected state of editButton is the edit-mode flag that controlAction and
	 * deleteSwitchAction read. Selected shows a transparent "完成" label, and unselected restores
	 * the delete icon. Either way, the pager adapter's menu adapter is then refreshed.
	 */
	public void editAction(View v)
	{
		editButton.setSelected(!editButton.isSelected());
		if(editButton.isSelected())
		{
			editButton.setBackgroundColor(Color.TRANSPARENT);
			editButton.setText("完成");
		}
		else
		{
			editButton.setBackgroundResource(R.drawable.icon_delete_normal);
			editButton.setText("");
		}
		if(pagerAdapter != null)
			pagerAdapter.updateMenuAdapter();
	}
	
	/**
	 * With no box loaded, every item opens ElectricBoxActivity. Otherwise the view tag must be an
	 * Integer position: cases 0 to 12 open their screen or action, and any other value does
	 * nothing.
	 */
	public void itemAction(View v)
	{
		if(StaticDatas.deviceData == null)
		{
			Intent intent = new Intent(MainActivity.this, ElectricBoxActivity.class);
			startActivity(intent);
		}
		else
		{
			int position = (Integer)v.getTag();
			switch(position)
			{
				case 0:
					Intent switchIntent=new Intent(this,SwitchActivity.class);
					startActivity(switchIntent);
					break;
				case 1:
					Intent intent=new Intent(this,TimerActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent electricityIntent=new Intent(this,ElectricityActivity.class);
					startActivity(electricityIntent);
					break;
				case 3:
					Intent aKeySwitchIntent=new Intent(this,AKeySwitchActivity.class);
					startActivity(aKeySwitchIntent);
					break;
				case 4:
					Intent leakSwitchIntent=new Intent(this,LeakActivity.class);
					startActivity(leakSwitchIntent);
					break;
				case 5:
					Intent informationIntent=new Intent(this,InformationActivity.class);
					startActivity(informationIntent);
					break;
				case 6:
					// An empty stored camera type skips the confirmation and opens the CamerasView
					// chooser. Types "1" to "6" each map to a display name, and "1" or any
					// unlisted value keeps the first default name.
					String type = Tooles.getCameraType(this);
					if(type != null && type.length() > 0)
					{
						String cameraName = "海康威视摄像机";
						if(type.equals("2"))
							cameraName = "360智能摄像机";
						else if(type.equals("3"))
							cameraName = "小蚁智能摄像机";
						else if(type.equals("4"))
							cameraName = "智能云摄像机";
						else if(type.equals("5"))
							cameraName = "大华摄像机";
						else if(type.equals("6"))
							cameraName = "Eyizco摄像机";
						String content = "您确实打开"+cameraName+"？";
						
						CustomDialog.Builder builder = new CustomDialog.Builder(
								this);
						builder.setTitle("提示");
						builder.setMessage(content);
						// "重选" closes this dialog and reopens the camera chooser so another type
						// can be picked.
						builder.setNegativeButton("重选",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										
										new CamerasView.Builder(MainActivity.this)
										.create()
										.show();
									}
								});

						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										String cameraPackage = "";
										String cameraName="";
										// Maps the stored type to an installed app's package and
										// launches it. A null launch intent means that package is
										// not installed, which shows a toast. A type outside "1"
										// to "6" leaves the package empty, so nothing launches.
										if(type.equals("1"))
										{
											cameraPackage = "com.videogo";
											cameraName = "海康威视摄像机";
										}
										else if(type.equals("2"))
										{
											cameraPackage = "com.qihoo.camera";
											cameraName = "360智能摄像机";
										}
										else if(type.equals("3"))
										{
											cameraPackage = "com.ants360.yicamera";
											cameraName = "小蚁摄像机";
										}
										else if(type.equals("4"))
										{
											cameraPackage = "vstc.eye4zx.client";
											cameraName = "智能云";
										}
										else if(type.equals("5"))
										{
											cameraPackage = "com.mm.android.direct.gdmssphoneLite";
											cameraName = "大华摄像机";
										}
										else if(type.equals("6"))
										{
											cameraPackage = "com.eyizco.cameraeyizco";
											cameraName = "Eyizco摄像机";
										}
										if(cameraPackage.length() > 0)
										{
											PackageManager pm = MainActivity.this.getPackageManager();
											Intent intent=pm.getLaunchIntentForPackage(cameraPackage);
											if(intent!=null)
												startActivity(intent);
											else
												Toast.makeText(MainActivity.this, "请安装"+cameraName+"客户端！", Toast.LENGTH_SHORT).show();
										}
									}
								});
						CustomDialog view = builder.create();
						view.setCanceledOnTouchOutside(true);
						view.show();
					}
					else
					{
						new CamerasView.Builder(MainActivity.this)
						.create()
						.show();
					}
					break;
				case 7:
					// Launches an external client by package name and shows a toast when it is
					// missing. Case 10 launches the same package but does nothing when it is
					// absent.
					Intent intent7 = this.getPackageManager().getLaunchIntentForPackage("com.aliyun.alink");
					if(intent7 != null)
						startActivity(intent7);
					else
						Toast.makeText(this, "请安装阿里智能客户端！", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Intent intent8 = new Intent(MainActivity.this, EleAppStateActivity.class);
					startActivity(intent8);
					break;
				case 9:
					// Cases 9 to 12 close the add-control popup with dismiss(2) before leaving.
					if(addControlView != null)
						addControlView.dismiss(2);
					
					//进入控制界面
					Intent controlIntent = new Intent(MainActivity.this, ControlSwitchActivity.class);
					startActivity(controlIntent);
					break;
				case 10:
					if(addControlView != null)
						addControlView.dismiss(2);
					
					//阿里智能控制
					Intent intent1 = this.getPackageManager().getLaunchIntentForPackage("com.aliyun.alink");
					if(intent1 != null)
						startActivity(intent1);
					break;
				case 11:
					if(addControlView != null)
						addControlView.dismiss(2);
					
					Intent _intent = new Intent(MainActivity.this, ControlDeviceActivity.class);
					// The negative type extras, -2 here and -3 in case 12, tell
					// ControlDeviceActivity which entry was chosen.
					_intent.putExtra("type", -2);
					startActivity(_intent);
					break;
				case 12:
					if(addControlView != null)
						addControlView.dismiss(2);
					
					Intent intent_1 = new Intent(MainActivity.this, ControlDeviceActivity.class);
					intent_1.putExtra("type", -3);
					startActivity(intent_1);
					break;
			}
		}
	}
	
	public void addControlAction(View v)
	{
		addControlView.show();
	}
	
	public void popupClickAction(View v)
	{
		if(addControlView != null)
			addControlView.dismiss(1);
	}
	
	/**
	 * The tag must be an Integer from 0 to 4. 0 only closes the slide menu; 1 to 4 open a screen
	 * and leave the menu as it is.
	 */
	public void menuClickAction(View v)
	{
		int menuNumber = (Integer)v.getTag();
		switch(menuNumber)
		{
			case 0:
				menuView.closeMenu();
				break;
			case 1:
				Intent intent1 = new Intent(this, InstallationActivity.class);
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(this, HelpActivity.class);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(this, AppPasswordActivity.class);
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(this, ProblemsActivity.class);
				startActivity(intent4);
				break;
		}
	}
	
	/**
	 * Works only outside edit mode, and the tag must be a ChannelData. Info ids "-1", "-2" and
	 * "-3" are reported as offline without any request.
	 */
	public void controlAction(View v)
	{
		boolean isEdit = editButton.isSelected();
		if(!isEdit)
		{
			final ChannelData data = (ChannelData)v.getTag();
			if(data != null && data.getInfoId() != null )
			{
				final String channelId = data.getInfoId();
				
				if(channelId.equals("-1") || channelId.equals("-2") || channelId.equals("-3"))
				{
					String content = data.getName()+"不在线！";
					Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// check() decides whether a confirmation appears at all. isOc true asks to
					// switch off, so isOc is the current on state. Confirming sends the opposite
					// state, !isOc, with a null callback, so no result is handled here.
					boolean isCheck = check(data);
					if(isCheck)
					{
						String name = data.getName();
						String content = "您确定开启"+name+"？";
						if(data.isOc())
							content = "您确定关断"+name+"？";
						
						CustomDialog.Builder builder = new CustomDialog.Builder(this);
						builder.setMessage(content);
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								IntefaceManager.sendOpenClose(channelId, !data.isOc(), null);
							}
						});
		
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
			}
		}
	}
	
	/**
	 * Works only in edit mode. It deletes the control by indexId from ControlSwitchsDB, opening
	 * and closing the database inside the click, and rebuilds the pager only when delete reports
	 * success.
	 */
	public void deleteSwitchAction(View v)
	{
		boolean isEdit = editButton.isSelected();
		if(isEdit)
		{
			ChannelData data = (ChannelData)v.getTag();
			if(data != null && data.getInfoId() != null )
			{
				final int indexId = data.getIndexId();
				
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您确定删除此控制？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						ControlSwitchsDB  db = new ControlSwitchsDB(MainActivity.this);
						db.open();
						boolean mark = db.delete(indexId);
						db.close();
						
						if(mark)
						{
							if(pagerAdapter != null)
								pagerAdapter.updateData();
						}
					}
				});
				
				builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
				builder.create().show();
			}
		}
	}
	
	/**
	 * Returns true only when a network is present (state not 0), the box is online, and the
	 * channel allows control. Otherwise it toasts exactly one reason, checked in this order: no
	 * network, then the box is offline (preferring the box's own fail message), then the switch
	 * was turned off by hand.
	 */
	private boolean check(ChannelData data)
	{
		boolean mark = false;
		int currNetworkNetState = Tooles.checkNetState(this);
		if(currNetworkNetState == 0)
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		else if(StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline())
		{
			if(data != null && data.isEnablectrl())
				mark = true;
			else
			{
				String name = data.getName();
				if(name == null || name.length() == 0)
					name = "此开关";
				String content = name+"已手动关闭，请手动打开再操作！";
				Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			String content = "您连接的电箱不在线！";
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
				content = StaticDatas.deviceData.getFailMessage();
			
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		}
		
		return mark;
	}

	/**
	 * On screen on, the helpers restart only while StaticDatas.isActive is true and no account
	 * client exists. On screen off, the helpers stop when isActive is true. start() and stop()
	 * both tolerate repeated calls.
	 */
	private void initDatas()
	{
		if(StaticDatas.deviceData != null && StaticDatas.deviceData.getName() != null && StaticDatas.deviceData.getName().length() > 0)
		{
			String name = StaticDatas.deviceData.getName();
			nameView.setText(name);
		}
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener()
		{
			@Override
			public void onUserPresent() {
			}
			
			@Override
			public void onScreenOn() {
				if(StaticDatas.isActive && StaticDatas.accountClient == null)
					start();
			}
			
			@Override
			public void onScreenOff() {
				
				// With no stored app password (the default is ""), no lock screen is opened.
				String password = getSharedPreferences("appPassWord", Context.MODE_PRIVATE).getString("app_password", "");
				if(password != null && password.length() > 0)
				{
					// isLock is set before the gesture screen starts, so further screen-off events
					// do not stack more lock screens. The gesture screen is opened with type 2 and
					// request code 800.
					if(!SysApplication.getInstance().check() && !SysApplication.isLock)
					{
						SysApplication.isLock = true;
						Intent intent = new Intent(MainActivity.this, GesturesPasswordActivity.class);
						intent.putExtra("type", 2);
						startActivityForResult(intent, 800);
					}
				}
				
				if(StaticDatas.isActive)
					stop();
			}
		});
		// Cached data are loaded into StaticDatas before start() creates the helpers.
		readCacheDatas();
		start();
		 
		// The two custom actions are handled by MyBroadcastReciver, which is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		intentFilter.addAction("cn.update.alarm");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
	}
	
	/**
	 * Push registration uses the box login id and is skipped when no box is loaded.
	 */
	private void registerXGPush()
	{
		if(StaticDatas.deviceData != null)
		{
			String account = StaticDatas.deviceData.getLoginId();
			Tooles.registerXGPush(this, account);
		}
	}
	
	/**
	 * On a real-time update, the menu is refreshed only when real-time data exist. On an alarm
	 * update, only the newest alarm at index 0 is considered, and only if it is unread, new-alarm
	 * popups are enabled and the box is online.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.update.realtime"))
			{
				if(StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0)
				{
					if(pagerAdapter != null)
						pagerAdapter.updateMenuAdapter();
				}
			}
			else if(action.equals("cn.update.alarm"))
			{
				if(StaticDatas.alarmData != null && StaticDatas.alarmData.getAlarmDatas() != null && StaticDatas.alarmData.getAlarmDatas().size() > 0)
				{
					if(!StaticDatas.alarmData.getAlarmDatas().get(0).isIsread() && StaticDatas.isShowNewAlarm && StaticDatas.deviceData.isOnline())
					{
						AlarmRecData alarmData = StaticDatas.alarmData.getAlarmDatas().get(0);
							String info = alarmData.getInfo();
							// The two communication-alarm texts are never popped up. An alarm with
							// no info text passes this filter.
							if(info == null || (!info.equals("通讯告警") && !info.equals("通讯报警")))
							{
								String mac = alarmData.getMac();
								if(mac != null && mac.length() > 0)
									mac = mac.toUpperCase();
								// The alarm must belong to the current device, compared
								// case-insensitively. A missing (null or empty) MAC or missing
								// login id lets it through.
								if(mac == null || mac.length() == 0 || StaticDatas.deviceData.getLoginId() == null || mac.equals(StaticDatas.deviceData.getLoginId().toUpperCase()))
								{	
									// Compares dates only, with no time. An alarm dated before
									// today returns without showing; today or later passes. A
									// parse failure is ignored and processing continues.
									String time = alarmData.getDatetime();
									if(time != null && time.length() > 0)
									{
										try
										{
											SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
											String curDate = dateFormat.format(new Date());
											Date date1 = dateFormat.parse(curDate);
											Date date2 = dateFormat.parse(time);
											
											int i = date1.compareTo(date2);
											if(i > 0)
												return;
										}catch(Exception e){}
									}
									
									// A well-formed alarm time, one that contains "-" and ":", is
									// saved as the latest time before any comparison. If a valid
									// earlier time was stored and the new one is not strictly
									// later, nothing is shown. For example, the same timestamp
									// twice gives compareTo 0, so the second broadcast is dropped.
									// A parse failure leaves mark at 1, so the alarm shows.
									String time1 = alarmData.getDatetime();
									String time2 = Tooles.getNewAlarmTime(context);
									if(time1 != null && time1.length() > 0 && time1.contains("-") && time1.contains(":"))
									{
										Tooles.saveNewAlarmTime(time1, context);
										if(time2 != null && time2.length() > 0 && time2.contains("-") && time2.contains(":"))
										{
											int mark = 1;
											try{
												SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												Date date1 = dateFormat.parse(time1);
												Date date2 = dateFormat.parse(time2);
												mark = date1.compareTo(date2);
											}catch(Exception e){}
											if(mark <= 0)
												return;
										}
									}
									
									Intent _intent = new Intent(context, ShowNewInfoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("AlarmRecData", alarmData);
									_intent.putExtras(bundle);
									_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(_intent);
								}
							}
					}
				}
			}
		}
	}
	
	/**
	 * Reads four per-box files from baseSaveUrl/Cache/, named with the realTime_, electricApp_,
	 * alarm_ and electricity_ prefixes followed by the login id. The first three replace their
	 * StaticDatas field. Electricity is not stored but posted to the handler as what 2. A missing
	 * or empty file leaves the existing field as it was, and IOExceptions are only printed.
	 */
	private void readCacheDatas()
	{
		if(StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null)
		{
			// Creates the cache directory if needed, so later writes under it have a parent.
			File parentfile=new File(StaticDatas.baseSaveUrl+"/Cache/");
			if(!parentfile.exists())
				parentfile.mkdirs();
			
			String fileName = StaticDatas.baseSaveUrl+"/Cache/realTime_"+StaticDatas.deviceData.getLoginId();
			File file = new File(fileName);
			if(file.exists())
			{
				try
				{
					String response = Tooles.readCacheFile(fileName);
					if(response != null && response.length() > 0)
					{
						RealTimeData realTimeData = AnalyticalTooles.analyticalRealTimeData(response, this);
						StaticDatas.realTimeData = realTimeData;
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			fileName = StaticDatas.baseSaveUrl+"/Cache/electricApp_"+StaticDatas.deviceData.getLoginId();
			File file1  = new File(fileName);
			if(file1.exists())
			{
				try
				{
					String response = Tooles.readCacheFile(fileName);
					if(response != null && response.length() > 0)
					{
						EleApplData eleApplData = AnalyticalTooles.analyticalEleApplData(response);
						StaticDatas.eleApplData = eleApplData;
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			fileName = StaticDatas.baseSaveUrl+"/Cache/alarm_"+StaticDatas.deviceData.getLoginId();
			File file2  = new File(fileName);
			if(file2.exists())
			{
				try
				{
					String response = Tooles.readCacheFile(fileName);
					if(response != null && response.length() > 0)
					{
						AlarmData alarmData = AnalyticalTooles.analyticalAlarmData(response);
						StaticDatas.alarmData = alarmData;
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			fileName = StaticDatas.baseSaveUrl+"/Cache/electricity_"+StaticDatas.deviceData.getLoginId();
			File file3  = new File(fileName);
			if(file3.exists())
			{
				try
				{
					String response = Tooles.readCacheFile(fileName);
					if(response != null && response.length() > 0)
					{
						ElectricityData electricityData = AnalyticalTooles.analyticalElectricityData(response);
						if(electricityData != null)
						{
							Message msg = new Message();
							msg.what = 2;
							Bundle b = new Bundle();
							b.putSerializable("ElectricityData", electricityData);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Each helper is created and started only while its field is null, so repeated calls, such as
	 * from screen on, never run two copies. The electricity request is tied to creating the
	 * weather helper and needs an online box.
	 */
	public void start(){
		if(realTime == null)
		{
			realTime = new RealTime(this);
			realTime.start();
		}
		if(electricAppliance == null)
		{
			electricAppliance = new ElectricAppliance(this);
			electricAppliance.start();
		}
		if(alarm == null)
		{
			alarm = new Alarm(this);
			alarm.start();
		}
		if(checkDeviceState == null)
		{
			checkDeviceState = new CheckDeviceState(this);
			checkDeviceState.start();
		}
		if(weather == null)
		{
			weather = new Weather();
			weather.start();
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline())
				IntefaceManager.sendElectricity(handler);
		}
	}
	
	/**
	 * Kills and nulls every helper so a later start() can recreate it. The logout is sent on every
	 * call, even when nothing was running.
	 */
	public void stop(){
		if(realTime != null)
		{
			realTime.kill();
			realTime = null;
		}
		
		if(electricAppliance != null)
		{
			electricAppliance.kill();
			electricAppliance = null;
		}
		
		if(alarm != null)
		{
			alarm.kill();
			alarm = null;
		}
		
		if(checkDeviceState != null)
		{
			checkDeviceState.kill();
			checkDeviceState = null;
		}
		if(weather != null)
		{
			weather.kill();
			weather = null;
		}
		
		IntefaceManager.sendLogout();
	}
	
	/**
	 * 初始化页卡小圆点
	 */
	public void showPageCount(int count)
	{
		if(group != null)
		{
			group.removeAllViews();
			 if (count == 1) {
	            return;
	        }
	        if(currentPage > count - 1)
	        	currentPage = count - 1;
	        for (int i = 0; i < count; i++) {

	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            params.setMargins(8, 0, 0, 0);
	            DisplayMetrics dm = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(dm);
        		params.height = dm.widthPixels * 15 / 720;
        		params.width = dm.widthPixels * 15 / 720;
	            ImageView imageView = new ImageView(this);
	            if (i == currentPage) {
	                imageView.setBackgroundResource(R.drawable.icon_dot_select);
	            } else {
	                imageView.setBackgroundResource(R.drawable.icon_dot_normal);
	            }
	            group.addView(imageView,params);
	        }
		}
	}
	
	/**
	 * pager滑动页卡改变
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The edit and add buttons are hidden on the first page only.
			if(arg0 == 0)
				editButton.setVisibility(View.GONE);
			else
				editButton.setVisibility(View.VISIBLE);
			// The add button copies the edit button's visibility for every page.
			findViewById(R.id.add).setVisibility(editButton.getVisibility());
			currentPage = arg0;
			// Every child of group is an ImageView because showPageCount adds nothing else, so the
			// cast holds.
			for(int i = 0;i<group.getChildCount();i++)
			{
				ImageView imageView = (ImageView)group.getChildAt(i);
				if(arg0 == i)
					imageView.setBackgroundResource(R.drawable.icon_dot_select);
				else
					imageView.setBackgroundResource(R.drawable.icon_dot_normal);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Re-reads only the electricity cache and posts it as what 2, the same path as the end of
	 * readCacheDatas. Unlike that method, it also requires a non-empty login id.
	 */
	public void updateTotalChannelElectricity()
	{
		if(StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null && StaticDatas.deviceData.getLoginId().length() != 0)
		{
			String fileName = StaticDatas.baseSaveUrl+"/Cache/electricity_"+StaticDatas.deviceData.getLoginId();
			File file  = new File(fileName);
			if(file.exists())
			{
				try
				{
					String response = Tooles.readCacheFile(fileName);
					if(response != null && response.length() > 0)
					{
						ElectricityData electricityData = AnalyticalTooles.analyticalElectricityData(response);
						if(electricityData != null)
						{
							Message msg = new Message();
							msg.what = 2;
							Bundle b = new Bundle();
							b.putSerializable("ElectricityData", electricityData);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Picks the record to show. The default is channel "1". When real-time line data exist,
	 * channel "0" is used and later replaced by the summed total from setTotalEle. Otherwise the
	 * first channel's info id is used. If the data are null or empty, 0 is shown but
	 * curElectricity is left unchanged.
	 */
	private void showTotalChannelElectricity(ElectricityData electricityData)
	{
		int number = 0;
		if(electricityData != null && electricityData.getDatas().size() > 0)
		{
			String channelId = "1";
			boolean isTotal = false;
			ChannelData channelData = null;
			if(StaticDatas.realTimeData != null)
			{
				if(StaticDatas.realTimeData.getLineDatas().size() > 0)
				{
					isTotal = true;
					channelId = "0";
				}
				else if(StaticDatas.realTimeData.getDatas().size() > 0)
				{
					channelData = StaticDatas.realTimeData.getDatas().get(0);
					if(channelData.getInfoId() != null && channelData.getInfoId().length() > 0)
						channelId = channelData.getInfoId();
				}
			}
			
			ElectricityRecData data = electricityData.getDatas().get(channelId);
			String monthEle = "0";
			
			if(data != null)
			{
				String yearEle = "0";
				String lastMonthEle = "0";
				if(data.getCurmonth_electricity() != null && data.getCurmonth_electricity().length() > 0)
				{
					monthEle = data.getCurmonth_electricity();
				}
				if(data.getLast_electricity() != null && data.getLast_electricity().length() > 0)
				{
					// Last-month and year values are taken as magnitudes, so negative readings
					// compare by size.
					float le = Float.parseFloat(data.getLast_electricity());
					le = Math.abs(le);
					
					lastMonthEle = le +"";
				}
				if(data.getCuryear_electricity() != null && data.getCuryear_electricity().length() > 0)
				{
					float ye = Float.parseFloat(data.getCuryear_electricity());
					ye = Math.abs(ye);
					yearEle = ye +"";
				}
				else if(channelData != null)
				{
					yearEle = channelData.getPower();
				}
				
				// Time is built in the GMT+8 zone, and its month is 0-based, so adding 1 gives 1
				// for January. Outside January, a last-month value above the year value replaces
				// the month value with the year value. For example, last month 80 and year 50 give
				// "50.0".
				Time time = new Time("GMT+8");
				time.setToNow();
				if(time.month + 1 != 1 && lastMonthEle != null && lastMonthEle.length() > 0 && yearEle != null && yearEle.length() > 0)
				{
					if(Float.parseFloat(lastMonthEle) > Float.parseFloat(yearEle))
					{
						monthEle = yearEle;
					}
				}
			}
			
			// When setTotalEle returns null because no channels are known, the isNumber check
			// fails and the menu shows 0.
			if(isTotal)
			{
				monthEle = setTotalEle(monthEle,electricityData);
			}
			if(monthEle != null && monthEle.length() > 0 && Tooles.isNumber(monthEle))
			{
				float ele = Float.parseFloat(monthEle);
				number = (int)Math.floor(Math.abs(ele));
				curElectricity = number;
			}
		}
		
		if(pagerAdapter != null && pagerAdapter.menuAdapter != null)
		{
			pagerAdapter.menuAdapter.electricity = number;
			pagerAdapter.menuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sums monthly electricity over the channel ids stored in WiringDB, each looked up in
	 * StaticDatas.channelDatas. Ids with no channel, or channels with no power string, add
	 * nothing. Without a record, a channel contributes 0 for its month. With a record, a negative
	 * month value falls back to the power value, and a negative or missing year value falls back
	 * to the month or power value. The result is truncated to one decimal as a string.
	 */
	private String setTotalEle(String totalMonthEle,ElectricityData electricityData)
	{
		if(StaticDatas.channelDatas == null || StaticDatas.channelDatas.size() == 0)
			return null;
		float totalMonthEleNumber = 0f;
		Time time = new Time("GMT+8");
		time.setToNow();
		int month = time.month + 1;
		WiringDB wiringDB = new WiringDB(this);
		wiringDB.open();
		List<String> array = wiringDB.getDatas();
		wiringDB.close();
		for(String channelId : array)
		{
			ChannelData data = StaticDatas.channelDatas.get(channelId);
			if(data != null)
			{
				String channel = data.getInfoId();
				ElectricityRecData electricityRecData = null;
				if(channel != null && channel.length() > 0)
				{
					if(electricityData != null && electricityData.getDatas().size() > 0)
						electricityRecData = electricityData.getDatas().get(channel);
				}
				
				String _power = data.getPower();
				if(_power != null && _power.length() > 0)
				{
					float power = Math.abs(Float.parseFloat(_power));
					// Math.floor of ten times the value, divided by ten, truncates to one decimal
					// place, so 12.37 becomes 123.7, then 123, then 12.3. "0.0" is then normalised
					// to "0".
					power = (float)Math.floor(10.0f * power) / 10.0f;
					_power = power+"";
					if(_power.equals("0.0"))
						_power = "0";
					String _monthEle = "0";
					String _yearEle = _power;
					String _lastMonthEle = "0";
					if(electricityRecData != null)
					{
						_lastMonthEle = electricityRecData.getLast_electricity();
						_monthEle = electricityRecData.getCurmonth_electricity();
						_yearEle = electricityRecData.getCuryear_electricity();
						if(_lastMonthEle == null)
							_lastMonthEle = "0";
						// An empty last-month string is kept as is, which skips the January clamp
						// below.
						if(_lastMonthEle.length() > 0)
						{
							float lastMonthEle = Float.parseFloat(_lastMonthEle);
							if(lastMonthEle < 0)
							{
								_lastMonthEle = "0";
							}
							else
							{
								lastMonthEle = Math.abs(lastMonthEle);
								lastMonthEle = (float)Math.floor(10.0f * lastMonthEle) / 10.0f;
								_lastMonthEle = lastMonthEle +"";
							}
							if(_lastMonthEle.equals("0.0"))
								_lastMonthEle = "0";
						}
						if(_monthEle == null)
							_monthEle = "0";
						if(_monthEle.length() > 0)
						{
							float monthEle = Float.parseFloat(_monthEle);
							if(monthEle < 0)
							{
								_monthEle =_power;
							}
							else
							{
								monthEle = Math.abs(monthEle);
								monthEle = (float)Math.floor(10.0f * monthEle) / 10.0f;
								_monthEle = monthEle + "";
							}
							if(_monthEle.equals("0.0"))
								_monthEle = "0";
						}
						if(_yearEle == null)
							_yearEle  = _power;
						if(_yearEle != null && _yearEle.length() > 0)
						{
							float yearEle = Float.parseFloat(_yearEle);
							if(yearEle < 0)
							{
								_yearEle = _monthEle;
							}
							else
							{
								yearEle = Math.abs(yearEle);
								yearEle = (float)Math.floor(10.0f * yearEle) / 10.0f;
								_yearEle = yearEle +"";
							}
							if(_yearEle.equals("0.0"))
								_yearEle = "0";
						}
					}
					// Same clamp as in showTotalChannelElectricity, applied to each channel before
					// adding its month value.
					if(month != 1 && _lastMonthEle != null && _lastMonthEle.length() > 0 && _yearEle != null && _yearEle.length() > 0)
					{
						if(Float.parseFloat(_lastMonthEle) > Float.parseFloat(_yearEle))
						{
							_monthEle = _yearEle;
						}
					}
					if(_monthEle != null && Tooles.isNumber(_monthEle))
					{
						totalMonthEleNumber += Float.parseFloat(_monthEle);
					}
				}
			}
		}
		
		// Truncates the float sum once more to one decimal. For example, monthly values 3.4 and
		// 5.0 sum to 8.4.
		totalMonthEleNumber = (float)Math.floor(10.0f * totalMonthEleNumber) / 10.0f;
		return totalMonthEleNumber+"";
	}

}
