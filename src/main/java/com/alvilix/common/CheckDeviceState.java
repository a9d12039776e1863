/*
 * Polls the current box's login every five seconds to track whether it is online. run() only posts
 * message 1 to the handler. The handler belongs to the looper of the thread that constructed this
 * object, and it sends the login with itself as the reply target. The reply, 3 or 2, therefore
 * comes back to the same handleMessage, which sets the online flag and broadcasts.
 */
package com.alvilix.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 每5秒重新登录当前电箱，检查它是否在线：设置 StaticDatas.deviceData 的在线状态并广播
 * cn.update.devicestate(失败原因由解析写入 failMessage)
 */
public class CheckDeviceState extends Thread {
	private boolean ThreadRun = true;
	private Context context;

	public CheckDeviceState(Context _context) {
		context = _context;
	}

	/**
	 * interrupt wakes the sleep; the caught InterruptedException then ends the loop, because
	 * ThreadRun is already false.
	 */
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
						&& StaticDatas.deviceData.getLoginId() != null
						&& StaticDatas.deviceData.getPasswork() != null) {
					handler.sendEmptyMessage(1);
				}
				Thread.sleep(5000);
				System.gc();
			} catch (Exception e) {
			}
		}
	}

	/** 1 发送登录检查；登录回复 3 在线，2 不在线 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Login replies that arrive after kill() are dropped here.
			if (StaticDatas.deviceData == null || !ThreadRun) {
				return;
			}
			if (msg.what == 1) {
				IntefaceManager.sendLogin(StaticDatas.deviceData.getLoginId(),
						StaticDatas.deviceData.getPasswork(), this, false);
			} else {
				// Any what other than 1 is a login reply, so 2 marks the box offline and 3 online.
				StaticDatas.deviceData.setOnline(msg.what == 3);
				Intent intent = new Intent();
				intent.setAction("cn.update.devicestate");
				context.sendBroadcast(intent);
			}
		}
	};
}
