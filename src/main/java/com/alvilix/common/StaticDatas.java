/*
 * Holds the app-wide mutable state as public static fields with no synchronization. This includes
 * the connection mode, the server host, the selected device, the latest real-time data and several
 * keyed maps. The poller threads read deviceData, WanORLan and client on every pass, while
 * response handlers write realTimeData and cache files. A new device selection is therefore picked
 * up on each poller's next pass.
 */
package com.alvilix.common;

import com.alvilix.activity.MainActivity;
import com.alvilix.model.AccountLoginData;
import com.alvilix.model.AlarmData;
import com.alvilix.model.AlarmRecData;
import com.alvilix.model.ChannelData;
import com.alvilix.model.ChannelStateData;
import com.alvilix.model.DeviceData;
import com.alvilix.model.EleApplData;
import com.alvilix.model.EleApplRecData;
import com.alvilix.model.RealTimeData;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.List;

public class StaticDatas {
	/**
	 * All cache files go under this root plus "/Cache/", named by kind and login id, for example
	 * realTime_ followed by the login id.
	 */
	public static String baseSaveUrl = "/sdcard/GSZN";
	public static String ServerIP = "app.server.example";
	/**
	 * Any value other than exactly "LAN" makes GetURL return server endpoints.
	 */
	public static String WanORLan = "WAN";
	public static HashMap<String, DeviceData> deviceDatas = new HashMap<String, DeviceData>();
	/**
	 * A null value means no device is selected, and every poller then skips its request on that
	 * pass.
	 */
	public static DeviceData deviceData = null;
	public static RealTimeData realTimeData = null;
	public static HashMap<String, String> nodeDatas = new HashMap<String, String>();
	public static HashMap<String, ChannelData> channelDatas = new HashMap<String, ChannelData>();
	public static EleApplData eleApplData = null;
	public static HashMap<String, List<EleApplRecData>> channelEleAppDatas = new HashMap<String, List<EleApplRecData>>();
	public static AlarmData alarmData = null;
	public static HashMap<String, HashMap<String, AlarmRecData>> eleAppStateDatas = new HashMap<String, HashMap<String, AlarmRecData>>();
	public static boolean isShowNewAlarm = true;
	public static HashMap<String, ChannelStateData> channelStates = new HashMap<String, ChannelStateData>();
	/**
	 * When this is non-null, Power, RealTime and Timer send through it instead of their own
	 * clients. Wifis always uses its own.
	 */
	public static AsyncHttpClient client = null;
	public static MainActivity mainActivity = null;
	public static boolean isActive = false;
	// The pollers' broadcasts that carry their data are sent and received under this permission,
	// which only apps signed as this one hold (AndroidManifest.xml).
	public static final String PERMISSION = "com.alvilix.activity.permission.UPDATE";
	// --------------------用户登录后使用-----------------------------
	// 用户登录后的数据暂存
	public static AccountLoginData accountData = null;
	public static AsyncHttpClient accountClient = null;

}
