/*
 * Lists the electric boxes stored in DevicesDB and switches the active login to a tapped box. A
 * tap copies the row's credentials, then picks a route from Tooles.checkNetState. State 1 goes
 * through the server via handler message 1. State 2 first tries a direct LAN login using an entry
 * in StaticDatas.deviceDatas that has an IP, and falls back to message 1 otherwise. The handler's
 * message 3 installs the new device as StaticDatas.deviceData, clears every cache left from the
 * previous box, updates the DB and saved login, reloads the list and notifies the main activity.
 * Scan, add and edit screens all report back through request code 800.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alvilix.adapter.ElectricBoxAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.DevicesDB;
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;
import com.alvilix.zxing.CaptureActivity;

import java.util.List;

public class ElectricBoxActivity extends BaseActivity {
	
	private ListView listView;
	/**
	 * Rows read from DevicesDB; initDatas replaces this reference, so each reload also builds a
	 * new adapter.
	 */
	private List<DeviceData> datas;
	private ElectricBoxAdapter adapter;
	private Dialog dialog;
	private MyBroadcastReciver myBroadcastRecive;
	/**
	 * Row index of the last tapped box, re-selected in the list after a successful login.
	 */
	private int selectPosition = 0;
	
	/**
	 * Credentials captured at tap time; handler message 1 uses them to build the server-route
	 * DeviceData.
	 */
	private String deviceId,password,name,city;
	/**
	 * Route of the pending login; it is copied to StaticDatas.WanORLan only when the login
	 * succeeds.
	 */
	private String WanORLan = "WAN";
	/**
	 * Pending device that becomes StaticDatas.deviceData on success; while it is null, message 3
	 * changes nothing.
	 */
	private DeviceData _deviceData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricbox);
		
		// Must run before initView, because the adapter is built from datas.
		initDatas();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.devicestate");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
		
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(myBroadcastRecive != null){
			 unregisterReceiver(myBroadcastRecive);
		}
		SysApplication.getInstance().removeActivity(this);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// One request code serves scan, add and edit. Result 500 reloads the list, 600 carries a
		// scanned code into AddEleBoxActivity with type 2 under the same code 800 so its result
		// returns here, and 700 closes this screen.
		if(requestCode == 800 && resultCode == 500){
			if(datas != null){
				// Empties the list still held by the current adapter before a fresh list and
				// adapter replace it.
				datas.clear();
			}
			initDatas();
			adapter = new ElectricBoxAdapter(this, datas);
			listView.setAdapter(adapter);
		}else if(requestCode == 800 && resultCode == 600){
			String code = data.getStringExtra("code");
			if(code != null && code.length() > 0){
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.putExtra("code", code);
				intent.setClass(this, AddEleBoxActivity.class);
				startActivityForResult(intent, 800);
			}
		}else if(requestCode == 800 && resultCode == 700){
			finish();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Server route: it passes the handler itself as the callback, so the login result
				// comes back as a later message 2, 3 or 4 here.
				WanORLan = "WAN";
				_deviceData = new DeviceData();
				_deviceData.setLoginId(deviceId);
				_deviceData.setPasswork(password);
				_deviceData.setName(name);
				_deviceData.setCity(city);
				IntefaceManager.sendServiceLogin(deviceId, password, this, false, true);
				break;
			case 2:
				if(dialog != null){
					dialog.dismiss();
				}
				// Login refused: the device's own failure text, when non-empty, replaces the
				// default toast.
				String failMessage = "连接的电箱不在线或密码设置错误！";
				if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
					failMessage = StaticDatas.deviceData.getFailMessage(); 
				}
				Toast.makeText(ElectricBoxActivity.this,failMessage, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(dialog != null){
					dialog.dismiss();
				}
				// Success path; it runs only if a tap prepared _deviceData.
				if(_deviceData != null){
					Toast.makeText(ElectricBoxActivity.this,"连接成功！", Toast.LENGTH_SHORT).show();
					StaticDatas.WanORLan = WanORLan;
					
					StaticDatas.deviceData = _deviceData;
					StaticDatas.deviceData.setLogin(true);
					StaticDatas.deviceData.setOnline(true);
					// Drops all data cached for the previous box so other screens cannot show it.
					// realTimeData, eleApplData and alarmData are emptied and set to null; the
					// other collections are only emptied.
					if(StaticDatas.realTimeData != null){
						StaticDatas.realTimeData.getDatas().clear();
						StaticDatas.realTimeData.getTotalRoadDatas().clear();
						StaticDatas.realTimeData.getLineDatas().clear();
						StaticDatas.realTimeData = null;
					}
					if(StaticDatas.nodeDatas != null){
						StaticDatas.nodeDatas.clear();
					}
					if(StaticDatas.channelDatas != null){
						StaticDatas.channelDatas.clear();
					}
					if(StaticDatas.eleApplData != null){
						StaticDatas.eleApplData.getDatas().clear();
						StaticDatas.eleApplData = null;
					}
					if(StaticDatas.channelEleAppDatas != null){
						StaticDatas.channelEleAppDatas.clear();
					}
					if(StaticDatas.alarmData != null){
						StaticDatas.alarmData.getAlarmDatas().clear();
						StaticDatas.alarmData.getStateDatas().clear();
						StaticDatas.alarmData = null;
					}
					if(StaticDatas.eleAppStateDatas != null){
						StaticDatas.eleAppStateDatas.clear();
					}
					StaticDatas.channelStates.clear();
					
					String deviceId = StaticDatas.deviceData.getLoginId();
					DevicesDB devicesDB = new DevicesDB(ElectricBoxActivity.this);
					devicesDB.open();
					// The stored id may differ in case, so it tries upper case, then lower case,
					// then the id as given, and updates only the first match. For "ab12", "AB12"
					// is checked before "ab12".
					String deviceId_1 = deviceId.toUpperCase();
					String deviceId_2 = deviceId.toLowerCase();
					if(devicesDB.checkDeviceId(deviceId_1)){
						devicesDB.update(deviceId_1);
					}else if(devicesDB.checkDeviceId(deviceId_2)){
						devicesDB.update(deviceId_2);
					}else if(devicesDB.checkDeviceId(deviceId)){
						devicesDB.update(deviceId);
					}
					devicesDB.close();
					Tooles.saveLoginData(StaticDatas.deviceData, ElectricBoxActivity.this);
					// Reloads rows so each row's login state matches the DB, then scrolls back to
					// the tapped row.
					if(datas != null){
						datas.clear();
					}
					initDatas();
					adapter = new  ElectricBoxAdapter(ElectricBoxActivity.this, datas);
					listView.setAdapter(adapter);
					listView.setSelection(selectPosition);
					// Tells the main activity, through its handler message 3, that the active box
					// changed.
					if(StaticDatas.mainActivity != null){
						StaticDatas.mainActivity.handler.sendEmptyMessage(3);
					}
					
					if(StaticDatas.deviceData != null){
						String account = StaticDatas.deviceData.getLoginId();
						// Registers push for the new account only after the device is fully
						// installed.
						Tooles.registerXGPush(ElectricBoxActivity.this, account);
					}
				}
				break;
			// Login request failed outright; the dialog is closed and a generic failure toast is
			// shown.
			case 4:
				if(dialog != null){
					dialog.dismiss();
				}
				Toast.makeText(ElectricBoxActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}   
		};
	};
	
	private void initView(){
		listView = (ListView) findViewById(R.id.elebox_list);
		adapter = new ElectricBoxAdapter(this, datas);
		listView.setAdapter(adapter);
	}
	
	private void initDatas(){
		DevicesDB devicesDB = new DevicesDB(this);
		devicesDB.open();
		datas = devicesDB.getDevices();
		devicesDB.close();
	}
	
	public void backAction(View v){
		finish();
	}
	
	public void scansAction(View v){
		Intent intent = new Intent(); 
        intent.setClass(this, CaptureActivity.class); 
        startActivityForResult(intent, 800); 
	}
	
	public void addEleBoxAction(View v){
		Intent intent = new Intent(); 
		intent.putExtra("type", 1);
        intent.setClass(this, AddEleBoxActivity.class); 
        startActivityForResult(intent, 800); 
	}
	
	public void changePasswordAction(View v){
		Intent intent = new Intent(this,ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	public void networkAction(View v){
		// The Wi-Fi screen opens only when the active login went over LAN and a device exists;
		// otherwise a toast names the box's current SSID when one is known.
		if(!StaticDatas.WanORLan.equals("LAN") || StaticDatas.deviceData == null){
			String tig = "请在局域网内使用！";
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.getSsID() != null && StaticDatas.deviceData.getSsID().length() > 0){
				tig = "此电箱当前连接的网络是"+StaticDatas.deviceData.getSsID()+"，如果想修改网络请在局域网内使用！";
			}
			Toast.makeText(this,tig, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this,WifisActivity.class);
		startActivity(intent);
	}
	
	public void editAction(View v){
		int position = (Integer) v.getTag();
		// Tags at or past the list end are ignored.
		if(datas == null || position >= datas.size()){
			return;
		}
		DeviceData data = datas.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DeviceData", data);
		intent.putExtras(bundle);
        intent.setClass(this, EditEleBoxActivity.class); 
        startActivityForResult(intent, 800); 
	}
	
	public void itemClickAction(View v){
		int position = (Integer) v.getTag();
		if(datas == null || position >= datas.size()){
			return;
		}
		DeviceData data = datas.get(position);
		// Tapping the box that is already logged in does nothing.
		if(data == null || data.isLogin()){
			return;
		}
		selectPosition = position;
		deviceId = data.getLoginId();
		password = data.getPasswork();
		name = data.getName();
		city = data.getCity();
		// Null name or city becomes "", so the pending DeviceData always gets non-null values.
		if(name == null){
			name = "";
		}
		if(city == null){
			city = "";
		}
		
		int currNetworkNetState = Tooles.checkNetState(this);
		if(currNetworkNetState == 0){
			Toast.makeText(this,"无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}else if(currNetworkNetState == 1){
			dialog = Tooles.createLoadingDialog(this, "连接中，请稍等...");
			dialog.show();
			handler.sendEmptyMessage(1);
		}else if(currNetworkNetState == 2){
			dialog = Tooles.createLoadingDialog(this, "连接中，请稍等...");
			dialog.show();
			// LAN entries are keyed by the upper-cased id. An entry without an IP is removed, and
			// the login falls back to the server route.
			DeviceData deviceData = StaticDatas.deviceDatas.get(deviceId.toUpperCase());
			if(deviceData != null && deviceData.getIp() != null && deviceData.getIp().length() > 0){
				WanORLan = "LAN";
				_deviceData = deviceData;
				_deviceData.setPasswork(password);
				_deviceData.setName(name);
				_deviceData.setCity(city);
				IntefaceManager.sendLogin(_deviceData, handler, false, true);
			}else{
				if(deviceData != null){
					StaticDatas.deviceDatas.remove(deviceId.toUpperCase());
				}
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Device-state broadcasts only redraw the current rows; they do not reload from the
			// DB.
			if(intent.getAction().equals("cn.update.devicestate") && adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

}
