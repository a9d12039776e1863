/*
 * Builds and sends every request the app makes to the box, the server and the property account
 * service, and turns each reply into a Handler message. All calls go through a few helpers. params
 * and form build the fields; sendCMD sends commands whose success analyticalCMD decides; sendData
 * and sendChart send queries whose reply is parsed by kind; login and sendAccountLogin store the
 * client that later calls reuse. The shared state is StaticDatas.client and accountClient, set
 * only after a successful login, and WanORLan, which decides whether LAN credentials are added.
 * Message codes differ from call to call, so each caller must match the what values of the method
 * it uses.
 */
package com.alvilix.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alvilix.model.ChannelData;
import com.alvilix.model.ChannelStateData;
import com.alvilix.model.DeviceData;
import com.alvilix.model.EleApplRecData;
import com.alvilix.model.ElectricityData;
import com.alvilix.model.TimerRecData;
import com.alvilix.model.TimezoneData;
import com.alvilix.model.WeatherData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 电箱(局域网)和服务器(广域网)的接口请求。参数名和回复格式见 stubs/server/standin/StandIn.java 的协议表。
 * 回复在主线程交给调用者的Handler(可为null)。
 */
public class IntefaceManager {
	/**
	 * Selectors for parse(); any value other than the first six, LEAK included, falls through to
	 * the leak parser.
	 */
	private static final int POWER_HOUR = 0, POWER_DAY = 1, VOLTAGE_HOUR = 2,
			VOLTAGE_DAY = 3, UPTOWN_ALARMS = 4, MONTH_ALARMS = 5, LEAK = 6;

	/** 回复：status 为HTTP状态码，连接失败时为0且内容为空 */
	private static abstract class Reply extends AsyncHttpResponseHandler {
		abstract void onReply(int status, String response);

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String response = "";
			try {
				// A successful reply with no body becomes the empty string, never null.
				if (responseBody != null) {
					response = new String(responseBody, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			onReply(statusCode, response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			onReply(0, "");
		}
	}

	/**
	 * Until a login has stored a client, this returns a new client on every call.
	 */
	private static AsyncHttpClient getClient() {
		return StaticDatas.client != null ? StaticDatas.client
				: new AsyncHttpClient();
	}

	private static AsyncHttpClient getAccountClient() {
		return StaticDatas.accountClient != null ? StaticDatas.accountClient
				: new AsyncHttpClient();
	}

	/**
	 * With a null handler the request is still sent, but nobody is told the result.
	 */
	private static void send(Handler handler, int what, Bundle b) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			if (b != null) {
				msg.setData(b);
			}
			handler.sendMessage(msg);
		}
	}

	private static Bundle bundle(String key, Serializable data) {
		Bundle b = new Bundle();
		b.putSerializable(key, data);
		return b;
	}

	/** 成对的参数名和值，值为null的不发送 */
	private static RequestParams form(String... kv) {
		RequestParams params = new RequestParams();
		// The test i + 1 < kv.length drops a trailing name that has no value. With no pairs, as in
		// params(null), the loop does not run.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return params;
	}

	/** 电箱参数：命令名cmd(可为null)，局域网时加上登录号和密码 LGID/LGPW */
	static RequestParams params(String cmd, String... kv) {
		RequestParams params = form(kv);
		params.put("cmd", cmd);
		// Credentials are added only in LAN mode with a current box, and then they go with every
		// command and query built here.
		if (StaticDatas.WanORLan.equals("LAN") && StaticDatas.deviceData != null) {
			params.put("LGID", StaticDatas.deviceData.getLoginId());
			params.put("LGPW", StaticDatas.deviceData.getPasswork());
		}
		return params;
	}

	/** 月、日去掉前导0："05" 为 "5" */
	private static String number(String value) {
		// The lookahead keeps the last digit, so "00" becomes "0", while "10" is left untouched.
		return value == null ? null : value.replaceFirst("^0+(?=\\d)", "");
	}

	private static String join(List<String> datas) {
		StringBuilder sb = new StringBuilder();
		for (String data : datas) {
			// A comma goes before every item but the first: {"1","3"} gives "1,3", and an empty
			// list gives "".
			sb.append(sb.length() > 0 ? "," : "").append(data);
		}
		return sb.toString();
	}

