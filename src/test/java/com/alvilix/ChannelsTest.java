/*
 * Drives the app as a user through the switch, one-key, settings, limits, wiring, timer, leak
 * self-test, addressing and date-time screens, then checks both the screen text and the records
 * that StandIn keeps. A test may first edit StandIn's channels or timers under the StandIn.class
 * lock. It then calls main to log in and wait for live data, and only then taps through screens
 * with host. The helpers read StandIn under the same lock, and every wait goes through host.until
 * so that polls and replies arrive while app time runs.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alvilix.activity.AKeySwitchActivity;
import com.alvilix.activity.AddTimerActivity;
import com.alvilix.activity.Appstart;
import com.alvilix.activity.AutoAddress1Activity;
import com.alvilix.activity.AutoAddress2Activity;
import com.alvilix.activity.ChangePasswordActivity;
import com.alvilix.activity.CycleActivity;
import com.alvilix.activity.DatetimeActivity;
import com.alvilix.activity.LeakActivity;
import com.alvilix.activity.LimitActivity;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.R;
import com.alvilix.activity.RealTimeActivity;
import com.alvilix.activity.SwitchActivity;
import com.alvilix.activity.SwitchSettingActivity;
import com.alvilix.activity.TimerActivity;
import com.alvilix.activity.TimezoneActivity;
import com.alvilix.activity.VoltageChartActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The jobs that command the box's channels, run from the screens as the app reaches them, against the stand-in. */
public class ChannelsTest extends AppTest {

	/** Starts the app with a saved login (wifi: on the LAN) and waits for the main screen and the channels. */
	private void main(boolean wifi) throws Exception {
		// Wi-Fi is set before the launch so that the app starts already on the LAN.
		if (wifi) {
			Host.wifi();
		}
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		// The main screen alone is not enough: the wait also needs a realtime reply holding at
		// least one channel, for up to 60000 ms of app time, because every later step reads those
		// channels.
		assertTrue(host.until(() -> host.top() instanceof MainActivity && StaticDatas.realTimeData != null
				&& StaticDatas.realTimeData.getDatas().size() > 0, 60000));
	}

	/** Taps and waits for the screen of this class on top. */
	private void open(String tap, Class<?> screen) throws Exception {
		host.click(tap);
		// Waits up to 15000 ms of app time; isInstance also accepts a subclass of the screen
		// class.
		assertTrue(host.until(() -> screen.isInstance(host.top()), 15000));
	}

	/**
	 * This is a plain substring check on host.screen(), which joins a root's texts with " | ". So
	 * a pattern such as "a | b" matches only when those texts sit next to each other in that
	 * order.
	 */
	private boolean shows(String text) {
		return host.screen().contains(text);
	}

	/** Waits until the screen shows this text. */
	private void see(String text) throws Exception {
		// The failure message is the screen dump, so a timeout shows what was visible instead.
		assertTrue(host.screen(), host.until(() -> shows(text), 20000));
	}

	/**
	 * Compares only the latest toast's text and returns false rather than failing; if a toast with
	 * this text is already the latest, it returns at once.
	 */
	private boolean toast(String text) throws Exception {
		return host.until(() -> text.equals(host.toast()), 30000);
	}

	/**
	 * Clicks exactly this view, unlike host.click, which climbs to a clickable parent or list row;
	 * then 500 ms of app time pass for the click's effects.
	 */
	private void tap(View view) throws Exception {
		view.performClick();
		host.run(500);
	}

