/*
 * Tests the statistics, chart, appliance and alarm screens reached from the main menu. open() logs
 * in with the saved login and taps one entry; each test then acts through host and checks both the
 * screen text and StandIn's lists. Records added before open() are present at the first load.
 * Reads and writes of StandIn's lists take its class lock. Expected values come from the app's
 * loaded data or from StandIn's seeded records: 电饭煲 on 厨房, appliance state autoid 2, and
 * yesterday's overload alarm autoid 1.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilix.activity.AddEleApplActivity;
import com.alvilix.activity.Appstart;
import com.alvilix.activity.EleAppStateActivity;
import com.alvilix.activity.EleApplActivity;
import com.alvilix.activity.ElectricityActivity;
import com.alvilix.activity.InformationActivity;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.PowerChartActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.view.ElectricityChartView;
import com.alvilix.view.ElectricityXView;
import com.alvilix.view.ElectricityYView;
import com.alvilix.view.PowerYView;
import com.alvilix.view.Voltage1ChartView;
import com.alvilix.view.Voltage1XView;
import com.alvilix.view.Voltage1YView;
import com.alvilix.view.Voltage2ChartView;
import com.alvilix.view.Voltage2XView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import standin.StandIn;

/** Electricity statistics and charts, appliances, appliance states and alarm information, from the main menu. */
public class StatsTest extends AppTest {