	/** 缓存回复，同 RealTime */
	static void saveCache(String name, String response) {
		// Cached only for a known, online box with a non-empty reply. The file name is the prefix
		// followed by the login id, for example "electricity_" plus the id.
		if (StaticDatas.deviceData != null
				&& StaticDatas.deviceData.getLoginId() != null
				&& response.length() > 0 && StaticDatas.deviceData.isOnline()) {
			Tooles.saveCacheFile(StaticDatas.baseSaveUrl + "/Cache/" + name
					+ StaticDatas.deviceData.getLoginId(), response);
		}
	}

	private static void sendCMD(RequestParams params, Handler handler,
			int ok, int fail, Bundle b) {
		sendCMD(params, handler, ok, fail, b, null);
	}

	/** 控制命令：analyticalCMD 返回null时执行 done(可为null)并发 ok(带 b)，否则发 fail */
	private static void sendCMD(RequestParams params, final Handler handler,
			final int ok, final int fail, final Bundle b, final Runnable done) {
		getClient().post(GetURL.getPostCMDURL(), params, new Reply() {
			void onReply(int status, String response) {
				// Success is decided only by analyticalCMD returning null. done runs before the ok
				// message, so the handler already sees its effect.
				if (AnalyticalTooles.analyticalCMD(response) == null) {
					if (done != null) {
						done.run();
					}
					send(handler, ok, b);
				} else {
					send(handler, fail, null);
				}
			}
		});
	}

	/** 查询：连接失败发 fail，否则发 ok，Bundle key 为解析结果 */
	private static void sendData(AsyncHttpClient client, String url,
			RequestParams params, final int kind, final String key,
			final int ok, final int fail, final Handler handler) {
		client.post(url, params, new Reply() {
			void onReply(int status, String response) {
				// Only a lost connection counts as failure; every reply that reaches onSuccess is
				// parsed and sent as ok.
				if (status == 0) {
					send(handler, fail, null);
				} else {
					send(handler, ok, bundle(key, parse(kind, response)));
				}
			}
		});
	}

	private static Serializable parse(int kind, String json) {
		switch (kind) {
		case POWER_HOUR:
			return AnalyticalTooles.analyticalPowerHour(json);
		case POWER_DAY:
			return AnalyticalTooles.analyticalPowerDay(json);
		case VOLTAGE_HOUR:
			return AnalyticalTooles.analyticalVoltageHour(json);
		case VOLTAGE_DAY:
			return AnalyticalTooles.analyticalVoltageDay(json);
		case UPTOWN_ALARMS:
			return AnalyticalTooles.analyticalUptownAlarms(json);
		case MONTH_ALARMS:
			return AnalyticalTooles.analyticalUptownMonthAlarms(json);
		default:
			return AnalyticalTooles.analyticalLeak(json);
		}
	}

	/** 图表：date 从下标 from 起为 {年, 月} 或 {年, 月, 日}；成功发1，Bundle "Data"，失败发2 */
	private static void sendChart(AsyncHttpClient client, String url,
			RequestParams params, String[] date, int from, int kind,
			Handler handler) {
		// date must have at least from + 2 items, and day is sent only when one more follows. For
		// {build, year, "05", "07"} with from 1, month goes out as "5" and day as "7".
		params.put("year", date[from]);
		params.put("month", number(date[from + 1]));
		if (date.length > from + 2) {
			params.put("day", number(date[from + 2]));
		}
		sendData(client, url, params, kind, "Data", 1, 2, handler);
	}

	// ---------------------- 登录 ----------------------

	/** 登录成功发3，失败发2；isLogin 时这个连接成为当前连接 StaticDatas.client */
	private static void login(String url, final boolean isAdd,
			final boolean isLAN, final boolean isLogin, final Handler handler) {
		// A login that is not meant to become current uses its own client, so testing another box
		// leaves StaticDatas.client untouched.
		final AsyncHttpClient client = isLogin ? getClient()
				: new AsyncHttpClient();
		client.get(url, new Reply() {
			void onReply(int status, String response) {
				boolean login = AnalyticalTooles.analyticalLoginData(response,
						isAdd, isLAN, isLogin, status);
				// The client is stored only when the login both succeeded and was meant as the
				// current one; later getClient calls then reuse it.
				if (login && isLogin) {
					StaticDatas.client = client;
				}
				// CheckDeviceState reads 3 as online and 2 as offline.
				send(handler, login ? 3 : 2, null);
			}
		});
	}

