/*
 * Polls timer settings every three seconds. Each parsed TimerData with a non-empty version id is
 * broadcast as "cn.update.timer" under StaticDatas.PERMISSION, and the raw reply is cached while
 * the device is online. The request body depends on the mode: LAN sends the device's login id and
 * password, and any other mode sends only autoid 0. Unlike Power, this thread keeps polling after
 * data arrives until kill() is called.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.model.TimerData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class Timer extends Thread {
	private boolean ThreadRun = true;
	private boolean isFirstRun = true;
	private Context context;

	public Timer(Context _context) {
		context = _context;
	}

	public void kill() {
		ThreadRun = false;
		try {
			this.interrupt();
		} catch (Exception e) {
		}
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
					if (StaticDatas.client != null) {
						client = StaticDatas.client;
					}
					isFirstRun = false;
					// The params object is reused across passes, so all three keys are removed
					// first. Without this, a switch from LAN to WAN would leave LGID and LGPW in
					// the body alongside autoid.
					params.remove("autoid");
					params.remove("LGID");
					params.remove("LGPW");
					String url = GetURL.getTimerURL();
					if (StaticDatas.WanORLan.equals("LAN")) {
						params.put("LGID", StaticDatas.deviceData.getLoginId());
						params.put("LGPW", StaticDatas.deviceData.getPasswork());
					} else {
						params.put("autoid", "0");
					}
					client.post(url, params, responseHandler);
				}
				Thread.sleep(3000);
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
			TimerData timerData = AnalyticalTooles
					.analyticalTimerData(response);
			String verId = timerData.getVerId();
			// A missing or empty version id counts as no data, so nothing is broadcast or cached.
			if (verId != null && verId.length() > 0) {
				Intent intent = new Intent();
				intent.setAction("cn.update.timer");
				Bundle b = new Bundle();
				b.putSerializable("TimerData", timerData);
				intent.putExtras(b);
				context.sendBroadcast(intent, StaticDatas.PERMISSION);
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null
						&& response != null && response.length() > 0
						&& StaticDatas.deviceData.isOnline()) {
					String url = StaticDatas.baseSaveUrl + "/Cache/timer_"
							+ StaticDatas.deviceData.getLoginId();
					Tooles.saveCacheFile(url, response);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
