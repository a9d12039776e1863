/*
 * Collects a 12-character device id, password, name and city, then registers and logs in to that
 * device. saveAction validates the form through check(), shows a loading dialog and, depending on
 * the network type, either asks the server for the device or logs in straight over LAN. Every
 * result comes back through one handler on the UI thread. A successful save updates or inserts the
 * device in DevicesDB, stores the login data, opens MainActivity and closes this form.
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
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;
import com.alvilix.zxing.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
	private EditText deviceIdInputBox; //设备号编辑框
	private EditText nameInputBox; //电箱名称编辑框
	private EditText passwordInputBox; //密码编辑框
	private TextView cityView; //选择城市显示
	
	/**
	 * Created in saveAction. The handler dismisses it on codes 2, 3 and 4, so it must be assigned
	 * before any request that posts to the handler is sent.
	 */
	private Dialog dialog;
	
	/**
	 * Both IntefaceManager calls in saveAction get this handler, and case 1 passes it on to
	 * sendLogin, so every result of one save attempt is handled in this switch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1: {
					// Sent upper-cased, as saveAction looked it up.
					String deviceID = deviceIdInputBox.getText().toString().toUpperCase();
					String pwd = passwordInputBox.getText().toString();
					String name = nameInputBox.getText().toString();
					String city = cityView.getText().toString();
					
					if(name == null) name = "";
					if(city == null) city = "";
					
					// With no shared device record, no login is sent from here.
					if(StaticDatas.deviceData != null){
						StaticDatas.deviceData.setPasswork(pwd);
						StaticDatas.deviceData.setName(name);
						StaticDatas.deviceData.setCity(city);
						
						// Marks the shared connection mode as remote; the LAN path in saveAction
						// sets "LAN" instead.
						StaticDatas.WanORLan = "WAN";
						//上传设备身份信息
						IntefaceManager.sendLogin(deviceID, pwd, this,true);
					}
					break;
				}
				case 2: { //登陆失败
					if(dialog != null) {
						dialog.dismiss();
					}
					String message1 = "连接的电箱不在线或输入有误！";
					// A non-empty failure message on the shared device record replaces the generic
					// text.
					if(StaticDatas.deviceData != null && 
							StaticDatas.deviceData.getFailMessage() != null &&
							StaticDatas.deviceData.getFailMessage().length() > 0) {
						message1 = StaticDatas.deviceData.getFailMessage();
					}
					Toast.makeText(LoginActivity.this, message1, Toast.LENGTH_SHORT).show();
					break;
				}
				case 3: { //保存成功
					if(dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
					if(StaticDatas.deviceData != null){
						StaticDatas.deviceData.setLogin(true);
						StaticDatas.deviceData.setOnline(true);
						
						String deviceID = StaticDatas.deviceData.getLoginId();
						DevicesDB devicesDB = new DevicesDB(LoginActivity.this);
						devicesDB.open();
						// The stored id may differ in case from the logged-in one, so it is looked
						// up upper-cased, then lower-cased, then as given. For example,
						// "ab12Cd34ef56" is tried as "AB12CD34EF56", then "ab12cd34ef56", then
						// itself. A match updates that row's name and city in place.
						String deviceIDUpperCase = deviceID.toUpperCase();
						String deviceIDLowerCase = deviceID.toLowerCase();
						if(devicesDB.checkDeviceId(deviceIDUpperCase)){
							devicesDB.update(deviceIDUpperCase);
							devicesDB.updateName(deviceIDUpperCase, StaticDatas.deviceData.getName());
							devicesDB.updateCity(deviceIDUpperCase, StaticDatas.deviceData.getCity());
						}else if(devicesDB.checkDeviceId(deviceIDLowerCase)){
							devicesDB.update(deviceIDLowerCase);
							devicesDB.updateName(deviceIDLowerCase, StaticDatas.deviceData.getName());
							devicesDB.updateCity(deviceIDLowerCase, StaticDatas.deviceData.getCity());
						}else if(devicesDB.checkDeviceId(deviceID)){
							devicesDB.update(deviceID);
							devicesDB.updateName(deviceID, StaticDatas.deviceData.getName());
							devicesDB.updateCity(deviceID, StaticDatas.deviceData.getCity());
						}else{
							// A new device is always stored under its upper-cased id.
							StaticDatas.deviceData.setLoginId(deviceIDUpperCase);
							devicesDB.insert(StaticDatas.deviceData);
						}
						devicesDB.close();
						// Runs after the database is closed. The form is then finished, so Back
						// from MainActivity does not return to it.
						Tooles.saveLoginData(StaticDatas.deviceData, LoginActivity.this);
					}
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				case 4: { //保存失败
					if(dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				default:break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_electricbox);
		
		deviceIdInputBox = (EditText)findViewById(R.id.addelebox_deviceId);
		nameInputBox = (EditText)findViewById(R.id.addelebox_name);
		passwordInputBox = (EditText)findViewById(R.id.addelebox_pwd);
		cityView = (TextView)findViewById(R.id.city);
		
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three pickers use request code 800, so the result code tells them apart. Code 600
		// carries a device id under "code" and code 500 carries a city under "city". A null or
		// empty value leaves the field unchanged.
		if(requestCode == 800 && resultCode == 600){
			String result = data.getStringExtra("code");
			if(result == null || result.length() == 0){
				
			}else{
				deviceIdInputBox.setText(result);
			}
		}else if(requestCode == 800 && resultCode == 500){
			String result = data.getStringExtra("city");
			if(result == null || result.length() == 0){
			
			}else{
				cityView.setText(result);
			}
		}
	}
	
	/**
	 * 返回按键事件
	 */
	public void backAction(View view) {
		finish();
	}
	
	/**
	 * 返回主页面按键事件
	 */
	public void homeAction(View view) {
		finish();
	}
	
	/**
	 * 选择城市按键事件
	 */
	public void selectCityAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CitySelectActivity.class);
		startActivityForResult(intent, 800);
	}
	
	/**
	 * 扫描二维码按键事件
	 */
	public void scansAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, 800);
	}
	
	public void searchAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		startActivityForResult(intent, 800);
	}
	
	/**
	 * 保存按钮事件
	 */
	public void saveAction(View view) {
		// check() has already rejected network type 0. The id is upper-cased to match the key used
		// for the local device lookup below.
		if(check()){
			String deviceId = deviceIdInputBox.getText().toString();
			String pwd = passwordInputBox.getText().toString();
			String name = nameInputBox.getText().toString();
			String city = cityView.getText().toString();
			deviceId = deviceId.toUpperCase();
			int netType = Tooles.checkNetState(LoginActivity.this);
			
			if(name == null) name = "";
			if(city == null) city = "";
			
			dialog = Tooles.createLoadingDialog(this, "请稍等...");
			dialog.show();
			// Type 1 always asks the server for the device. Type 2 first tries the locally known
			// devices and logs in over LAN when the id is found, otherwise it falls back to the
			// server lookup.
			if(netType == 1){
				//外网获取电箱IP和端口
				IntefaceManager.sendHTTPGetDevice(deviceId, handler);
			}else if(netType == 2){
				DeviceData deviceData = StaticDatas.deviceDatas.get(deviceId.toUpperCase());
				if(deviceData != null){
					StaticDatas.deviceData = deviceData;
					StaticDatas.deviceData.setPasswork(pwd);
					StaticDatas.deviceData.setName(name);
					StaticDatas.deviceData.setCity(city);
					
					StaticDatas.WanORLan = "LAN";
					//上传设备身份信息
					IntefaceManager.sendLogin(deviceId, pwd, handler,true);
				}else{
					//外网获取电箱IP和端口
					IntefaceManager.sendHTTPGetDevice(deviceId, handler);
				}
			}
		}
	}
	
	private boolean check() {
		// Fields are checked in order and only the first failure is shown. For example, a
		// malformed id with an empty password reports only the id format.
		boolean flag = false;
		String deviceID = deviceIdInputBox.getText().toString();
		String pwd = passwordInputBox.getText().toString();
		String name = nameInputBox.getText().toString();
		String city = cityView.getText().toString();
		int netType = Tooles.checkNetState(LoginActivity.this);
		if(deviceID.length() == 0){
			Toast.makeText(this, "请输入设备号！", Toast.LENGTH_SHORT).show();
		}else if(!checkDeviceId(deviceID)){
			Toast.makeText(this, "设备号格式错误！", Toast.LENGTH_SHORT).show();
		}else if(pwd.length() == 0){
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		}else if(name.length() == 0){
			Toast.makeText(this, "请给电箱取名！", Toast.LENGTH_SHORT).show();
		}else if(city.length() == 0){
			Toast.makeText(this, "请选择安装城市！", Toast.LENGTH_SHORT).show();
		}else if(netType == 0){
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	private boolean checkDeviceId(String deviceID) {
		// Accepts exactly 12 ASCII letters or digits. "AB12CD34EF56" passes, while an 11-character
		// id or one containing a dash fails.
		Pattern p = Pattern.compile("^[A-Za-z0-9]{12}$");
		Matcher m = p.matcher(deviceID);
		return m.matches();
	}
}
