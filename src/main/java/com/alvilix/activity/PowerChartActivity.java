/*
 * Draws two scrolling charts for one channel: hourly usage for a chosen date and daily usage for a
 * chosen month. Both load at start for today's date. After that each chart reloads only when one
 * of its own date views is changed through a SelectPopupWindow. load reads the views and calls
 * send, and each chart's ChartHandler passes the reply to draw. draw scales the axis and sizes and
 * fills the views. Subclasses swap layout, intervals, unit and send; draw picks the chart classes
 * by the view types in the layout.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.model.ChartData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.ElectricityChartView;
import com.alvilix.view.ElectricityXView;
import com.alvilix.view.PowerYView;
import com.alvilix.view.SelectPopupWindow;
import com.alvilix.view.Voltage1ChartView;
import com.alvilix.view.Voltage1XView;
import com.alvilix.view.Voltage1YView;
import com.alvilix.view.Voltage2ChartView;
import com.alvilix.view.Voltage2XView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 单路用电曲线（extras "channel"、"name"、"isTotal"；总电表的 channel 为 "0"）：上图是所选日期各小时的用电量，
 * 下图是所选月份各天的用电量，日期由弹出列表选择。VoltageChartActivity 换用电压的布局、刻度和请求复用此页面。
 */
public class PowerChartActivity extends BaseActivity implements SelectPopupWindow.PopupListener {

