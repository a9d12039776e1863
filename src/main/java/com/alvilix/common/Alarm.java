/*
 * Polls the alarm URL on its own thread until kill is called. Each pass posts only when device
 * data exists and the device is online, except the very first post. A reply whose parsed data has
 * a verId replaces StaticDatas.alarmData, is cached under "alarm_", and triggers the
 * cn.update.alarm broadcast so screens can refresh. Failed or unusable replies change nothing,
 * leaving the last alarm data in place.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;

import com.alvilix.model.AlarmData;
import com.alvilix.toole.AnalyticalTooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 每3秒读取电箱的告警和状态记录，更新 StaticDatas.alarmData 并广播 cn.update.alarm
 */
public class Alarm extends Thread {
	private boolean ThreadRun = true;
	/**
	 * Lets one request through while the device still reads offline, so the first data can arrive.
	 */
	private boolean isFirstRun = true;
	private Context context;

	public Alarm(Context _context) {
		context = _context;
	}

	public void kill() {
		// The flag ends the loop at its next check, and interrupt cuts short a sleep in progress;
		// the resulting exception is swallowed and the loop then exits on the flag.
		ThreadRun = false;
		try {
			this.interrupt();
		} catch (Exception e) {
		}
	}

	public void run() {
		AsyncHttpClient client = new AsyncHttpClient();
		while (ThreadRun) {
			try {
				if (Thread.interrupted()) {
					return;
				}
				if (StaticDatas.deviceData != null
						&& (StaticDatas.deviceData.isOnline() || isFirstRun)) {
					if (StaticDatas.client != null) {
						// Prefers the shared StaticDatas.client when there is one, otherwise keeps
						// the thread's own client.
						client = StaticDatas.client;
					}
					isFirstRun = false;
					client.post(GetURL.getAlarmURL(), IntefaceManager.params(null),
							responseHandler);
				}
				// Roughly one post every 3 s; replies arrive asynchronously, so a slow reply can
				// overlap the next post.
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
				// On an encoding error the response stays "", and whatever the parser returns for
				// that decides whether anything is stored.
				response = new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			AlarmData alarmData = AnalyticalTooles.analyticalAlarmData(response);
			// A null verId marks an unusable reply, so the previous alarm data and cache are kept
			// and no broadcast is sent.
			if (alarmData.getVerId() != null) {
				StaticDatas.alarmData = alarmData;
				IntefaceManager.saveCache("alarm_", response);
				Intent intent = new Intent();
				intent.setAction("cn.update.alarm");
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