	/** Logs in with the saved login of the stand-in's box, then taps this main menu entry. */
	private void open(String menu) throws Exception {
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		// Forty seconds cover the start screen's timed steps and the login.
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 40000));
		host.click(menu);
	}

	private boolean shows(String text) {
		return host.screen().contains(text);
	}

	private static String ago(long millis) {
		// Returns the moment millis before now, in the pattern of the records' datetime field.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
	}

	private static void addAlarm(long autoid, String datetime, String node, String type, String info) {
		synchronized (StandIn.class) {
			// Appended after the seeded records, marked read and carrying the box's mac, so the
			// box's screens list it.
			StandIn.alarms.add(StandIn.rec("autoid", autoid, "datetime", datetime, "node", node, "type", type, "info",
					info, "isread", "true", "mac", StandIn.mac));
		}
	}

	private static boolean hasAutoid(java.util.List<Map<String, Object>> list, long autoid) {
		synchronized (StandIn.class) {
			// Compares with Long.equals, so only records whose autoid is stored as a Long can
			// match; addAlarm boxes its long argument to a Long.
			return list.stream().anyMatch(r -> r.get("autoid").equals(autoid));
		}
	}

	private static String tenths(String kwh) {
		// Cuts to one decimal by flooring, and the float's string form is what the list shows.
		// "12.37" gives 123.7, floored to 123, then 12.3. "0.04" gives 0.0, which the list shows
		// as "0".
		String s = (float) Math.floor(Float.parseFloat(kwh) * 10) / 10 + "";
		return s.equals("0.0") ? "0" : s;
	}

	@Test
	public void statisticsShowTotalAndChannelsWithMeterDigits() throws Exception {
		open("用电统计");
		ElectricityActivity screen = (ElectricityActivity) host.top();
		// 卧室 appearing is taken as the sign that the list has loaded.
		assertTrue(host.until(() -> shows("卧室"), 40000));
		View row = (View) host.find("客厅").getParent();
		// The row is the parent of the 客厅 title; its month value must equal channel 2's loaded
		// month kWh cut to tenths.
		String month = screen.electricityData.getDatas().get("2").getCurmonth_electricity();
		assertEquals(tenths(month), ((TextView) row.findViewById(R.id.eleitem_month)).getText().toString());
		// The list's first child is the total row, labelled as the total.
		View total = ((ListView) screen.findViewById(R.id.electricity_list)).getChildAt(0);
		assertEquals("总电量", ((TextView) total.findViewById(R.id.eleitem_node)).getText().toString());
		View main = (View) host.find("总开关").getParent();
		// Channel rows carry a wiring button; the main switch row does not.
		assertTrue(row.findViewById(R.id.eleitem_wl) != null && main.findViewById(R.id.eleitem_wl) == null);
		assertEquals(((TextView) main.findViewById(R.id.eleitem_year)).getText().toString(),
				((TextView) total.findViewById(R.id.eleitem_year)).getText().toString());
		// The meter digit strip holds eight children.
		assertEquals(8, ((LinearLayout) screen.findViewById(R.id.electricity_ele)).getChildCount());
		assertEquals("总电量", ((TextView) screen.findViewById(R.id.electricity_tip)).getText().toString());
	}

	@Test
	public void chartOpensFromTheStatisticsList() throws Exception {
		open("用电统计");
		// The row's icon opens the chart; tapping the name itself leads to wiring, as the next
		// test shows.
		assertTrue(host.until(() -> shows("客厅"), 40000));
		((View) host.find("客厅").getParent()).findViewById(R.id.eleitem_icon).performClick();
		assertTrue(host.until(() -> host.top() instanceof PowerChartActivity, 5000));
		PowerChartActivity chart = (PowerChartActivity) host.top();
		// Both the hourly and the daily chart have loaded once their loading backdrops are hidden.
		assertTrue(host.until(() -> chart.findViewById(R.id.hour_loadingbg).getVisibility() == View.GONE
				&& chart.findViewById(R.id.day_loadingbg).getVisibility() == View.GONE, 30000));
		assertEquals("客厅", ((TextView) chart.findViewById(R.id.title)).getText().toString());
		// The year selector starts at the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "",
				((TextView) chart.findViewById(R.id.hour_selectyear)).getText().toString());
		// No toast means neither chart load reported an error.
		assertNull(host.toast());
	}

	@Test
	public void wiringFromStatisticsNeedsTheBoxOnline() throws Exception {
		open("用电统计");
		assertTrue(host.until(() -> shows("客厅"), 40000));
		synchronized (StandIn.class) {
			StandIn.online = false;
		}
		// The poller must see the box offline before the tap; the tap then only toasts, and
		// StandIn still wires channel 2 under channel 1.
		assertTrue(host.until(() -> !StaticDatas.deviceData.isOnline(), 30000));
		host.click("客厅");
		assertEquals("您连接的电箱不在线", host.toast());
		assertEquals("1", StandIn.channel("2").get("totalChannelId"));
	}

	@Test
	public void wiringLoopOnTheBoxListsItsChannelsUngrouped() throws Exception {
		synchronized (StandIn.class) { // the main switch wired under 客厅, which is wired under it (two phones)
			// Set before open() so the first load already sees the two channels wired under each
			// other. The test only asks that all three names still appear.
			StandIn.channel("1").put("totalChannelId", "2");
		}
		open("用电统计");
		assertTrue(host.until(() -> shows("总开关") && shows("客厅") && shows("卧室"), 40000));
	}

	/** Charts laid out a few pixels high or narrow (a small screen) still draw, and are done. */
	@Test
	public void chartsOfAFewPixelsStillDraw() throws Exception {
		Context c = Host.context();
		// Each chart class is built with the context alone and never attached to a window.
		View[] charts = { new ElectricityChartView(c), new ElectricityXView(c), new ElectricityYView(c),
				new PowerYView(c), new Voltage1ChartView(c), new Voltage1XView(c), new Voltage1YView(c),
				new Voltage2ChartView(c), new Voltage2XView(c) };
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		// Drawing runs on its own thread so a chart that never finishes fails the join instead of
		// hanging the test. The thread is a daemon so a stuck one cannot keep the JVM alive.
		Thread draw = new Thread(() -> {
			for (View chart : charts) {
				// layout gives each view its 100 by 40 size before it draws.
				chart.layout(0, 0, 100, 40);
				chart.draw(canvas);
			}
		});
		draw.setDaemon(true);
		draw.start();
		draw.join(20000);
		assertFalse(draw.isAlive());
	}

	@Test
	public void applianceListDeletesOne() throws Exception {
		open("电器状态");
		// The appliance entry on the state screen opens the appliance list.
		host.click("电器");
		assertTrue(host.top() instanceof EleApplActivity);
		assertTrue(host.until(() -> shows("电饭煲 | 800瓦 | 厨房"), 30000));
		// Deletes the only row, the seeded 电饭煲; the confirmation names the appliance.
		host.click("eleapplcell_delete");
		assertTrue(shows("您确定要删除电饭煲？"));
		host.click("确认");
		assertTrue(host.until(() -> "删除成功".equals(host.toast()), 20000));
		// StandIn's list is already empty when the success toast shows; the row disappears only
		// after the screen reloads.
		assertTrue(StandIn.appliances.isEmpty());
		assertTrue(host.until(() -> !shows("电饭煲"), 20000));
	}

	@Test
	public void applianceAddedThenEditedShowsInTheList() throws Exception {
		open("电器状态");
		host.click("添加");
		assertTrue(host.top() instanceof AddEleApplActivity);
		// Waits for the form's channel list before picking 客厅.
		assertTrue(host.until(() -> shows("添加电器") && shows("客厅"), 20000));
		host.click("客厅");
		host.type("addeleappl_name", "空调");
		host.type("addeleappl_power", "1500");
		host.click("保存");
		assertTrue(host.until(() -> "保存成功".equals(host.toast()), 30000));
		assertTrue(host.top() instanceof EleAppStateActivity);
		Map<String, Object> added = StandIn.appliances.get(0);
		assertEquals("空调", added.get("name"));
		// channel "2" comes from the picked 客厅. sleeppower is "0" because none was typed.
		assertEquals("2", added.get("channel"));
		assertEquals("1500", added.get("power"));
		assertEquals("0", added.get("sleeppower"));

		host.click("电器");
		assertTrue(host.until(() -> shows("空调 | 1500瓦 | 客厅"), 30000));
		// Tapping the row opens the same form in edit mode.
		host.click("空调");
		assertTrue(shows("修改电器"));
		host.type("addeleappl_power", "2000");
		host.click("保存");
		assertTrue(host.until(() -> "保存成功".equals(host.toast()), 30000));
		// The map read before the edit now holds the new power, so the edit changed the record in
		// place. The list stays at two: the seeded appliance and this one.
		assertEquals("2000", added.get("power"));
		assertEquals(2, StandIn.appliances.size());
		assertTrue(host.until(() -> shows("空调 | 2000瓦 | 客厅"), 30000));
	}

	@Test
	public void applianceSaveChecksNameAndOneApplianceALine() throws Exception {
		open("电器状态");
		// Appliances must be loaded first so the one-appliance-a-line check knows 厨房 is taken.
		assertTrue(host.until(() -> StaticDatas.eleApplData != null, 20000));
		host.click("添加");
		assertTrue(host.until(() -> shows("厨房"), 20000));
		host.click("删除"); // a new appliance has nothing to delete
		assertNull(host.toast());
		host.click("保存");
		assertEquals("请输入名称！", host.toast());
		host.type("addeleappl_name", "烤箱");
		// 厨房 already carries the seeded 电饭煲, so saving is refused with advice, nothing is added
		// and the form stays open.
		host.click("厨房");
		host.click("保存");
		assertEquals("建议一条线路最多只设置1个电器！", host.toast());
		assertEquals(1, StandIn.appliances.size());
		assertTrue(host.top() instanceof AddEleApplActivity);
	}

	@Test
	public void statesFilteredByApplianceAndDeleted() throws Exception {
		// A state record for channel 2 from half an hour ago, present before the screen loads.
		addAlarm(3, ago(1800000), "2", "信息", "空调运行中");
		open("电器状态");
		assertTrue(host.until(() -> shows("电饭煲开") && shows("空调开"), 30000));
		// screentext opens the filter; choosing 电饭煲 leaves only that appliance's state.
		host.click("screentext");
		host.click("电饭煲");
		assertTrue(shows("电饭煲开"));
		assertFalse(shows("空调开"));
		// Tapping the row selects it. Confirming the delete removes only the seeded autoid 2
		// record, so the record added above survives.
		host.click("电饭煲开");
		host.click("删除");
		assertTrue(shows("您确实要删除选中的信息吗？"));
		host.click("确认");
		assertTrue(host.until(() -> "删除成功".equals(host.toast()), 20000));
		assertFalse(hasAutoid(StandIn.alarms, 2L));
		assertTrue(hasAutoid(StandIn.alarms, 3L));
		assertTrue(host.until(() -> !shows("电饭煲开"), 20000));
	}

	@Test
	public void stateDeleteNeedsASelection() throws Exception {
		open("电器状态");
		assertTrue(host.until(() -> shows("电饭煲开"), 30000));
		// Delete with nothing selected only toasts, and nothing is removed.
		host.click("删除");
		assertEquals("请选择要删除的信息！", host.toast());
		assertTrue(hasAutoid(StandIn.alarms, 2L));
	}

	@Test
	public void alarmsGroupedByDayDeletedOneThenAllSelected() throws Exception {
		// Two alarms from 10 and 20 minutes ago on nodes 3 and 4 join the seeded overload alarm.
		addAlarm(4, ago(600000), "3", "警告", "过压告警");
		addAlarm(5, ago(1200000), "4", "警告", "漏电告警");
		open("告警信息");
		InformationActivity screen = (InformationActivity) host.top();
		assertTrue(host.until(() -> shows("漏电告警"), 30000));
		SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
		// Day headers use this format followed by the weekday; yesterday is now minus 24 hours.
		String today = day.format(new Date()), yesterday = day.format(new Date(System.currentTimeMillis() - 86400000));
		String texts = host.screen();
		// (?s) lets .* cross line breaks. Today's header must count 2 with the newer 过压告警 before
		// 漏电告警, then yesterday's header must count 1 with the seeded 过载告警.
		assertTrue(texts, texts.matches("(?s).*" + today + " 星期. \\| 2 \\| .*过压告警.*漏电告警.*" + yesterday
				+ " 星期. \\| 1 \\| .*过载告警.*"));

		// The first delete button belongs to the top row, the newest alarm, autoid 4. Today's
		// count then drops to 1.
		host.click("删除");
		assertTrue(shows("您确定删除此信息？"));
		host.click("确认");
		assertTrue(host.until(() -> "删除成功".equals(host.toast()), 20000));
		assertFalse(hasAutoid(StandIn.alarms, 4L));
		assertTrue(host.until(() -> !shows("过压告警"), 20000));
		assertTrue(host.screen().matches("(?s).*" + today + " 星期. \\| 1 \\| .*漏电告警.*"));

		// In edit mode, select all marks both remaining alarms, and the button shows their count.
		// Confirming deletes autoids 5 and 1.
		host.click("edit_button");
		host.click("全选");
		assertTrue(shows("删除(2)"));
		host.click("删除(2)");
		host.click("确认");
		assertTrue(host.until(() -> "删除成功".equals(host.toast()) && shows("删除(0)"), 20000));
		assertFalse(hasAutoid(StandIn.alarms, 5L) || hasAutoid(StandIn.alarms, 1L));
		// Autoid 2, the appliance state record, is not listed on this screen and is left alone.
		assertTrue(hasAutoid(StandIn.alarms, 2L));
		assertTrue(host.until(() -> !shows("漏电告警") && !shows("过载告警") && !shows("星期"), 20000));
		// With every alarm gone, the day headers go too and the screen's data list is empty.
		assertTrue(screen.datas.isEmpty());
	}

	@Test
	public void alarmBulkDeleteNeedsASelection() throws Exception {
		open("告警信息");
		assertTrue(host.until(() -> shows("过载告警"), 30000));
		host.click("edit_button");
		// Bulk delete with none selected only toasts.
		host.click("删除(0)");
		assertEquals("请选择要删除的信息！", host.toast());
		assertTrue(hasAutoid(StandIn.alarms, 1L));
	}
}
