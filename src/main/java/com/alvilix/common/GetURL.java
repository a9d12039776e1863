/*
 * Builds the HTTP endpoint strings that the pollers and other callers post to. Each call picks
 * either the selected device's own web server or the central server on port 8080. Most methods
 * read StaticDatas.WanORLan and StaticDatas.deviceData at call time and return a device address
 * only while the mode is exactly "LAN" and a device is selected; otherwise they return the server
 * path. Nothing is cached, so a change to those statics redirects the very next request. The
 * logout, weather, account, uptown and link methods never look at the mode.
 */
package com.alvilix.common;

public class GetURL {

	// 设备登录接口
	public static String getLoginURL(String loginID, String passwork) {
		String url = "";
		// The match is case sensitive, so a mode of "lan" or any other value takes the server
		// branch, as does a LAN mode with no selected device.
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/login.htm?nam="
					+ loginID + "&pwd=" + passwork;
		} else {
			// The server form uses different keys: the login id travels as mac and the password as
			// password, on the ebxlogin path.
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/ebxlogin.ajax?mac=" + loginID + "&password="
					+ passwork;
		}
		return url;
	}

	// 设备控制命令接口
	public static String getPostCMDURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// Neither form has a query string, so any command data must go in the body of the
			// caller's POST.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/postctrl.htm";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/remotectrl.ajax";
		}
		return url;
	}

	// 获取设备实时数据接口
	public static String getRealTimeURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// RealTime requests this every two seconds, so a mode switch takes effect on its next
			// pass.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/realtime.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/channels.ajax";
		}
		return url;
	}

	// 获取设备状态数据接口
	public static String getDevicesURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/devices.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/devices.ajax";
		}
		return url;
	}

	// 获取设备输出告警记录接口
	public static String getAlarmURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/alarm.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/alarms.ajax";
		}
		return url;
	}

	// 获取定时参数接口
	public static String getTimerURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// Timer requests this every three seconds and adds LGID and LGPW to the body in LAN
			// mode, or autoid otherwise.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/timer.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/timers.ajax";
		}
		return url;
	}

	// 获取功率数据接口
	public static String getPowerURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// Power requests this every ten seconds until a reply carries data.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/powercompute.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/powers.ajax";
		}
		return url;
	}

	// 获取漏电保护和故障保护接口
	public static String getLeakDataURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// Both leakage and fault protection come from the general configuration resource:
			// config.xml on the device and configs.ajax on the server.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/config.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/configs.ajax";
		}
		return url;
	}

	// 获取天气预报数据接口
	public static String getWeatherURL(String cityName) {
		// The city name is appended as given, and this address never depends on the LAN/WAN mode
		// or the selected device.
		String url = "http://wthrcdn.etouch.cn/weather_mini?city=" + cityName;
		return url;
	}

	// 退出设备登录接口
	public static String getLogoutURL() {
		// Logout has no device form and always targets the server, even in LAN mode.
		String url = "http://" + StaticDatas.ServerIP
				+ ":8080/app/logout.ajax";
		return url;
	}

	// 获取按小时统计电量接口
	public static String getPowerHourURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			// The hourly and daily statistics methods below all keep one pairing: a .xml file on
			// the device and a matching .ajax query under /app/query on the server.
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/hourPowers.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/hourPowers.ajax";
		}
		return url;
	};

	// 获取按天统计电量接口
	public static String getPowerDayURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/dayPowers.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/dayPowers.ajax";
		}
		return url;
	};

	// 获取按小时统计电压接口
	public static String getVoltageHourURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/hourVoltages.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/hourVoltages.ajax";
		}
		return url;
	};

	/**
	 * 获取按天统计电压接口
	 */
	public static String getVoltageDayURL() {
		String url = "";
		if (StaticDatas.WanORLan.equals("LAN")
				&& StaticDatas.deviceData != null) {
			url = "http://" + StaticDatas.deviceData.getIp() + ":"
					+ StaticDatas.deviceData.getPort() + "/dayVoltages.xml";
		} else {
			url = "http://" + StaticDatas.ServerIP
					+ ":8080/app/query/dayVoltages.ajax";
		}
		return url;
	};

	/**
	 * 获取账号登录接口
	 */
	public static String getAccountLoginURL() {
		// The account-level methods from here on ignore both the mode and the selected device and
		// always address the server.
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/login.ajax";
	};

	/**
	 * 获取报警列表数据接口
	 */
	public static String getUptownAlarmsURL() {
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/uptownAlarms.ajax";
	};

	/**
	 * 获取报警历史数据接口
	 */
	public static String getUptownMonthAlarmsURL() {
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/uptownMonthAlarms.ajax";
	};

	/**
	 * 获取电压数据按小时统计数据接口
	 */
	public static String getUptownHoursOfDayVoltageURL() {
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/uptownHoursOfDayVoltage.ajax";
	};
	
	/**
	 * 获取电压数据按天统计数据接口
	 */
	public static String getUptownDaysOfMonthVoltageURL() {
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/uptownDaysOfMonthVoltage.ajax";
	};

	/**
	 * 获取用电数据按小时统计数据接口
	 */
	public static String getUptownHoursOfDayPowerURL() {
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/uptownHoursOfDayPower.ajax";
	};
	
	/**
	 * 获取点位器Wifi参数接口
	 */
	public static String getWifisURL() {
		// This reads deviceData with no mode or null check, so a device must be selected before
		// calling it. Wifis calls it only while a device is online in LAN mode.
		return "http://" + StaticDatas.deviceData.getIp() + ":"
				+ StaticDatas.deviceData.getPort() + "/wifis.xml";
	}

	/**
	 * 获取电箱LINK记录(IP和端口)接口
	 */
	public static String getHTTPDeviceURL(String loginID) {
		// The login id is sent as mac, the same key the server login uses.
		return "http://" + StaticDatas.ServerIP
				+ ":8080/app/query/link.ajax?mac=" + loginID;
	}

}