	/** 登录当前电箱(WanORLan 决定局域网或服务器) */
	public static void sendLogin(String loginId, String passwork,
			Handler handler, boolean isAdd) {
		// isLAN is true only in LAN mode with a current box, and analyticalLoginData receives it
		// along with isAdd.
		login(GetURL.getLoginURL(loginId, passwork), isAdd,
				StaticDatas.WanORLan.equals("LAN") && StaticDatas.deviceData != null,
				true, handler);
	}

	/** 在局域网内登录搜索到的电箱 */
	public static void sendLogin(DeviceData data, Handler handler,
			boolean isAdd, boolean isLogin) {
		// Goes straight to the box's own IP and port from discovery; the login id and password
		// travel in the query string.
		login("http://" + data.getIp() + ":" + data.getPort()
				+ "/login.htm?nam=" + data.getLoginId() + "&pwd="
				+ data.getPasswork(), isAdd, true, isLogin, handler);
	}

	/** 通过服务器登录电箱 */
	public static void sendServiceLogin(String loginId, String passwork,
			Handler handler, boolean isAdd, boolean isLogin) {
		login("http://" + StaticDatas.ServerIP + ":8080/app/ebxlogin.ajax?mac="
				+ loginId + "&password=" + passwork, isAdd, false, isLogin,
				handler);
	}

	/** 从服务器取电箱的LINK记录(IP和端口)：成功发1，否则发2 */
	public static void sendHTTPGetDevice(String loginId, final Handler handler) {
		// Uses a fresh client each time, so it does not depend on any login.
		new AsyncHttpClient().get(GetURL.getHTTPDeviceURL(loginId), new Reply() {
			void onReply(int status, String response) {
				send(handler, AnalyticalTooles
						.analyticalHTTPGetDeviceData(response) ? 1 : 2, null);
			}
		});
	}

	public static void sendGetSSID() {
		// Uses the leak-data URL and hands the reply to analyticalSSID; no handler is told the
		// result.
		getClient().post(GetURL.getLeakDataURL(), params(null), new Reply() {
			void onReply(int status, String response) {
				AnalyticalTooles.analyticalSSID(response);
			}
		});
	}

	public static void sendLogout() {
		getClient().post(GetURL.getLogoutURL(), new Reply() {
			void onReply(int status, String response) {
			}
		});
	}

	/** 修改电箱登录密码(局域网) */
	public static void sendChangePassword(String oldPassword,
			String newPassword, Handler handler, Context context) {
		RequestParams params = params("password", "newpwd", newPassword);
		// This put sets LGPW to oldPassword, replacing the stored password that params adds in LAN
		// mode.
		params.put("LGPW", oldPassword);
		sendCMD(params, handler, 1, 2, null);
	}

	// ---------------------- 主页 ----------------------

	public static void sendWeather(String city, final Handler handler) {
		// A null or empty city sends no request, and the handler gets no message.
		if (city == null || city.length() == 0) {
			return;
		}
		new AsyncHttpClient().get(GetURL.getWeatherURL(city), new Reply() {
			void onReply(int status, String response) {
				WeatherData data = AnalyticalTooles.analyticalWeatherData(response);
				if (data != null) {
					Bundle b = new Bundle();
					b.putParcelable("WeatherData", data);
					send(handler, 1, b);
				}
			}
		});
	}

	/** 用电量：有数据时发2，Bundle "ElectricityData" */
	public static void sendElectricity(final Handler handler) {
		getClient().post(GetURL.getPowerURL(), params(null), new Reply() {
			void onReply(int status, String response) {
				ElectricityData data = AnalyticalTooles
						.analyticalElectricityData(response);
				// Nothing is sent on a lost connection or an unparsed reply, so the handler must
				// keep whatever it showed before.
				if (data.getVerId() != null) {
					saveCache("electricity_", response);
					send(handler, 2, bundle("ElectricityData", data));
				}
			}
		});
	}

	// ---------------------- 线路 ----------------------

	/** 开关线路，ids 为逗号分隔的线路号；广域网时成功后记下命令状态，见 Tooles.channelState */
	public static void sendOpenClose(final String ids, final boolean oc,
			Handler handler) {
		sendCMD(params("oc", "addr", ids, "oc", oc + ""), handler, 1, 2, null,
				new Runnable() {
					public void run() {
						// LAN mode records nothing; only server mode keeps command times in
						// channelStates.
						if (StaticDatas.WanORLan.equals("LAN")) {
							return;
						}
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date());
						// Every id gets the same timestamp and state, and empty pieces are
						// skipped, so "1,,3" stores "1" and "3".
						for (String id : ids.split(",")) {
							if (id.length() > 0) {
								StaticDatas.channelStates.put(id,
										new ChannelStateData(date, oc));
							}
						}
					}
				});
	}

