/*
 * Shows building voltage on two pager pages and keeps them filled from the network. onCreate sends
 * both requests at once: hourly values for today and daily values for the month, both for the
 * first building. Each request carries a ChartHandler that passes the scaled result to the
 * adapter. Only the daily page reloads: after each popup choice, its build, year and month text
 * views are read back as the new request.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.alvilix.adapter.AccountVoltagePagerAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChartData;
import com.alvilix.view.SelectPopupWindow;

/**
 * 小区电压（账户的"电压情况"页）：第一页是第一栋楼今天各小时的电压，第二页是所选楼栋、年、月各天的电压。
 */
public class AccountVoltageActivity extends BaseActivity implements SelectPopupWindow.PopupListener {

	private AccountVoltagePagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_voltage);
		adapter = new AccountVoltagePagerAdapter(this);
		((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
		// 与第二页的默认选择相同：第一栋楼、今天（GMT+8）
		Time time = new Time("GMT+8");
		time.setToNow();
		// With no buildings in StaticDatas.accountData both requests go out with an empty building
		// string rather than being skipped.
		String build = StaticDatas.accountData.getDatas().size() > 0 ? StaticDatas.accountData.getDatas().get(0) : "";
		String year = time.year + "";
		String month = (time.month + 1) + "";
		// Month and day are sent without zero padding, e.g. 5 March gives { build, "2024", "3",
		// "5" }; Time.month counts from 0, hence the + 1.
		IntefaceManager.sendUptownHoursOfDayVoltage(new String[] { build, year, month, time.monthDay + "" }, new ChartHandler(false));
		IntefaceManager.sendUptownDaysOfMonthVoltage(new String[] { build, year, month }, new ChartHandler(true));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	public void selectBuildAction(View v) {
		showPopup(v, adapter.buildView, 1);
	}

	public void selectYearAction(View v) {
		showPopup(v, adapter.yearView, 2);
	}

	public void selectMonthAction(View v) {
		showPopup(v, adapter.monthView, 3);
	}

	private void showPopup(View v, TextView textView, int type) {
		SelectPopupWindow popup = new SelectPopupWindow(this, v, textView, type);
		popup.setPopupListener(this);
		popup.show();
	}

	@Override
	public void onPopupClick(TextView textView) {
		// Shows the daily page's loading cover; the adapter is expected to hide it again in
		// setVoltage2Data.
		adapter.voltage2_loadBgView.setVisibility(View.VISIBLE);
		// The month view shows text such as "3月", so stripping 月 sends "3", matching the month
		// format used in onCreate.
		String[] datas = new String[] { adapter.buildView.getText().toString(), adapter.yearView.getText().toString(),
				adapter.monthView.getText().toString().replace("月", "") };
		IntefaceManager.sendUptownDaysOfMonthVoltage(datas, new ChartHandler(true));
	}

	/** what 1 带 "Data"（ChartData）；失败时画空坐标。刻度与单路电压图相同（6 格，单位 50V） */
	private class ChartHandler extends Handler {
		private boolean day;

		ChartHandler(boolean day) {
			this.day = day;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any what other than 1 counts as failure and draws empty axes: scale(null, 6, 50)
			// gives labels 0..300 and the data array is empty rather than null.
			ChartData data = msg.what == 1 ? (ChartData) msg.getData().getSerializable("Data") : null;
			String[] yLabels = PowerChartActivity.scale(data, 6, 50);
			String[] datas = data == null ? new String[0] : data.getDatas();
			if (day) {
				adapter.setVoltage2Data(yLabels, datas);
			} else {
				adapter.setVoltage1Data(yLabels, datas);
			}
		}
	}
}
