/*
 * Relays screen-on, screen-off and unlock broadcasts to a single ScreenStateListener. begin()
 * stores the listener before registering the receiver, so onReceive never sees a null listener.
 * unregisterListener() must follow a begin() on the same object, because unregistering a receiver
 * that was never registered throws.
 */
package com.alvilix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开、关和解锁
 * 
 */
public class ScreenListener {

	private Context context;
	private ScreenStateListener screenStateListener;
	/**
	 * Registered at runtime in begin(). That is required for screen on and off, which the system
	 * does not deliver to receivers declared in the manifest.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				screenStateListener.onUserPresent();
			}
		}
	};

	public ScreenListener(Context context) {
		this.context = context;
	}

	public void begin(ScreenStateListener listener) {
		screenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(screenReceiver, filter);
	}

	public void unregisterListener() {
		context.unregisterReceiver(screenReceiver);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
