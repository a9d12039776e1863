/*
 * Polls real-time channel data every two seconds. It keeps the latest accepted RealTimeData in
 * StaticDatas.realTimeData and caches the raw reply per login id. After every successful reply it
 * sends a "cn.update.realtime" broadcast with no extras, so receivers read the shared static. Each
 * reply is checked against the selected device's login id, which drops an answer naming a
 * different device. kill() also empties the shared node and channel maps.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;

import com.alvilix.model.RealTimeData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class RealTime extends Thread {
	private boolean ThreadRun = true;
	private boolean isFirstRun = true;
	private Context context;
	/**
	 * Holds the login id that was last polled; when the selected device changes, the loop creates
	 * a fresh client.
	 */
	private String deviceId = "";

	public RealTime(Context _context) {
		context = _context;
		// The Cache directory is created up front because the handler writes realTime_ files into
		// it.
		File file = new File(StaticDatas.baseSaveUrl + "/Cache/");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public void kill() {
		ThreadRun = false;
		try {
			this.interrupt();
		} catch (Exception e) {
		}
		// Once these shared maps are cleared on stop, other code sees no node or channel data
		// until something refills them.
		StaticDatas.nodeDatas.clear();
		StaticDatas.channelDatas.clear();
	}

	public void run() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		while (ThreadRun) {
			try {
				if (Thread.interrupted()) {
					return;
				}
				if (StaticDatas.deviceData != null
						&& (StaticDatas.deviceData.isOnline() || isFirstRun)) {
					// A non-null StaticDatas.client overrides this new client on the next step, so
					// the fresh client matters only when no shared client exists.
					if (deviceId != null
							&& StaticDatas.deviceData.getLoginId() != null
							&& !deviceId.equals(StaticDatas.deviceData
									.getLoginId())) {
						deviceId = StaticDatas.deviceData.getLoginId();
						client = new AsyncHttpClient();
					}
					if (StaticDatas.client != null) {
						client = StaticDatas.client;
					}
					isFirstRun = false;
					String url = GetURL.getRealTimeURL();
					// The params object is reused on every pass, and put overwrites verid, so the
					// body always holds one empty verid.
					params.put("verid", "");
					client.post(url, params, responseHandler);
				}
				Thread.sleep(2000);
				System.gc();
			} catch (Exception e) {
			}
		}
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String response = "";
			try {
				response = new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			RealTimeData realTimeData = AnalyticalTooles
					.analyticalRealTimeData(response, context);
			// With no device (or no login id) the reply counts only when it names no device.
			String deviceId1 = StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null
					? StaticDatas.deviceData.getLoginId().toUpperCase() : "";
			String deviceId2 = realTimeData.getDeviceId();
			if (deviceId2 == null) {
				deviceId2 = "";
			}
			boolean isSame = true;
			// The comparison ignores case, so a reply id of "ab12" matches a login id of "AB12".
			// An empty or missing id in the reply is accepted for any device.
			if (deviceId2.length() != 0
					&& !deviceId1.equals(deviceId2.toUpperCase())) {
				isSame = false;
			}
			if (realTimeData.getDatas().size() > 0 && isSame) {
				// Only an online device's data replaces the shared snapshot and the cache; a reply
				// to the offline first request is accepted but neither stored nor cached.
				if (StaticDatas.deviceData != null
						&& StaticDatas.deviceData.isOnline()) {
					StaticDatas.realTimeData = null;
					StaticDatas.realTimeData = realTimeData;
				}
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null
						&& response != null && response.length() > 0
						&& StaticDatas.deviceData.isOnline()) {
					String url = StaticDatas.baseSaveUrl + "/Cache/realTime_"
							+ StaticDatas.deviceData.getLoginId();
					Tooles.saveCacheFile(url, response);
				}
			}
			// This broadcast goes out after every successful reply, including rejected or empty
			// ones, and is sent without a permission.
			Intent intent = new Intent();
			intent.setAction("cn.update.realtime");
			context.sendBroadcast(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