	/** 遥控开关：成功发1，Bundle "Data" 为发送的线路 */
	public static void sendControl(ChannelData data, Handler handler) {
		// The ChannelData itself comes back in the ok message, so the caller can apply the value
		// it asked for.
		sendCMD(params("control", "addr", data.getInfoId(), "control",
				data.getControl() + ""), handler, 1, 2, bundle("Data", data));
	}

	/** 显示开关：成功发1，Bundle "Data" 为发送的线路 */
	public static void sendVisibility(ChannelData data, Handler handler) {
		sendCMD(params("visibility", "addr", data.getInfoId(), "visibility",
				data.getVisibility() + ""), handler, 1, 2, bundle("Data", data));
	}

	public static void sendLimit(ChannelData data, Handler handler) {
		sendCMD(params("limit", "addr", data.getInfoId(), "title",
				data.getName(), "mxgg", data.getMxgg(), "mxgl", data.getMxgl()),
				handler, 1, 2, null);
	}

	/** 接线：成功发4，失败发5 */
	public static void sendWiring(String channelId, String totalChannelId,
			Handler handler) {
		sendCMD(params("wiring", "addr", channelId, "totalChannelId",
				totalChannelId), handler, 4, 5, null);
	}

	public static void sendAutoAddress(String state, Handler handler) {
		sendCMD(params("autoaddress", "state", state), handler, 1, 2, null);
	}

	public static void sendTimezone(TimezoneData data, Handler handler) {
		sendCMD(params("timezone", "timezoneId", data.getTimezone_Id(),
				"datetime", data.getDateTime()), handler, 1, 2, null);
	}

	public static void sendNetWork(HashMap<String, String> datas,
			Handler handler, Context context) {
		RequestParams params = params("network");
		// Each entry becomes its own field after cmd. An entry named cmd, LGID or LGPW would
		// replace the one params set.
		for (Map.Entry<String, String> data : datas.entrySet()) {
			params.put(data.getKey(), data.getValue());
		}
		sendCMD(params, handler, 1, 2, null);
	}

	// ---------------------- 定时 ----------------------

	public static void sendUpdateTimer(TimerRecData data, Handler handler) {
		sendCMD(params("settimer", "autoid", data.getAutoid(), "channel",
				data.getChannel(), "weekday", data.getWeekday(), "time",
				data.getTime(), "status", data.getStatus()), handler, 1, 2, null);
	}

	public static void sendDeleteTimer(String autoid, Handler handler) {
		sendCMD(params("deltimer", "autoid", autoid), handler, 1, 2, null);
	}

	/** 批量删除定时：成功发3 */
	public static void sendDeleteTimers(List<String> autoids, Handler handler) {
		// ok is 3 here so a handler can tell a bulk delete from a single delete, which sends 1;
		// failure is still 2.
		sendCMD(params("deltimer", "autoid", join(autoids)), handler, 3, 2, null);
	}

	// ---------------------- 漏电 ----------------------

	/** 漏电配置：总是发1，Bundle "LeakData"(连接失败时为null) */
	public static void sendGetLeakDatas(Handler handler) {
		// Passing 1 as both ok and fail is what makes the message code the same on a lost
		// connection.
		sendData(getClient(), GetURL.getLeakDataURL(), params(null), LEAK,
				"LeakData", 1, 1, handler);
	}

	/** 自动自检，datas 为{日, 时, 分}：成功发5，Bundle "Type"=type；失败发6 */
	public static void sendAuToLeak(boolean state, List<String> datas,
			int type, Context context, Handler handler) {
		Bundle b = new Bundle();
		// Type is echoed back in the ok message, so the caller knows which setting it sent.
		b.putInt("Type", type);
		// LEAKCHECKDATE is the list joined with commas: {"1","8","30"} gives "1,8,30".
		sendCMD(params("leakcheck", "LEAKCHECK", state + "", "LEAKCHECKDATE",
				join(datas)), handler, 5, 6, b);
	}

	/** 漏电检测：成功发2，失败发3 */
	public static void sendLeak(Context context, Handler handler, String infoId) {
		sendCMD(params("leaktest", "addr", infoId), handler, 2, 3, null);
	}

	// ---------------------- 电器和告警 ----------------------

