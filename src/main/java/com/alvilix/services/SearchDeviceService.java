/*
 * Keeps LAN device discovery running as a started, unbound service. Each start command builds a
 * fresh DeviceDiscovery from the Wi-Fi manager and starts it, and destroying the service kills the
 * current one.
 */
package com.alvilix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.alvilix.common.DeviceDiscovery;

/**
 * 后台运行发现局域网设备
 */
public class SearchDeviceService extends Service {

	private DeviceDiscovery deviceDiscovery;
	private WifiManager.MulticastLock lock;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Kills the previous discovery first, so repeated start commands do not leave two
		// discoveries running.
		if (deviceDiscovery != null) deviceDiscovery.kill();
		deviceDiscovery = new DeviceDiscovery(manager, this);
		deviceDiscovery.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (deviceDiscovery != null) {
			deviceDiscovery.kill();
		}
	}
}
