/*
 * Static helpers for an Android app that pick a storage folder, report network and Wi-Fi state,
 * check running services, build a self-dismissing loading dialog, and read and write small files.
 * Most of the persistence lives in SharedPreferences: a serialized DeviceData under "base64",
 * alarm ids and times under "NewAlarm", the camera type under "CameraData" and one-key switch
 * channels under "AKeySwitch". Several methods read the global StaticDatas.deviceData and use its
 * login id as part of a preference key, so they save or return nothing useful until that field is
 * set. channelState reads and prunes the shared StaticDatas.channelStates cache.
 */
package com.alvilix.toole;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelStateData;
import com.alvilix.model.DeviceData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.EncodingUtils;

/**
 * 通用工具类
 */
public class Tooles {
	/**
	 * 判断有没有SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		// Storage counts as usable only when it is mounted and also not removable; a mounted
		// removable card still gives false.
		boolean noSDCard = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.isExternalStorageRemovable();
		return !noSDCard;
	}

	
	/**
	 * 获取资源文件目录
	 * @param context
	 */
	public static String getBaseSaveUrl(Context context) {
		// The StaticDatas default survives only when external storage is usable but its path
		// string is empty.
		String baseSaveUrl = StaticDatas.baseSaveUrl;
		if (!checkSDCard()) {
			baseSaveUrl = context.getApplicationInfo().dataDir + "/GSZN";
		} else {
			String str = Environment.getExternalStorageDirectory().toString();
			if (str != null && str.length() > 0) {
				baseSaveUrl = str + "/GSZN";
			}
		}

		return baseSaveUrl;
	}
	
	
	
	/**
	 * 获取assessts目录下文件的管理对象
	 */
	public static AssetManager getAssetsManger(Context context){
		AssetManager am = context.getAssets();
		
		return am;
	}
	
	
	/**
	 * 读取文件内容并拼装成字符串
	 * @param is
	 */
	public static String readFilebyFilePath(InputStream is){
		// readLine drops line breaks, so the lines are joined with no separator, e.g. "a\nb"
		// becomes "ab".
		StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
        	isr = new InputStreamReader(is, "UTF-8");
        	br = new BufferedReader(isr);
        	String line = null;
   
        	while ((line = br.readLine()) != null) {
        		sb.append(line);
        	}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The caller's stream is closed here as well, so it cannot be reused after this call.
			try {
				is.close();
				isr.close();
				br.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
        
		return sb.toString();
	}
	
	
	
	/**
	 * 检查网络
	 * 
	 * @param context
	 * @return
	 */
	public static int checkNetState(Context context) {
		int netstate;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		State wifi = null;
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		State mobile = null;
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}

		// Wi-Fi is checked first, so a device on both Wi-Fi and mobile reports 2; getWifiName
		// relies on 2 meaning Wi-Fi.
		if (wifi != null && wifi == State.CONNECTED) {
			netstate = 2;
		} else if (mobile != null && mobile == State.CONNECTED) {
			netstate = 1;
		} else {
			netstate = 0;
		}

		return netstate;
	}

