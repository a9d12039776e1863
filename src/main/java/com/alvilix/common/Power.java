/*
 * Polls the selected device's power data every ten seconds on its own thread. Each parsed
 * ElectricityData that has a version id is broadcast as "cn.update.electricity" under
 * StaticDatas.PERMISSION, and the raw reply is cached per login id. The thread shares deviceData
 * and client with the other pollers through StaticDatas. As soon as a reply carries at least one
 * data entry, the handler calls kill(), so polling stops once data first arrives.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.model.ElectricityData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class Power extends Thread {
	private boolean ThreadRun = true;
	/**
	 * This flag allows exactly one request while the device is offline. After that, requests go
	 * out only while isOnline() is true.
	 */
	private boolean isFirstRun = true;
	private Context context;

	public Power(Context _context) {
		context = _context;
	}

	/**
	 * Clearing the flag ends the loop, and the interrupt cuts the ten-second sleep short, so the
	 * thread stops within the current pass.
	 */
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
						// When a shared client is published, it replaces the local one, so every
						// poller sends through the same AsyncHttpClient.
						client = StaticDatas.client;
					}
					isFirstRun = false;
					String url = GetURL.getPowerURL();
					client.post(url, params, responseHandler);
				}
				Thread.sleep(10000);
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
			System.out.println("------response="+response);
			if (response != null) {
				ElectricityData electricityData = AnalyticalTooles
						.analyticalElectricityData(response);
				String verId = electricityData.getVerId();
				if (verId != null) {
					// Any reply with data entries stops this poller, but the reply is still
					// broadcast and cached below.
					int count = electricityData.getDatas().size();
					if (count > 0) {
						kill();
					}
					Intent intent = new Intent();
					intent.setAction("cn.update.electricity");
					Bundle b = new Bundle();
					b.putSerializable("ElectricityData", electricityData);
					intent.putExtras(b);
					context.sendBroadcast(intent, StaticDatas.PERMISSION);
					// Caching happens only while the device is online, so a reply to the offline
					// first request is broadcast but never written.
					if (StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null
							&& response != null && response.length() > 0
							&& StaticDatas.deviceData.isOnline()) {
						String url = StaticDatas.baseSaveUrl
								+ "/Cache/electricity_"
								+ StaticDatas.deviceData.getLoginId();
						Tooles.saveCacheFile(url, response);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
