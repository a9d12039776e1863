/*
 * Splash screen that either logs back in to the last saved device or sends the user to the
 * no-device screen. It resolves the server host on a worker thread. It starts the device search
 * service when the network state is 2. It then reads the saved login. With a saved login and no
 * gesture password, a chain of 2-second delayed steps runs on handler: show the bottom panel,
 * check the network, then try to log in. Login replies come back to the same handler as codes 1 to
 * 4, and every path ends in MainActivity, with the device marked online only on success. State is
 * shared through the static fields of StaticDatas, which later screens read.
 */
package com.alvilix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.DevicesDB;
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;

import java.net.InetAddress;

/**
 * 如果本地有登录过，自动登录。否则，跳转到搜索器件页面
 * */
public class Appstart extends Activity
{

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		bottomBgView = (RelativeLayout) findViewById(R.id.appstart_bottomBgView);
		messageView = (TextView) findViewById(R.id.appstart_text);

		/** 全屏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Global flag that BaseActivity also rewrites on every stop and resume.
		StaticDatas.isActive = true;
		/**保存图像sd卡位置*/
		StaticDatas.baseSaveUrl=Tooles.getBaseSaveUrl(this);
		//初始化在线电箱缓存
		DevicesDB devicesDB = new DevicesDB(Appstart.this);
		devicesDB.open();
		devicesDB.close();
		// Resolving the host blocks, so it runs off the main thread, where Android refuses network
		// calls. A failed lookup leaves ServerIP as it was, and the host name itself is used only
		// when no address has ever been stored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InetAddress ads=InetAddress.getByName("app.server.example");
	    			StaticDatas.ServerIP=ads.getHostAddress().toString();
				} catch (Exception e) {}
				if(StaticDatas.ServerIP==null||StaticDatas.ServerIP.length()==0){
	    			StaticDatas.ServerIP="app.server.example";
				}
			}
		}).start();
		
		/** 判断网络类型和状态 */
		currNetworkNetState = Tooles.checkNetState(Appstart.this);

		/** 网络正常时，直接搜索器件 */
		if (currNetworkNetState == 2)
		{
			// Starting the search here, before the roughly 6-second login chain, gives the service
			// time to fill StaticDatas.deviceDatas, which autoLogin checks on a normal network.
			Intent service = new Intent("gszn.startsearch.devices").setPackage(getPackageName());
			startService(service);
		}

		/** 读最后一次登录的数据 */
		DeviceData deviceData = Tooles.readLoginData(Appstart.this);
		// Both the id and the password must be non-empty; a record with either blank counts as no
		// saved login.
		if (deviceData != null && deviceData.getLoginId().length() > 0 && deviceData.getPasswork().length() > 0)
		{
			SharedPreferences preferences = getSharedPreferences("appPassWord", MODE_PRIVATE);
			String password = preferences.getString("app_password", "");
			// An empty app_password means no gesture lock is set, so auto-login starts at once.
			// Login begins about 6 seconds after launch: 2 s to loadingBGView, 2 s to
			// isCheckNetState, 2 s to autoLogin.
			if(password==null||password.length()<=0){
				autoDeviceId = deviceData.getLoginId();
				autoPasswork = deviceData.getPasswork();
				autoDeviceName = deviceData.getName();
				autoDeviceCity = deviceData.getCity();
				bottomBgView.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						loadingBGView();
					}
				}, 2000);
			}else{
				// The gesture screen is opened only when SysApplication's check returns false; its
				// answer comes back to onActivityResult under request code 800.
				if(!SysApplication.getInstance().check()){
					Intent intent = new Intent(Appstart.this, GesturesPasswordActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 800);
				}
			}
		}
		else
		{
			// 启动
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// isStopService is cleared before finish so onDestroy leaves the search
					// service running for the next screen.
					Intent intent = new Intent(Appstart.this, NoDeviceActivity.class);
					startActivity(intent);
					isStopService = false;
					finish();
				}
			}, 2000);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The timed steps of the start (and the login replies) go through handler: none runs once
		// the user has left.
		handler.removeCallbacksAndMessages(null);
		/** 停止搜索器件 */
		if (isStopService)
		{
			try
			{
				// If the running check itself throws, the service is stopped anyway.
				if (Tooles.isServiceRunning(Appstart.this, "com.alvilix.services.SearchDeviceService"))
				{
					stopService(new Intent("gszn.startsearch.devices").setPackage(getPackageName()));
				}
			}
			catch (Exception e)
			{
				stopService(new Intent("gszn.startsearch.devices").setPackage(getPackageName()));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 500 from request 800 is handled; state defaults to 1 when the extra is
		// missing. State 1 runs the same delayed login chain as the no-password path. State 2
		// finishes and lets onDestroy stop the search. Any other state finishes but keeps the
		// search service running.
		if(requestCode==800&&resultCode==500){
			int state=data.getIntExtra("state", 1);
			if(state==1){
				DeviceData deviceData = Tooles.readLoginData(Appstart.this);
				autoDeviceId = deviceData.getLoginId();
				autoPasswork = deviceData.getPasswork();
				autoDeviceName = deviceData.getName();
				autoDeviceCity = deviceData.getCity();
				bottomBgView.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						loadingBGView();
					}
				}, 2000);
			}else if(state==2){
				finish();
			}else{
				isStopService = false;
				finish();
			}
		}
	}

	/**
	 * 监听退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is consumed because the method always returns true; only a first, non-repeated
		// back press closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		return true;
	}
	
	/**
	 * 加载背景
	 */
	private void loadingBGView()
	{
		messageView.setText("正在检测互联网访问");
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				isCheckNetState();
			}
		}, 2000);
	}

	/**
	 * 是否检查网络状态
	 */
	private void isCheckNetState()
	{
		/** 判断网络类型和状态 */
		currNetworkNetState = Tooles.checkNetState(Appstart.this);

		// A state other than 0, 1 or 2 leaves the previous message on screen.
		if (currNetworkNetState == 0)
		{
			messageView.setText("无网络");
		}
		else if (currNetworkNetState == 1)
		{
			messageView.setText("正使用运营商网络，会产生网络流量");
		}
		else if (currNetworkNetState == 2)
		{
			messageView.setText("网络正常");
		}

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				autoLogin();
			}
		}, 2000);
	}

	/**
	 * 自动登陆
	 */
	private void autoLogin()
	{
		String deviceId = autoDeviceId;
		String password = autoPasswork;

		// The branch follows the state read in isCheckNetState. With 0, the user is sent to
		// MainActivity offline after 1 s. With 1, device data is fetched over HTTP, and its reply,
		// code 1, leads to a WAN login. With 2, the search cache is tried first.
		if (currNetworkNetState == 0)
		{
			messageView.setText("请连接网络");
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					removeLoadingBgView();
				}
			}, 1000);
		}
		else if (currNetworkNetState == 1)
		{// 运营商网络
			messageView.setText("正在登陆中，请稍等...");
			// 重新获取己登陆电箱信息
			IntefaceManager.sendHTTPGetDevice(deviceId, handler);
		}
		else if (currNetworkNetState == 2)
		{// WIFI，LAN
			messageView.setText("正在登陆中，请稍等...");
			// 是否在己搜索的电箱缓存中
			DeviceData deviceData = StaticDatas.deviceDatas.get(deviceId.toUpperCase());
			if (deviceData != null)
			{
				StaticDatas.deviceData = deviceData;
				StaticDatas.deviceData.setPasswork(password);
				StaticDatas.WanORLan = "LAN";
				// WanORLan is set to LAN before sending, so a failure reply can fall back to one
				// WAN attempt in the handler.
				IntefaceManager.sendLogin(deviceId, password, handler, false);
			}
			else
			{
				// 重新获取电箱信息
				IntefaceManager.sendHTTPGetDevice(deviceId, handler);
			}
		}
	}

	/**
	 * 移除背景
	 */
	private void removeLoadingBgView()
	{
		/** 初始化登陆器件为空 */
		if (StaticDatas.deviceData == null)
		{
			// A blank record is made only when no device was found; the no-network message is
			// stored only when the state is 0.
			StaticDatas.deviceData = new DeviceData();
			if (currNetworkNetState == 0)
			{
				StaticDatas.deviceData.setFailMessage("连接失败，无网络");
			}
		}
		StaticDatas.deviceData.setLoginId(autoDeviceId);
		StaticDatas.deviceData.setPasswork(autoPasswork);
		StaticDatas.deviceData.setName(autoDeviceName);
		StaticDatas.deviceData.setCity(autoDeviceCity);
		// The device is marked logged in but offline, so MainActivity opens in an offline state.
		StaticDatas.deviceData.setLogin(true);
		StaticDatas.deviceData.setOnline(false);
		Intent intent = new Intent(Appstart.this, MainActivity.class);
		startActivity(intent);
		isStopService = false;
		finish();
	}

	private TextView messageView;
	private RelativeLayout bottomBgView;

	/**
	 * Copied from the saved login before the chain starts; the handler and removeLoadingBgView
	 * read them later.
	 */
	private String autoDeviceId; // 自启终端电箱
	private String autoPasswork; // 自启终端密码
	private String autoDeviceName; // 自启终端电箱别名
	private String autoDeviceCity; // 自启终端电箱区域

	/**
	 * Last value from Tooles.checkNetState: 0 no network, 1 carrier network, 2 normal, judged by
	 * the texts shown for each.
	 */
	private int currNetworkNetState;
	/**
	 * Stays true until the screen hands over to another one; only then does onDestroy keep the
	 * search service alive.
	 */
	private boolean isStopService = true;// 是否停止搜索器件的服务

	/**
	 * Created on the main thread, so replies from IntefaceManager are handled on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// The WAN login follows only when the HTTP fetch left StaticDatas.deviceData set;
			// otherwise this case does nothing.
			case 1:
			{// http获取己登陆电箱，通过本机重新登陆
				String deviceId = autoDeviceId;
				String password = autoPasswork;
				if (StaticDatas.deviceData != null)
				{
					StaticDatas.deviceData.setPasswork(password);
					StaticDatas.WanORLan = "WAN";
					IntefaceManager.sendLogin(deviceId, password, this, false);
				}
			}
				break;

			case 2: // HTTP广域网登陆返回
			{// http登陆返回，MQTT重新登陆
				// A failed LAN login retries once over WAN. For example, a LAN failure sets
				// WanORLan to WAN and resends. A second failure then takes the else branch, shows
				// the message, and moves on offline after 1 s.
				if (autoDeviceId != null && StaticDatas.WanORLan.equals("LAN"))
				{
					StaticDatas.WanORLan = "WAN";
					IntefaceManager.sendLogin(autoDeviceId, autoPasswork, this, false);
				}
				else
				{
					String failMessage = "您连接的电箱不在线";
					if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
					{
						failMessage = StaticDatas.deviceData.getFailMessage();
					}
					messageView.setText(failMessage);
				
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							removeLoadingBgView();
						}
					}, 1000);
				}
				
			}
				break;

			// On success the device is marked online, and the saved name and city overwrite
			// whatever the login reply set. The SSID request is sent only when the login went over
			// WAN.
			case 3: // MQTT登陆成功
			{
				messageView.setText("登陆成功");
				if (StaticDatas.deviceData != null)
				{
					StaticDatas.deviceData.setLogin(true);
					StaticDatas.deviceData.setOnline(true);
					StaticDatas.deviceData.setName(autoDeviceName);
					StaticDatas.deviceData.setCity(autoDeviceCity);
					if (StaticDatas.WanORLan != null && StaticDatas.WanORLan.equals("WAN"))
					{
						IntefaceManager.sendGetSSID();
					}
				}
				Intent intent = new Intent(Appstart.this, MainActivity.class);
				startActivity(intent);
				isStopService = false;
				finish();
			}
				break;

			case 4: // MQTT登陆失败
			{
				// Same one-time LAN-to-WAN fallback as case 2, but the final failure shows a fixed
				// message.
				if (autoDeviceId != null && StaticDatas.WanORLan.equals("LAN"))
				{
					StaticDatas.WanORLan = "WAN";
					IntefaceManager.sendLogin(autoDeviceId, autoPasswork, this, false);
				}
				else
				{
					messageView.setText("登陆失败");
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							removeLoadingBgView();
						}
					}, 1000);
				}
			}
				break;
			default:
				break;
			}
		}

	};
}
