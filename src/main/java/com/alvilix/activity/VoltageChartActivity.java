/*
 * Reuses the single-channel chart screen for voltage. It changes the layout, the axis scale of 6
 * intervals of at least 50 V, and which requests are sent.
 */
package com.alvilix.activity;

import android.os.Handler;

import com.alvilix.common.IntefaceManager;

/**
 * 单路电压曲线（extras "channel"、"name"）：PowerChartActivity 的页面，换用电压的布局、刻度（6 格，单位 50V）和请求。
 */
public class VoltageChartActivity extends PowerChartActivity {

	{
		// Instance initializers run after the parent's field initializers and before onCreate, so
		// these values replace the usage defaults before the layout is set and any axis is scaled.
		layout = R.layout.voltagechart;
		intervals = 6;
		unit = 50;
	}

	@Override
	protected void send(boolean hour, String[] date, Handler h) {
		if (hour) {
			IntefaceManager.sendVoltageHour(channel, date, h);
		} else {
			IntefaceManager.sendVoltageDay(channel, date, h);
		}
	}
}