	public static void sendUpdateDevice(EleApplRecData data, Handler handler) {
		sendCMD(params("setdevice", "autoid", data.getAutoid(), "channel",
				data.getChannel(), "name", data.getName(), "power",
				data.getPower(), "sleeppower", data.getSleeppower()), handler,
				1, 2, null);
	}

	public static void sendDeleteDevice(String autoid, Handler handler) {
		sendCMD(params("deldevice", "autoid", autoid), handler, 1, 2, null);
	}

	public static void sendDeleteAlarms(List<String> autoids, Handler handler) {
		sendCMD(params("delalarm", "autoid", join(autoids)), handler, 1, 2, null);
	}

	// ---------------------- 电量和电压图表 ----------------------

	public static void sendPowerHour(String channel, String[] date, Handler handler) {
		// Here the date starts at index 0: {year, month} or {year, month, day}.
		sendChart(getClient(), GetURL.getPowerHourURL(),
				params(null, "channel", channel), date, 0, POWER_HOUR, handler);
	}

	public static void sendPowerDay(String channel, String[] date, Handler handler) {
		sendChart(getClient(), GetURL.getPowerDayURL(),
				params(null, "channel", channel), date, 0, POWER_DAY, handler);
	}

	public static void sendVoltageHour(String channel, String[] date, Handler handler) {
		sendChart(getClient(), GetURL.getVoltageHourURL(),
				params(null, "channel", channel), date, 0, VOLTAGE_HOUR, handler);
	}

	public static void sendVoltageDay(String channel, String[] date, Handler handler) {
		sendChart(getClient(), GetURL.getVoltageDayURL(),
				params(null, "channel", channel), date, 0, VOLTAGE_DAY, handler);
	}

	// ---------------------- 物业账号 ----------------------

	/** 账号登录：成功时这个连接成为 StaticDatas.accountClient，发1；否则发2 */
	public static void sendAccountLogin(String userName, String password,
			final Handler handler, Context context) {
		// A fresh client each time. It replaces accountClient only on success, and every later
		// uptown call reaches it through getAccountClient.
		final AsyncHttpClient client = new AsyncHttpClient();
		client.post(GetURL.getAccountLoginURL(), form("userName", userName,
				"password", password), new Reply() {
			void onReply(int status, String response) {
				// A null result from the parser means the login succeeded.
				boolean login = AnalyticalTooles.analyticalAccountLogin(response) == null;
				if (login) {
					StaticDatas.accountClient = client;
				}
				send(handler, login ? 1 : 2, null);
			}
		});
	}

	/** 小区最新告警：发1，Bundle "Data"；连接失败发2 */
	public static void sendUptownAlarms(int page, Handler handler) {
		// These account calls use form, not params, so no cmd, LGID or LGPW is sent.
		sendData(getAccountClient(), GetURL.getUptownAlarmsURL(),
				form("page", page + ""), UPTOWN_ALARMS, "Data", 1, 2, handler);
	}

	/** 楼栋月告警，datas 为{楼栋, 年, 月}：发3，Bundle "Data"；连接失败发4 */
	public static void sendUptownMonthAlarms(int page, String[] datas,
			Handler handler) {
		// datas must hold three items, and the month, datas[2], loses its leading zeros.
		sendData(getAccountClient(), GetURL.getUptownMonthAlarmsURL(),
				form("page", page + "", "build", datas[0], "year", datas[1],
						"month", number(datas[2])), MONTH_ALARMS, "Data", 3, 4,
				handler);
	}

	/** params 为{楼栋, 年, 月, 日} */
	public static void sendUptownHoursOfDayPower(String[] params, Handler handler) {
		// params[0] is the building, so the date starts at index 1.
		sendChart(getAccountClient(), GetURL.getUptownHoursOfDayPowerURL(),
				form("build", params[0]), params, 1, POWER_HOUR, handler);
	}

	/** params 为{楼栋, 年, 月, 日} */
	public static void sendUptownHoursOfDayVoltage(String[] params, Handler handler) {
		sendChart(getAccountClient(), GetURL.getUptownHoursOfDayVoltageURL(),
				form("build", params[0]), params, 1, VOLTAGE_HOUR, handler);
	}

	/** params 为{楼栋, 年, 月} */
	public static void sendUptownDaysOfMonthVoltage(String[] params, Handler handler) {
		sendChart(getAccountClient(), GetURL.getUptownDaysOfMonthVoltageURL(),
				form("build", params[0]), params, 1, VOLTAGE_DAY, handler);
	}
}