	/**
	 * 判断某个服务是否运行
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);

		// Only the first 100 running services are examined, and className must match the full
		// class name exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {

			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}
	
	/**
	 * 自定义loading框
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog createLoadingDialog(final Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// The dialog is returned without being shown; the caller must call show() itself.
		final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		// 20秒自动取消
		Handler hand = new Handler();
		hand.postDelayed(new Runnable() {
			public void run() {
				// After 20000 ms the dialog is dismissed only if it is still showing, so an
				// earlier dismiss by the caller is left alone.
				if (loadingDialog != null && loadingDialog.isShowing() && context != null) {
					loadingDialog.dismiss();
				}
			}
		}, 20000);
		return loadingDialog;
	}
	
	
	/**
	 * 保存登录数据
	 * 
	 * @param deviceData 设备参数信息
	 * @param context
	 */
	public static void saveLoginData(DeviceData deviceData,Context context) {
		// The object is Java-serialized, Base64-encoded and stored as a string; readLoginData
		// reverses these steps, so DeviceData must stay Serializable and keep a compatible class
		// form.
		SharedPreferences userSettings = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
		if (deviceData != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建内存流对象
			ObjectOutputStream oos=null;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(deviceData);//序列化设备数据
				String oAuth_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
				Editor editor = userSettings.edit();
				// clear() removes every key in the "base64" file before the write, so only
				// "loginData" remains.
				editor.clear();
				editor.putString("loginData", oAuth_Base64);
				editor.commit();
			} catch (IOException e) {
				
			}
		}
		else{
			// Passing null clears the stored login, and readLoginData then returns null.
			Editor editor = userSettings.edit();
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * 获取本地保存的登录信息
	 * @return  设备参数信息
	 */
	public static DeviceData readLoginData(Context context) {
		DeviceData dData=null;
		// Any decode, stream or class failure is logged and leaves dData null, so null means that
		// no readable login was stored.
		SharedPreferences userSettings = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
		String oAuth_Base64 = userSettings.getString("loginData", "");
		byte[] baos = Base64.decodeBase64(oAuth_Base64.getBytes());
		ByteArrayInputStream byt=new ByteArrayInputStream(baos);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(byt);
			try {
				dData=(DeviceData)ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}//读取设备对象
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return dData;
	}
	
	
	/**
	 * 缓存文件的方法
	 * 
	 * @param fileName
	 *            cache 的文件名
	 * @param response
	 *            多写入缓存文件中的内容
	 */
	public static synchronized void saveCacheFile(String fileName, String response) {
		// The method is synchronized on the class, so two cache writes cannot interleave even for
		// different files.
		FileWriter fw = null;
		PrintWriter out = null;
		BufferedWriter bw = null;
		File file = null;
		try {
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (file.exists()) {
				// The append flag is false, so each call replaces the whole file content.
				fw = new FileWriter(file,false);
				bw = new BufferedWriter(fw);
				out = new PrintWriter(bw);
				out.write(response);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
					out = null;
				}
				if (bw != null) {
					bw.close();
					bw = null;
				}
				if (fw != null) {
					fw.close();
					fw = null;
				}
			} catch (IOException e) {
			}

			System.gc();
		}
	}


	/**
	 * 读取缓存文件内容的方法
	 * 
	 * @param fileName
	 *            cache 的文件名
	 * @return 文件内容，读取失败则返回空字符串
	 */
	public static String readCacheFile(String fileName) throws IOException {
		String result = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			// available() is taken as the file size, and a single read fills the buffer; on any
			// failure result stays "".
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);

			result = EncodingUtils.getString(buffer, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return result;
	}
	
	
	 
	  /**
	 * 根据通道名称，获取对应的图标
	 * @param name   通道的名称
	 */
	public static int getChannelIcon(String name){
		  // The map holds the icon for each keyword, and the list sets the order in which keywords
		  // are tried; the first keyword contained in the name wins.
		  HashMap<String, Integer> map = new HashMap<String, Integer>();//对应名称的图标资源ID
		  //图标匹配的顺序
		  List<String> list = new ArrayList<String>();
		  
		  map.put("总路", R.drawable.switch_icon1);
		  map.put("客厅", R.drawable.switch_icon2);
		  map.put("主卧", R.drawable.switch_icon3);
		  map.put("主房", R.drawable.switch_icon3);
		  map.put("客卧", R.drawable.switch_icon4);
		  map.put("次卧", R.drawable.switch_icon4);
		  map.put("客房", R.drawable.switch_icon6);
		  map.put("厨房", R.drawable.switch_icon5);
		  map.put("餐厅", R.drawable.switch_icon7);
		  map.put("主卫", R.drawable.switch_icon8);
		  map.put("客卫", R.drawable.switch_icon8);
		  map.put("厅", R.drawable.switch_icon2);
		  map.put("卧", R.drawable.switch_icon3);
		  map.put("厨", R.drawable.switch_icon5);
		  map.put("房", R.drawable.switch_icon6);
		  map.put("餐", R.drawable.switch_icon7);
		  map.put("卫", R.drawable.switch_icon8);
		  map.put("空调", R.drawable.switch_icon9);
		  map.put("照明", R.drawable.switch_icon10);
		  map.put("灯", R.drawable.switch_icon10);
		  // Appliance words come first, so "客厅空调" gets switch_icon9 rather than the room icon
		  // switch_icon2.
		  list.add("空调");
		  list.add("照明");
		  list.add("灯");
		  
		  // Two-character room names come before the single characters, so "主房" gets switch_icon3
		  // before "房" can give switch_icon6.
		  list.add("总路");
		  list.add("客厅");
		  list.add("主卧");
		  list.add("主房");
		  list.add("客卧");
		  list.add("次卧");
		  list.add("客房");
		  list.add("厨房");
		  list.add("餐厅");
		  list.add("主卫");
		  list.add("客卫");
		  list.add("厅");
		  list.add("卧");
		  list.add("房");
		  list.add("厨");
		  list.add("餐");
		  list.add("卫");
		  
		  // This icon stays when name is null, empty or contains none of the keywords.
		  int icon=R.drawable.switch_icon0;   //默认图标
		  //根据名称判断使用哪个图标
		  if(name!=null&&name.length()>0){
			  for (String str : list) {
				if(name.contains(str)){
					icon=map.get(str);
					break;
				}
			}
		  }
		  
		  return icon;
	  }
	  
	  
	