	/**
	 * Read in onCreate by setContentView, so a subclass has to set it before onCreate runs.
	 */
	protected int layout = R.layout.powerchart;
	/** Y 轴格数和每格的最小单位 */
	protected int intervals = 8;
	protected double unit = 0.1;
	protected String channel;
	private TextView hourYearView, hourMonthView, hourDayView, dayYearView, dayMonthView;
	/**
	 * One handler per chart, so each reply is drawn on the chart that asked for it.
	 */
	private Handler hourHandler = new ChartHandler(true);
	private Handler dayHandler = new ChartHandler(false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		channel = getIntent().getStringExtra("channel");
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			((TextView) findViewById(R.id.title)).setText(name);
		}
		hourYearView = (TextView) findViewById(R.id.hour_selectyear);
		hourMonthView = (TextView) findViewById(R.id.hour_selectmonth);
		hourDayView = (TextView) findViewById(R.id.hour_selectday);
		dayYearView = (TextView) findViewById(R.id.day_selectyear);
		dayMonthView = (TextView) findViewById(R.id.day_selectmonth);
		Time time = new Time("GMT+8");
		time.setToNow();
		hourYearView.setText(time.year + "");
		dayYearView.setText(time.year + "");
		hourMonthView.setText((time.month + 1) + "月");
		dayMonthView.setText((time.month + 1) + "月");
		hourDayView.setText(time.monthDay + "日");
		load(true);
		load(false);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}

	/** 年（类型 2）、月（3）、日（4，按所选年月的天数）的选择列表 */
	public void selectAction(View v) {
		int id = v.getId();
		// Year views use type 2, the hour day view 4 and every other view, i.e. the month views,
		// 3.
		int type = (id == R.id.hour_selectyear || id == R.id.day_selectyear) ? 2 : (id == R.id.hour_selectday ? 4 : 3);
		SelectPopupWindow popup = new SelectPopupWindow(this, v, (TextView) v, type, maxDay());
		popup.setPopupListener(this);
		popup.show();
	}

	@Override
	public void onPopupClick(TextView textView) {
		// Only the day chart's year and month views reload the day chart; any other view reloads
		// the hour chart.
		load(textView != dayYearView && textView != dayMonthView);
	}

	protected void send(boolean hour, String[] date, Handler h) {
		if (hour) {
			IntefaceManager.sendPowerHour(channel, date, h);
		} else {
			IntefaceManager.sendPowerDay(channel, date, h);
		}
	}

	/**
	 * Y 轴刻度：从 0 开始分 intervals 格，每格取 unit 的 1、2、5、10…倍中最小而能容下最大数据的一个。
	 * 例如用电 0.3 度、8 格得 0..0.8；电压 236V、6 格、单位 50 得 0..300。
	 */
	public static String[] scale(ChartData data, int intervals, double unit) {
		// Values that fail to parse are skipped, and no data leaves max at 0, giving the smallest
		// scale.
		double max = 0;
		if (data != null && data.getDatas() != null) {
			for (String value : data.getDatas()) {
				try {
					max = Math.max(max, Double.parseDouble(value));
				} catch (Exception e) {
				}
			}
		}
		double step = unit;
		// Step rises unit*2, *5, *10, *20, *50, *100 and so on; e.g. max 2.0, unit 0.1, 8
		// intervals: 0.8 < 2, step 0.2 gives 1.6 < 2, step 0.5 gives 4.0, so labels run 0, 0.5 ..
		// 4.
		for (int i = 0; step * intervals < max; i++) {
			step = unit * new int[] { 2, 5, 10 }[i % 3] * Math.pow(10, i / 3);
		}
		String[] labels = new String[intervals + 1];
		for (int i = 0; i <= intervals; i++) {
			// Rounding to two places removes float noise such as 3 * 0.1 = 0.30000000000000004,
			// which becomes "0.3".
			labels[i] = BigDecimal.valueOf(i * step).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		}
		return labels;
	}

	private int maxDay() {
		try {
			return Tooles.getMaxDayByYearMonth(Integer.parseInt(hourYearView.getText().toString()),
					Integer.parseInt(hourMonthView.getText().toString().replace("月", "")));
		} catch (Exception e) {
			// Any unparsable year or month falls back to 31 days.
			return 31;
		}
	}

	/** 请求按小时（年、月、日）或按天（年、月）的数据；月和日不补零，日不超过所选月份的天数 */
	private void load(boolean hour) {
		findViewById(hour ? R.id.hour_loadingbg : R.id.day_loadingbg).setVisibility(View.VISIBLE);
		TextView yearView = hour ? hourYearView : dayYearView;
		String month = (hour ? hourMonthView : dayMonthView).getText().toString().replace("月", "");
		if (hour) {
			// Clamps a day left over from a longer month, e.g. "31日" after switching to a 28-day
			// February becomes "28日" and the view is rewritten to match.
			int day = Math.min(Integer.parseInt(hourDayView.getText().toString().replace("日", "")), maxDay());
			hourDayView.setText(day + "日");
			send(true, new String[] { yearView.getText().toString(), month, day + "" }, hourHandler);
		} else {
			send(false, new String[] { yearView.getText().toString(), month }, dayHandler);
		}
	}

	/**
	 * 画一张图：一屏 7 格横轴（按天的图每格两天），纵轴每格为横轴格宽的 3/4，图和横轴一起横向滚动。
	 */
	private void draw(boolean hour, ChartData data) {
		findViewById(hour ? R.id.hour_loadingbg : R.id.day_loadingbg).setVisibility(View.GONE);
		String[] yLabels = scale(data, intervals, unit);
		String[] datas = data == null ? null : data.getDatas();
		// Hour labels run "0:00".."23:00" and day labels "1".."31", whatever the month's real
		// length.
		String[] xLabels = new String[hour ? 24 : 31];
		for (int i = 0; i < xLabels.length; i++) {
			xLabels[i] = hour ? i + ":00" : (i + 1) + "";
		}
		int number = yLabels.length - 1;
		// e.g. a 720 px wide screen gives column = 570 / 7 = 81, so the hour chart is 81 * 23 + 90
		// = 1953 px wide and the day chart 81 * 15 + 90 = 1305 px.
		int column = (getResources().getDisplayMetrics().widthPixels - 150) / 7;
		int width = (hour ? column * 23 : column * 15) + 90;
		// With 8 intervals and column 81: 8 * 3 * 81 / 4 = 486, plus 35 gives 521 px; the y axis
		// and chart share this height so grid lines meet the labels.
		int height = number * 3 * column / 4 + 35;
		View chart = findViewById(hour ? R.id.hour_chart : R.id.day_chart);
		View y = findViewById(hour ? R.id.hour_y : R.id.day_y);
		View x = findViewById(hour ? R.id.hour_x : R.id.day_x);
		setSize(chart, width, height);
		setSize(y, 67, height);
		setSize(x, width, 33);
		// The y-axis class comes from the inflated layout, so the casts depend on the layout being
		// used.
		if (y instanceof PowerYView) {
			((PowerYView) y).number = number;
			((PowerYView) y).setInfo(yLabels);
		} else {
			((Voltage1YView) y).number = number;
			((Voltage1YView) y).setInfo(yLabels);
		}
		if (chart instanceof ElectricityChartView) {
			((ElectricityChartView) chart).number = number;
			((ElectricityChartView) chart).setInfo(yLabels, datas);
			((ElectricityXView) x).setInfo(xLabels);
		} else if (chart instanceof Voltage1ChartView) {
			((Voltage1ChartView) chart).number = number;
			((Voltage1ChartView) chart).setInfo(yLabels, datas, 4);
			((Voltage1XView) x).setInfo(xLabels);
		} else {
			((Voltage2ChartView) chart).number = number;
			((Voltage2ChartView) chart).setInfo(yLabels, datas, 4);
			((Voltage2XView) x).setInfo(xLabels);
		}
	}

	private void setSize(View view, int width, int height) {
		// Changes the view's existing params in place, so the parent's other layout settings are
		// kept.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/** what 1 带 "Data"（ChartData）；其他为失败，画空坐标 */
	private class ChartHandler extends Handler {
		private boolean hour;

		ChartHandler(boolean hour) {
			this.hour = hour;
		}

		@Override
		public void handleMessage(Message msg) {
			// On failure a toast shows and the chart is still drawn with null data, which clears
			// the loading cover and shows empty axes.
			if (msg.what != 1) {
				Toast.makeText(PowerChartActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
			draw(hour, msg.what == 1 ? (ChartData) msg.getData().getSerializable("Data") : null);
		}
	}
}
