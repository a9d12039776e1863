/*
 * Listens for box announcements on a UDP port and keeps StaticDatas.deviceDatas pointed at each
 * box's current IP and port. The receive loop runs on this thread and only parses. Each valid
 * record is posted to the main looper, so update() and the shared map are touched on the main
 * thread alone. kill() stops the loop by closing the socket, since a blocked receive() does not
 * wake on interrupt.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.alvilix.model.DeviceData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发现局域网内的电箱：接收电箱在 UDP 端口 PORT 上广播的 LINK 记录
 * (&lt;LINK&gt;&lt;mac&gt;&lt;ip&gt;&lt;port&gt;&lt;edittime&gt;)，记入 StaticDatas.deviceDatas(键为大写设备号)，
 * 有变化时广播 cn.search.device
 */
public class DeviceDiscovery extends Thread {
	public static final int PORT = 8082;
	private boolean ThreadRun = true;
	private Context context;
	private WifiManager.MulticastLock lock;
	private DatagramSocket socket;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DeviceDiscovery(WifiManager manager, Context _context) {
		context = _context;
		if (manager != null) {
			lock = manager.createMulticastLock("DeviceDiscovery");
			// Not reference counted, so the single release in kill() frees it.
			lock.setReferenceCounted(false);
			lock.acquire();
		}
	}

	public void kill() {
		ThreadRun = false;
		try {
			this.interrupt();
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		if (lock != null) {
			lock.release();
		}
	}

	public void run() {
		try {
			// Created unbound so that address reuse can be set before bind; the setting has no
			// effect once the socket is bound.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(PORT));
			// One buffer serves every packet. The text is copied out before the next receive, and
			// a datagram longer than 1024 bytes is cut to that length.
			byte[] buffer = new byte[1024];
			while (ThreadRun) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String info = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				final String mac = tag(info, "mac").toUpperCase();
				final String ip = tag(info, "ip");
				final String port = tag(info, "port");
				// Records without a mac or ip are ignored; port may be empty.
				if (mac.length() > 0 && ip.length() > 0) {
					handler.post(new Runnable() {
						public void run() {
							update(mac, ip, port);
						}
					});
				}
			}
		} catch (Exception e) {
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">\\s*(.*?)\\s*</" + name + ">")
				.matcher(xml);
		// Returns the first match, trimmed by the \s* around the group, or "" when the tag is
		// missing; for example, "<port> 80 </port>" gives "80".
		return m.find() ? m.group(1) : "";
	}

	/** 主线程：记下电箱的IP和端口，已有的记录只更新这两项 */
	private void update(String mac, String ip, String port) {
		if (!ThreadRun) {
			return;
		}
		DeviceData data = StaticDatas.deviceDatas.get(mac);
		// An unchanged IP and port ends here, so repeated announcements cause no broadcast.
		if (data != null && ip.equals(data.getIp()) && port.equals(data.getPort())) {
			return;
		}
		if (data == null) {
			data = new DeviceData();
			// A box seen for the first time gets its upper-cased mac as login id, the same value
			// used as its map key.
			data.setLoginId(mac);
			StaticDatas.deviceDatas.put(mac, data);
		}
		data.setIp(ip);
		data.setPort(port);
		Intent intent = new Intent();
		intent.setAction("cn.search.device");
		context.sendBroadcast(intent);
	}
}