	 /**
	  * MD5加密，返回16位的结果
	 * @param val 
	 */
	public static String MD5(String val){
		  MessageDigest md5 = null;
		  String psw = null;
		  try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes the bytes of
			// that charset.
			md5.update(val.getBytes());
			
			byte[] m = md5.digest();//加密
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < m.length; i++) {
				int a = m[i];
				// Bytes are signed, so a negative value is shifted into 0..255; for example -1
				// becomes 255 and prints "ff".
				if (a < 0)
					a = 256 + a;
				// Values under 16 get a leading zero, e.g. 10 becomes "0a", so every byte gives
				// two digits.
				if (a < 16)
					sb.append("0");
				sb.append(Integer.toHexString(a));
			}
			// The 32-digit hex string is cut to its middle 16 characters, indices 8 to 23. Any
			// exception, including a null val, leaves psw null.
			psw = sb.toString().substring(8,24);
	        
		} catch (Exception e) {
		}
		  
		  return psw;
	 }
	
	
	/**
	 * 获取某一回路的状态
	 * @return
	 */
	public static String channelState(String channel){
		String result=null;
		// In LAN mode with a logged-in device the whole state cache is emptied and null is
		// returned.
		if(StaticDatas.WanORLan.equals("LAN")&&StaticDatas.deviceData!=null){
			StaticDatas.channelStates.clear();
		}
		else{
			if(channel!=null&&channel.length()>0){
				ChannelStateData statedata=StaticDatas.channelStates.get(channel);
				if(statedata!=null&&statedata.getDate()!=null){
					 SimpleDateFormat simpleDateFormat =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
					 String curDate=simpleDateFormat.format(new Date());
					 String endDate=statedata.getDate();
					 
					 try {
						// The current time is formatted and parsed back so that both sides are
						// whole seconds before they are subtracted.
						Date date1=simpleDateFormat.parse(curDate);
						Date date2=simpleDateFormat.parse(endDate); 
						long diff=date1.getTime()-date2.getTime();//这样得到的差值是毫秒级别
						long seconds=diff/1000;
						
						// A state stored at 12:00:00 and read at 12:00:30 is 30 s old and is
						// returned as "true" or "false". An age of 1 s or less, exactly 50 s, or a
						// negative age returns null and keeps the entry.
						if(seconds>1&&seconds<50){
							if(statedata.isState()){
								result="true";
							}
							else{
								result="false";
							}
						}
						else if(seconds>50){
							StaticDatas.channelStates.remove(channel);   //移除超时的回路
						}
					 } catch (Exception e) {
					
					 }
				}
			}
		}
		
		return result;
	}
	
	
	
	 /**
	  * Ping设备的IP地址
	 * @param ipaddress  设备的IP地址 
	 */
	public  static boolean pingDeviceIp(String ipaddress){
		// result starts true, so a null or empty address, or an exec failure, returns true.
		boolean result=true;
		if(ipaddress!=null&&ipaddress.length()>0){
			try {
				// 地址作为单独参数传入，避免被拆分成额外的命令参数
				Process pro = Runtime.getRuntime().exec(new String[] { "/system/bin/ping", "-c", "1", ipaddress });
	            int i = pro.waitFor();
	            if (i == 0) {
	               result=true;
	            }else {
	            	result=false;
	            }
				
			} catch (Exception e) {
			}
		}
		
		
		
		return result;
	}
	
	
	
	/**
	 * 获取对应的报警信息提示
	 * @param info   告警类型
	 */
	public static  String  getAlarmTig(String info){
		String str="";
		if(info!=null&&info.length()>0){
			// Branch order matters: "漏电保护自检正常" matches here, but "漏电保护不正常" fails the "不" test and
			// falls to the next branch.
			if(info.contains("漏电保护")&&info.contains("正常")&&!info.contains("不")){
				str="自检已完成";
			}
			else if(info.contains("漏电保护")&&(info.contains("不正常")||info.contains("未完成"))){
				str="请报修";
			}
			else if(info.equals("通讯告警")||info.equals("防雷告警")||info.equals("浪涌报警")||info.contains("预警")){
				str="";
			}
			else{
				// Every other non-empty alarm text maps to "已断电"; null or empty input returns "".
				str="已断电";
			}
		}
		
		return str;
	}
	
	
	
	
	/**
	 * 推送注册入口，当前不做任何处理
	 * @param context
	 * @param key   登录的用户名
	 */
	public static void registerXGPush(Context context,String key){
	}
	
	
	
	/**
	 * 保存最新的设备告警记录ID
	 * @param context
	 * @param autoid   最新告警记录的自增ID
	 * @param device_sn  设备标识
	 */
	public  static void saveNewAlarm(Context context,String autoid,String device_sn){
		// Nothing is stored for an empty device_sn, an empty autoid or the value "-1".
		if(device_sn!=null&&device_sn.length()>0&&autoid!=null&&autoid.length()>0&&!autoid.equals("-1")){
			SharedPreferences sp=context.getSharedPreferences("NewAlarm", Context.MODE_PRIVATE);
			Editor editor=sp.edit();
			editor.putString(device_sn, autoid);
			editor.commit();
		}
	}
	
	
	
	
	/**
	 * 获取最新的设备告警记录ID
	 * @param context
	 */
	public static  String getNewAlarm(Context context){
		String autoid=null;
		// The lookup key is the current login id, so only a value saved with that same string as
		// device_sn is found. The result is null with no login and "" when nothing was saved.
		if(StaticDatas.deviceData!=null&&
				StaticDatas.deviceData.getLoginId()!=null&&StaticDatas.deviceData.getLoginId().length()>0){
			SharedPreferences sp=context.getSharedPreferences("NewAlarm", Context.MODE_PRIVATE);
			autoid=sp.getString(StaticDatas.deviceData.getLoginId(), "");
		}
		
		return autoid;
	}
	
	
	
	
	/**
	 * 根据年份和月份获取对应的日份个数
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return
	 */
	public  static int getMaxDayByYearMonth(int year, int month) {
		int day = 1;
		Calendar ca = Calendar.getInstance();
		// Calendar months are zero-based, so month is reduced by one. The day is set to 1 so that
		// today's date cannot roll the month over; for example 2024 and 2 give 29.
		ca.set(year, month - 1, day);
		return ca.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	
	
	/** 
	 * 判断是否为整数 
	 * @param str 传入的字符串 
	 * @return 是整数返回true,否则返回false 
	 */  
	public static boolean isInteger(String str) {  
	        try {  
	            // Values outside the int range fail, so "2147483648" returns false, and so does
	            // null.
	            Integer.parseInt(str);
	            return true;  
	        } catch (NumberFormatException e) {  
	            return false;  
	        }  
	}  
	
	
	/** 
	 * 判断是否为小数 
	 * @param str 传入的字符串 
	 * @return 是小数返回true,否则返回false 
	 */  
	public static boolean isDouble(String str) {  
	        try {  
	            Double.parseDouble(str);
	            // Only text containing a dot counts, so "1.5" returns true, while "1e3" parses but
	            // returns false.
	            if(str.contains(".")){
	            	return true;  
	            }
	        } catch (NumberFormatException e) {  
	            
	        }  
	        return false;
	}
	
	
	/** 
	 * 判断是否为数字
	 * @param str 传入的字符串 
	 * @return是数字返回true,否则返回false
	 */
	public  static boolean isNumber(String str){
		  // "3" passes through isInteger and "3.0" through isDouble.
		  return isInteger(str)||isDouble(str);
	}
	
	
	/**
	 * 按指定格式获取当前时间
	 * @return
	 */
	public  static String  getCurrentTime(String dateStr){
		String currentTime;
		Date date = new Date();
		// The pattern is given by the caller and formatted in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(dateStr,Locale.getDefault());
		currentTime = sdf.format(date);
		return currentTime;
	}
	
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public  static String  getCurrentTime(){
		return  getCurrentTime("yyyy/MM/dd HH:mm:ss");
	}
	
	
	
	/**
	 * 获取Wifi的名称
	 * @param context
	 * @return
	 */
	public static  String  getWifiName(Context context){
		String str=null;
		// Returns null unless checkNetState reports Wi-Fi.
		if(checkNetState(context)==2){
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(wifiInfo!=null){
					str=wifiInfo.getSSID();
				}
				// The SSID comes back wrapped in double quotes, so the quotes are stripped before
				// the unknown-SSID check.
				if(str!=null&&str.length()>0)		str=str.replace("\"", "");
				
				// The placeholder the system gives when the SSID cannot be read is turned into "".
				if(str!=null&&str.endsWith("<unknown ssid>")){
					str="";
				}
			} catch (Exception e) {
			}
		}
		
		return str;
	}
	
	
	
	/**
	 * 保存摄像头类型
	 * @param type    摄像头类型
	 */
	public  static  void saveCameraType(String type,Context context){
		SharedPreferences userSettings = context.getSharedPreferences("CameraData", Context.MODE_PRIVATE);
		if (type != null) {
			Editor editor = userSettings.edit();
			// clear() empties "CameraData" first, so "type" is its only key; a null type leaves
			// the file empty and getCameraType then returns null.
			editor.clear();
			editor.putString("type", type);
			editor.commit();
		}
		else{
			Editor editor = userSettings.edit();
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * 获取摄像头类型
	 * @return  摄像头类型
	 */
	public static String getCameraType(Context context) {
		SharedPreferences userSettings = context.getSharedPreferences("CameraData", Context.MODE_PRIVATE);
		String type = userSettings.getString("type", null);
	    
		return type;
	}
	
	
	
	
	/**
	 * 保存一键开关的回路信息
	 * @param chennels  回路名称  ，用 , 分隔开
	 */
	public  static  void saveAKeySwitch(String chennels,Context context){
		// A null list is stored as "", which getAKeySwitch cannot tell apart from no saved value.
		if(chennels==null) chennels="";
		if(StaticDatas.deviceData != null&&StaticDatas.deviceData.getLoginId()!=null){
			SharedPreferences sp=context.getSharedPreferences("AKeySwitch", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// The key carries the login id, so each login keeps its own channel list; without a
			// login nothing is saved.
			String key="AKeySwitch_"+StaticDatas.deviceData.getLoginId();
			editor.putString(key, chennels);
			editor.commit();
		}
	}
	
	/**
	 * 获取一键开关的回路信息
	 * @return  回路名称
	 */
	public static String getAKeySwitch(Context context) {
		String chennels="";
		if(StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null){
			SharedPreferences sp=context.getSharedPreferences("AKeySwitch", Context.MODE_PRIVATE);
			String key="AKeySwitch_"+StaticDatas.deviceData.getLoginId();
			chennels = sp.getString(key, "");
		}
	    
		return  chennels;
	}
	
	
	/**
	 * 保存设备的最新告警时间
	 * @param alarmtime    告警时间
	 * @param context
	 */
	public  static void saveNewAlarmTime(String alarmtime,Context context){
		if(alarmtime!=null){
			if(StaticDatas.deviceData != null&&StaticDatas.deviceData.getLoginId()!=null){
				SharedPreferences sp=context.getSharedPreferences("NewAlarm", Context.MODE_PRIVATE);
				Editor editor=sp.edit();
				// The "newAlarm_" prefix keeps these time keys apart from the device-id keys that
				// saveNewAlarm writes in the same "NewAlarm" file.
				String key="newAlarm_"+StaticDatas.deviceData.getLoginId();
				editor.putString(key,alarmtime);
				editor.commit();
			}
		}
	}
	
	
	
	/**
	 * 获取已读取的设备告警记录的时间
	 * @param context
	 */
	public static  String getNewAlarmTime(Context context){
		String time="";
		// Returns "" when there is no login or no time has been saved for this login id.
		if(StaticDatas.deviceData != null&&StaticDatas.deviceData.getLoginId()!=null){
			SharedPreferences sp=context.getSharedPreferences("NewAlarm", Context.MODE_PRIVATE);
			String key="newAlarm_"+StaticDatas.deviceData.getLoginId();
			time=sp.getString(key,"");
		}
		return time;
	}
	
	

}
