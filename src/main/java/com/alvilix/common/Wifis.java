/*
 * Every eight seconds, while the selected device is online and the mode is LAN, fetches the
 * device's Wi-Fi parameters. Each parsed WifiData is broadcast as "cn.update.wifis" under
 * StaticDatas.PERMISSION. The thread always uses its own client rather than StaticDatas.client,
 * sends no body parameters and caches nothing. In any other mode it stays idle.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.model.WifiData;
import com.alvilix.toole.AnalyticalTooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class Wifis extends Thread {
	private boolean ThreadRun = true;
	private Context context;

	public Wifis(Context _context) {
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
				// The LAN check is needed because getWifisURL always builds a device address and
				// has no server form.
				if (StaticDatas.deviceData != null
						&& StaticDatas.deviceData.isOnline()
						&& StaticDatas.WanORLan.equals("LAN")) {
					String url = GetURL.getWifisURL();
					client.post(url, responseHandler);
				}
				Thread.sleep(8000);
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
			WifiData wifiData = AnalyticalTooles.analyticalWifis(response);
			// A null parse result sends no broadcast.
			if (wifiData != null) {
				Intent intent = new Intent();
				intent.setAction("cn.update.wifis");
				Bundle b = new Bundle();
				b.putSerializable("WifiData", wifiData);
				intent.putExtras(b);
				context.sendBroadcast(intent, StaticDatas.PERMISSION);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
