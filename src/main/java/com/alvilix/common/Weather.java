/*
 * Every thirty minutes, while a device with a non-empty city is selected and the main activity
 * exists, posts message 1 to its handler. The handler then asks IntefaceManager to fetch weather
 * for that city and deliver the result to MainActivity's handler.
 */
package com.alvilix.common;

import android.os.Handler;
import android.os.Message;

public class Weather extends Thread {
	private boolean ThreadRun = true;

	public void kill() {
		ThreadRun = false;
		try {
			this.interrupt();
		} catch (Exception e) {
		}
	}

	public void run() {
		while (ThreadRun) {
			try {
				if (Thread.interrupted()) {
					return;
				}
				if (StaticDatas.deviceData != null
						&& StaticDatas.deviceData.getCity() != null
						&& StaticDatas.deviceData.getCity().length() > 0) {
					if (StaticDatas.mainActivity != null) {
						handler.sendEmptyMessage(1);
					}
				}
				System.gc();
				// The check happens before the sleep, so the first request goes out as soon as the
				// thread starts.
				Thread.sleep(30 * 60 * 1000);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Created without a Looper argument, this Handler binds to the thread that constructs Weather,
	 * so handleMessage runs there rather than on the polling thread. The city is read again at
	 * handling time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String city = StaticDatas.deviceData.getCity();
				IntefaceManager.sendWeather(city,
						StaticDatas.mainActivity.handler);
				break;
			default:
				break;
			}
		}
	};
}
