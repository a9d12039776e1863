/*
 * Polls the box every five seconds for the appliances set on its lines. On a parsed reply it
 * replaces StaticDatas.eleApplData, caches the raw text and broadcasts. Requests go out only while
 * the box is marked online, except on the very first pass. They use the logged-in
 * StaticDatas.client when there is one. All replies go through the one responseHandler, and a
 * failure leaves the previous data in place.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;

import com.alvilix.model.EleApplData;
import com.alvilix.toole.AnalyticalTooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 每5秒读取电箱线路上设置的电器，更新 StaticDatas.eleApplData 并广播 cn.update.electricapp
 */
public class ElectricAppliance extends Thread {
	private boolean ThreadRun = true;
	/**
	 * Lets the first poll go out before the online state is known; it is cleared as soon as one
	 * request is sent.
	 */
	private boolean isFirstRun = true;
	private Context context;

	public ElectricAppliance(Context _context) {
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
		while (ThreadRun) {
			try {
				if (Thread.interrupted()) {
					return;
				}
				if (StaticDatas.deviceData != null
						&& (StaticDatas.deviceData.isOnline() || isFirstRun)) {
					if (StaticDatas.client != null) {
						// Re-read on every pass, so a client stored by a later login is picked up
						// without restarting the thread.
						client = StaticDatas.client;
					}
					isFirstRun = false;
					client.post(GetURL.getDevicesURL(), IntefaceManager.params(null),
							responseHandler);
				}
				Thread.sleep(5000);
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
			EleApplData eleApplData = AnalyticalTooles.analyticalEleApplData(response);
			// A null version id marks a reply that did not parse; nothing is stored, cached or
			// broadcast then.
			if (eleApplData.getVerId() != null) {
				StaticDatas.eleApplData = eleApplData;
				IntefaceManager.saveCache("electricApp_", response);
				Intent intent = new Intent();
				intent.setAction("cn.update.electricapp");
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