	/** The view with this id in the cell that shows this text. */
	private View cell(String text, int id) {
		// host.find throws if no visible view shows this text. The loop then climbs until an
		// ancestor contains the id, so the text and the wanted view must share a row.
		View view = host.find(text);
		while (view.findViewById(id) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	/** Turns the open dialog's wheels (by view id) to these item indexes, as a user would. */
	private static void wheels(int[] ids, int... items) {
		// Takes the latest dialog even if it is no longer showing. Ids and items are paired by
		// position, so items needs at least ids.length values.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < ids.length; i++) {
			((WheelView) dialog.findViewById(ids[i])).setCurrentItem(items[i]);
		}
	}

	private static Map<String, Object> channel(int addr) {
		// Reads under the StandIn.class lock that the tests also hold while editing StandIn's
		// records; the address becomes the string key, e.g. 3 becomes "3".
		synchronized (StandIn.class) {
			return StandIn.channel(addr + "");
		}
	}

	private static boolean on(int addr) {
		// A missing "oc" counts as off.
		return Boolean.TRUE.equals(channel(addr).get("oc"));
	}

	private static Map<String, Object> timer(String key, String value) {
		synchronized (StandIn.class) {
			// String.valueOf lets a Long autoid such as 2L match "2". The first matching timer
			// wins, and null means none matched.
			for (Map<String, Object> t : StandIn.timers) {
				if (value.equals(String.valueOf(t.get(key)))) {
					return t;
				}
			}
			return null;
		}
	}

	@Test
	public void switchTurnsTheChosenChannelOff() throws Exception {
		main(false);
		open("开关控制", SwitchActivity.class);
		host.click("厨房");
		assertTrue(shows("厨房 · 已通"));
		host.click("switch_button");
		assertTrue(shows("您确定关断厨房？"));
		host.click("确定");
		// Channel 3 (厨房 in these tests) must go off on StandIn while channel 2 keeps its state;
		// the screen then shows the change from a later poll.
		assertTrue(host.until(() -> !on(3), 20000));
		assertTrue(on(2));
		see("厨房 · 已断");
	}

	@Test
	public void switchWithNoChannelShownAsksForOne() throws Exception {
		// Hidden before login, so the very first realtime data already has no channel to show.
		synchronized (StandIn.class) {
			StandIn.channels.forEach(c -> c.put("visibility", 0));
		}
		main(false);
		open("开关控制", SwitchActivity.class);
		host.run(3000); // realtime polls arrive with no channel to show
		host.click("switch_button");
		// The toast is read right after the tap's 500 ms, with no wait.
		assertEquals("请选择线路！", host.toast());
	}

	@Test
	public void liveDetailsOfTheChosenChannelAndItsVoltageChart() throws Exception {
		main(false);
		open("开关控制", SwitchActivity.class);
		host.click("厨房");
		// realtime_name is an id; it is opened after 厨房 is chosen, so the details are for that
		// channel.
		open("realtime_name", RealTimeActivity.class);
		see("厨房 | 用电(度) | 0 | 功率(瓦) | 1500");
		see("电饭煲 | 已开启 | 800瓦");
		open("电压统计", VoltageChartActivity.class);
		assertEquals("厨房", ((TextView) host.find("title")).getText().toString());
		// The year defaults to the phone's current year, which Host set from the real clock.
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()),
				((TextView) host.find("hour_selectyear")).getText().toString());
	}

	@Test
	public void oneKeyOffSwitchesTheChosenChannelsAndKeepsTheChoice() throws Exception {
		main(false);
		open("一键开关", AKeySwitchActivity.class);
		// With nothing chosen, 一键开 is refused before any command is sent.
		host.click("一键开");
		assertEquals("请选择线路！", host.toast());
		host.click("客厅");
		host.click("卧室");
		host.click("一键关");
		assertTrue(shows("您确定执行一键关操作？"));
		host.click("确定");
		// The chosen channels 2 and 4 must go off, while 1 and 3 keep their state.
		assertTrue(host.until(() -> !on(2) && !on(4), 20000));
		assertTrue(on(1) && on(3));
		see("客厅 | 已断");
		// Leaving and reopening the screen shows that the choice of 卧室 was kept, while 厨房, never
		// chosen, stays unselected.
		host.click("返回");
		open("一键开关", AKeySwitchActivity.class);
		assertTrue(cell("卧室", R.id.limitcell_item).isSelected());
		assertFalse(cell("厨房", R.id.limitcell_item).isSelected());
	}

	@Test
	public void settingsForbidRemoteControlAndHideAChannel() throws Exception {
		main(false);
		open("开关控制", SwitchActivity.class);
		open("线路设置", LimitActivity.class);
		open("开关设置", SwitchSettingActivity.class);
		// tap, not host.click, hits the remote switch inside 厨房's own row.
		tap(cell("厨房", R.id.switchsettingcell_remote));
		assertTrue(shows("是否设置此开关不能遥控？"));
		host.click("确认");
		assertTrue(toast("保存成功"));
		// Once remote control is turned off, StandIn holds control 0 on channel 3.
		assertEquals(0, channel(3).get("control"));
		tap(cell("客厅", R.id.switchsettingcell_display));
		assertTrue(shows("是否设置此开关不显示？"));
		host.click("确认");
		// The record changes first and the row's display switch follows on a later refresh, so
		// each gets its own wait.
		assertTrue(host.until(() -> Integer.valueOf(0).equals(channel(2).get("visibility")), 10000));
		assertTrue(host.until(() -> !cell("客厅", R.id.switchsettingcell_display).isSelected(), 10000));
		host.click("自动编址");
		// main(false) left the phone off Wi-Fi, so automatic addressing is refused with this
		// toast.
		assertEquals("请在局域网内使用！", host.toast());
		host.click("返回");
		open("返回", SwitchActivity.class);
		// Back on the switch screen, the hidden 客厅 drops out of the list.
		assertTrue(host.until(() -> !shows("客厅"), 10000));
		host.click("厨房");
		host.click("switch_button");
		// The switch refuses a channel whose remote control was turned off above, before any
		// command is sent.
		assertEquals("厨房已设置为不能遥控，请设置为能遥控再操作！", host.toast());
	}

	@Test
	public void limitsRenameAChannelAndSetItsMaximumPowerAndCurrent() throws Exception {
		main(false);
		open("开关控制", SwitchActivity.class);
		open("线路设置", LimitActivity.class);
		host.click("客厅");
		// An empty name is refused at save, before any limit check.
		host.type("limit_chnodename", "");
		host.click("保存");
		assertEquals("线路名称不能为空！", host.toast());
		host.type("limit_chnodename", "客厅灯");
		// View ids of the five power wheels in the dialog, in order.
		int[] power = { 100, 101, 102, 103, 104 };
		host.click("limit_maxpower");
		// All nines give a power above 13200瓦, so the save is refused with that rating in the
		// toast.
		wheels(power, 9, 9, 9, 9, 9);
		host.click("保存");
		assertEquals("超过客厅的最大功率额定值13200瓦了", host.toast());
		host.click("limit_maxpower");
		// Items 0,3,5,0,0 read back as 3500瓦, as the screen check further down shows.
		wheels(power, 0, 3, 5, 0, 0);
		host.click("保存");
		host.click("limit_maxcurrent");
		// Items 1 and 6 on the two current wheels read back as 16安.
		wheels(new int[] { 100, 101 }, 1, 6);
		host.click("保存");
		assertTrue(shows("最大功率 | 3500瓦 | 最大电流 | 16安"));
		// host.find searches a dialog first, so the three earlier 保存 taps hit the wheel dialogs'
		// buttons; this one saves the screen.
		host.click("保存");
		assertTrue(shows("修改中，请稍等..."));
		assertTrue(toast("修改成功"));
		assertEquals("客厅灯", channel(2).get("title"));
		// StandIn stores the limits as doubles, so the checks compare 3500.0 and 16.0, not ints.
		assertEquals(3500.0, channel(2).get("mxgg"));
		assertEquals(16.0, channel(2).get("mxgl"));
	}

	@Test
	public void wiringFeedsAChannelStraightFromTheIncomingLine() throws Exception {
		main(false);
		open("开关控制", SwitchActivity.class);
		open("线路设置", LimitActivity.class);
		host.click("客厅");
		host.click("配线");
		assertTrue(shows("请选择它要接入的线路？ | 总开关 | 进线直连"));
		// Before the change, the dialog's checked item is 0, 总开关.
		assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
		host.click("进线直连");
		assertTrue(shows("您是否确定客厅是进线直连？"));
		host.click("确定");
		assertTrue(toast("保存成功"));
		// After choosing 进线直连, StandIn holds "-1" in totalChannelId.
		assertEquals("-1", channel(2).get("totalChannelId"));
		host.run(3000); // the next poll brings the new wiring
		host.click("配线");
		// Once a poll has brought the new data, the dialog preselects item 1, 进线直连.
		assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	@Test
	public void timersListedDeletedOneAndSeveralAtOnce() throws Exception {
		synchronized (StandIn.class) {
			// Two timers are added next to StandIn's own one at 08:30 (autoid 1 on channel 2): a
			// one-off on channel 3 and one on channel 4 with all seven days.
			StandIn.timers.add(StandIn.rec("autoid", 2L, "channel", "3", "weekday", "", "time", "2030-01-01 07:00:00",
					"status", "false"));
			StandIn.timers.add(StandIn.rec("autoid", 3L, "channel", "4", "weekday", "日一二三四五六", "time", "22:00:00",
					"status", "true"));
		}
		main(false);
		open("定时设置", TimerActivity.class);
		// Each row shows channel, time, repeat and state. The weekday 一三五 appears as 135, an empty
		// weekday as 单次 and all seven days as 每天.
		see("客厅 | 08:30 | 135 | 开 | 厨房 | 2030-01-01 07:00 | 单次 | 关 | 卧室 | 22:00 | 每天 | 开");
		// Deletes through the 08:30 row's own delete button.
		tap(cell("08:30", R.id.timercell_delete));
		assertTrue(shows("您确实删除该定时？"));
		host.click("确认");
		assertTrue(toast("删除成功"));
		assertNull(timer("autoid", "1"));
		assertTrue(host.until(() -> !shows("08:30"), 10000));
		// In edit mode the delete button counts the chosen rows; at 删除(0) it is refused.
		host.click("edit_button");
		host.click("删除(0)");
		assertEquals("请选择要删除的定时！", host.toast());
		tap(cell("厨房", R.id.timercell_item));
		tap(cell("卧室", R.id.timercell_item));
		host.click("删除(2)");
		host.click("确认");
		// Both chosen timers go with one confirmation, which leaves StandIn.timers empty.
		assertTrue(host.until(() -> StandIn.timers.isEmpty(), 10000));
		see("删除(0)");
		assertFalse(shows("卧室"));
	}

	/** The colour of a timer cell's channel name: red while the channel is on, green once it is off. */
	private int nameColour() {
		// Expects the node text to be Spanned with at least one ForegroundColorSpan, and reads
		// only the first span's colour.
		Spanned name = (Spanned) ((TextView) cell("08:30", R.id.timercell_node)).getText();
		return name.getSpans(0, name.length(), ForegroundColorSpan.class)[0].getForegroundColor();
	}

	@Test
	public void timerShowsItsChannelSwitchedOffOnTheBox() throws Exception {
		main(false);
		open("定时设置", TimerActivity.class);
		see("客厅");
		// Channel 2, 客厅, starts on. Switching it off on StandIn alone, with no tap, must reach the
		// colour through the polls.
		assertEquals(0xFFE40000, nameColour());
		synchronized (StandIn.class) {
			channel(2).put("oc", false);
		}
		assertTrue(host.until(() -> nameColour() == 0xFF006A2D, 20000));
	}

	@Test
	public void addARepeatingTimerThenEditOne() throws Exception {
		main(false);
		open("定时设置", TimerActivity.class);
		see("08:30");
		open("添加", AddTimerActivity.class);
		host.click("厨房");
		host.click("timer_type");
		host.click("循环定时");
		host.click("timer_time");
		// Hour item 7 and minute item 5 give 07:05.
		wheels(new int[] { R.id.hour, R.id.min }, 7, 5);
		host.click("确定");
		open("timer_repeat", CycleActivity.class);
		// The five taps unselect days and leave 周一,周三, as checked below, so all seven days start
		// chosen.
		for (String day : new String[] { "周日", "周二", "周四", "周五", "周六" }) {
			host.click(day);
		}
		open("返回", AddTimerActivity.class);
		host.click("timer_status");
		host.click("关");
		assertTrue(shows("类型 | 循环定时 | 时间 | 07:05 | 重复 | 周一,周三 | 状态 | 关"));
		host.click("保存");
		assertTrue(host.until(() -> host.top() instanceof TimerActivity, 15000));
		assertEquals("保存成功", host.toast());
		Map<String, Object> added = timer("channel", "3");
		// StandIn stores the weekday as day characters, here 一三, and 关 as status false.
		assertEquals("一三 07:05 false", added.get("weekday") + " " + added.get("time") + " " + added.get("status"));
		see("厨房 | 07:05 | 13 | 关");
		// Tapping the 08:30 row opens the same screen in edit mode for timer autoid 1.
		open("08:30", AddTimerActivity.class);
		assertTrue(shows("修改定时"));
		assertTrue(shows("重复 | 周一,周三,周五 | 状态 | 开"));
		host.click("timer_status");
		host.click("关");
		host.click("保存");
		assertTrue(host.until(() -> host.top() instanceof TimerActivity, 15000));
		Map<String, Object> edited = timer("autoid", "1");
		// Only the status changed; channel 2, 一三五 and 08:30 stay as they were.
		assertEquals("2 一三五 08:30 false",
				edited.get("channel") + " " + edited.get("weekday") + " " + edited.get("time") + " " + edited.get("status"));
	}

	@Test
	public void timerWithoutATimeIsRefusedAndANewOneHasNothingToDelete() throws Exception {
		synchronized (StandIn.class) {
			// The first timer loses its time, so saving it unchanged must be refused.
			StandIn.timers.get(0).put("time", "");
		}
		main(false);
		open("定时设置", TimerActivity.class);
		see("客厅");
		open("添加", AddTimerActivity.class);
		// On a new timer, 删除 does nothing and the same screen stays.
		host.click("删除");
		assertTrue(host.top() instanceof AddTimerActivity);
		open("返回", TimerActivity.class);
		// tap, not host.click, hits the row's item view; the edit screen is then waited for.
		tap(cell("客厅", R.id.timercell_item));
		assertTrue(host.until(() -> host.top() instanceof AddTimerActivity, 10000));
		host.click("保存");
		assertEquals("请选择时间！", host.toast());
	}

	@Test
	public void leakSelfTestSettingsAndATestRunOnTheChosenBreaker() throws Exception {
		synchronized (StandIn.class) {
			// Channel 2 gets this model and is switched off. The model puts 客厅 into the breaker
			// list checked below, and being off makes its test refused.
			StandIn.channel("2").put("model", "JZK2L100");
			StandIn.channel("2").put("oc", false);
		}
		main(true);
		open("漏电自检", LeakActivity.class);
		see("每月25号 | 自检时间 | 01:10");
		View auto = host.find("leak_autoCheck");
		assertTrue(auto.isSelected());
		host.click("leak_autoCheck");
		// Turning the automatic check off needs no confirmation; turning it back on asks 继续 first.
		assertTrue(host.until(() -> !auto.isSelected() && !StandIn.leakCheck, 10000));
		host.click("leak_autoCheck");
		host.click("继续");
		assertTrue(host.until(() -> auto.isSelected() && StandIn.leakCheck, 10000));
		host.click("date");
		// Item 9 on the single day wheel gives the 10th, as the text shows.
		wheels(new int[] { 100 }, 9);
		host.click("保存");
		see("每月10号");
		host.click("time");
		wheels(new int[] { R.id.hour, R.id.min }, 22, 5);
		host.click("保存");
		see("22:05");
		// StandIn keeps the day, hour and minute as one comma-separated string.
		assertEquals("10,22,05", StandIn.leakCheckDate);
		host.click("leak_Check");
		host.click("漏电检测");
		assertTrue(shows("请选择要检测的智能空开 | 总开关 | 客厅"));
		host.click("客厅");
		// 客厅 was switched off above, so its leak test is refused with a toast.
		assertEquals("客厅已断路，请送电后再执行漏电检测！", host.toast());
		host.click("漏电检测");
		host.click("总开关");
		host.click("好的");
		assertTrue(shows("检测中…"));
		// A finished run stamps today's date in yyyy.MM.dd form.
		String today = "上次自检时间：" + new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		see("检测完成 | " + today);
		assertFalse(StandIn.lastLeakCheck.isEmpty());
		host.click("返回");
		open("漏电自检", LeakActivity.class);
		see(today); // the box's last check and the manual one compare
	}

	@Test
	public void automaticAddressingStartsAndEndsOnTheBox() throws Exception {
		main(true);
		open("开关控制", SwitchActivity.class);
		open("线路设置", LimitActivity.class);
		open("开关设置", SwitchSettingActivity.class);
		open("自动编址", AutoAddress1Activity.class);
		open("下一步", AutoAddress2Activity.class);
		// Reaching the second addressing page has started addressing on StandIn; 完成 ends it.
		assertTrue(StandIn.autoAddress);
		open("完成", SwitchSettingActivity.class);
		assertFalse(StandIn.autoAddress);
		open("返回", LimitActivity.class);
	}

	@Test
	public void dateTimeAndTimezoneAreSetOnTheBox() throws Exception {
		main(false);
		// Launched straight onto the stack, over the main screen.
		host.launch(ChangePasswordActivity.class);
		open("日期、时间和时区", DatetimeActivity.class);
		// The default timezone is 北京.
		see("北京 | GMT+08:00 中国标准时间");
		open("北京", TimezoneActivity.class);
		host.type("editText", "tokyo");
		host.click("东京");
		// Picking 东京 both returns to the date screen and sets Asia/Tokyo on StandIn.
		assertTrue(host.until(() -> host.top() instanceof DatetimeActivity && "Asia/Tokyo".equals(StandIn.timezoneId),
				15000));
		see("东京 | GMT+09:00 日本时间");
		host.click("time");
		// The year wheel counts from 1990, so item 2030 - 1990 is 2030. Month 0, day 1, hour 8 and
		// minute 30 give 2030-01-02 08:30.
		wheels(new int[] { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min }, 2030 - 1990, 0, 1, 8, 30);
		host.click("确定");
		// Only a prefix of the shown time is matched.
		see("2030-01-02 08:3");
		assertEquals("保存成功", host.toast());
	}
}
