/*
 * Drives the property-manager screens end to end through Host and checks what they show against
 * the records held in StandIn. Most tests begin with login(), which ends on AccountTabActivity,
 * then reach the list and chart screens through a view's context and read their lists, pager pages
 * and private chart fields. Helpers read TextViews, pick a pager page by its content, choose popup
 * entries and pull drawn values out of charts by reflection. Changes to StandIn are made while
 * holding its class lock, and expected dates come from today().
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.alvilix.activity.AccountElectricityActivity;
import com.alvilix.activity.AccountLoginActivity;
import com.alvilix.activity.AccountMainActivity;
import com.alvilix.activity.AccountTabActivity;
import com.alvilix.activity.Appstart;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.NoDeviceActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.view.AutoListView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** The property manager's account: login, latest and monthly alarms, an occupant, consumption, voltage, leaving. */
public class AccountTest extends AppTest {

	/** From the box screen without a box: 物业登录, the stand-in's account, 登录; ends on the account's tabs. */
	private void login() throws Exception {
		// Launches NoDeviceActivity only when it isn't already on top, so a test that has just
		// opened it doesn't open it again.
		if (!(host.top() instanceof NoDeviceActivity)) {
			host.launch(NoDeviceActivity.class);
		}
		host.click("物业登录");
		host.type("user", StandIn.accountUser);
		host.type("pw", StandIn.accountPassword);
		host.click("登录");
		// Waits up to 30 seconds, since the login answer arrives some time after the click.
		assertTrue(host.until(() -> host.top() instanceof AccountTabActivity, 30000));
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** The pager page (0 or 1) of the screen's ViewPager. */
	private View page(int position) {
		// Pages are matched by content rather than child order: the one holding a selectyear view
		// is page 1, any other is page 0.
		ViewPager pager = (ViewPager) host.find("pager");
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if ((page.findViewById(R.id.selectyear) != null) == (position == 1)) {
				return page;
			}
		}
		throw new AssertionError("no page " + position);
	}

	/** Chooses an entry of a SelectPopupWindow opened from the selector with this id. */
	private void choose(String selector, String entry) throws Exception {
		host.click(selector);
		host.click(entry);
	}

	/** The values a chart view draws, one slot each (null or "" where there is none). */
	private static List<String> drawn(View chart) {
		// Reads the chart's private String[] field Data through Robolectric's reflection helpers.
		return Arrays.asList((String[]) ReflectionHelpers.getField(chart, "Data"));
	}

	/** Each view is on the screen with a size (a chart drawn, its axes beside it). */
	private static boolean shown(View... views) {
		// getGlobalVisibleRect is false for a view that is hidden, detached or of zero size, so
		// every view passed in must be laid out and visible.
		return Arrays.stream(views).allMatch(v -> v.getGlobalVisibleRect(new Rect()));
	}

	private static long count(List<String> values) {
		// Counts only slots holding a value, so blank hours or days are left out.
		return values.stream().filter(v -> v != null && v.length() > 0).count();
	}

	/** Today in the app's GMT+8: {year, month, day}. */
	private static int[] today() {
		Time time = new Time("GMT+8");
		time.setToNow();
		// Time.month counts from 0, hence the + 1: March gives {year, 3, day}.
		return new int[] { time.year, time.month + 1, time.monthDay };
	}

	@Test
	public void loginOpensTheAccountWithItsNamesAndBuilds() throws Exception {
		login();
		assertEquals("登陆成功！", host.toast());
		assertEquals(StandIn.projectName, text("projectName"));
		assertEquals(StandIn.userName, text("userName"));
		// The builds the server sent for the account are kept in StaticDatas.accountData.
		assertEquals(StandIn.builds, StaticDatas.accountData.getDatas());
		// The three tab labels must appear next to one another in this order.
		assertTrue(host.screen().contains("用电报警 | 电压情况 | 负荷情况"));
	}

	@Test
	public void loginMistakesAreToldAndNothingOpens() throws Exception {
		host.launch(NoDeviceActivity.class);
		host.click("物业登录");
		// Each empty field is refused before anything is sent: the user name first, then the
		// password.
		host.click("登录");
		assertEquals("请输入用户名！", host.toast());
		host.type("user", StandIn.accountUser);
		host.click("登录");
		assertEquals("请输入密码！", host.toast());
		host.type("pw", "000000");
		host.click("登录");
		// Only the wrong password reaches the server, and its refusal arrives later, hence the
		// wait.
		assertTrue(host.until(() -> "登陆失败！".equals(host.toast()), 30000));
		// A second after the failure toast, so a late screen change would still be caught.
		host.run(1000);
		assertTrue(host.top() instanceof AccountLoginActivity);
		// A refused login leaves no account client behind.
		assertNull(StaticDatas.accountClient);
	}

	@Test
	public void latestAlarmsPageByPageAndPullToRefresh() throws Exception {
		login();
		AccountMainActivity main = (AccountMainActivity) host.find("pager").getContext();
		// The first page of latest alarms holds 10 records.
		assertTrue(host.until(() -> main.datas1.size() == 10, 30000));
		Map<String, Object> newest = StandIn.uptownAlarms.get(0);
		// The newest record's row shows its info followed by build, unit and room reduced to their
		// numbers.
		assertTrue(host.screen().contains(newest.get("info") + " | 1 | 1 | 101"));
		// scrolling to the end loads the next page, up to the stand-in's total
		AutoListView list = page(0).findViewById(R.id.list);
		// A long upward drag scrolls the list to its last row.
		host.drag("list", 0, -2000);
		assertTrue(host.until(() -> main.datas1.size() == StandIn.uptownAlarms.size(), 30000));
		// loadFull is shown once every record has been loaded.
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		// a new alarm, then a pull at the top refreshes page 1
		synchronized (StandIn.class) {
			// Inserting at index 0 makes this the newest alarm, so the refreshed first page must
			// start with it.
			StandIn.uptownAlarms.add(0, StandIn.rec("device", "A1B2C3D4E599", "time", "2030-01-02 03:04:05", "info",
					"过流告警", "build", "2栋", "unit", "1单元", "room", "909号", "name", "赵六", "phone", "13900000009"));
		}
		host.drag("list", 0, 2000); // back to the top and on, pulling the list down
		// A refresh replaces the list with page 1 again, 10 rows, and the list returns to its NONE
		// state when done.
		assertTrue(host.until(() -> main.datas1.size() == 10 && list.state == AutoListView.NONE, 30000));
		// The row shows the time shortened to two-digit year, month and day plus hours and
		// minutes, and build, unit and room without their suffixes.
		assertTrue(host.screen().contains("300102 03:04 | 过流告警 | 2 | 1 | 909"));
		// more is shown again because the list no longer holds every record.
		assertEquals(View.VISIBLE, list.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void tappingAnAlarmShowsTheOccupant() throws Exception {
		login();
		AccountMainActivity main = (AccountMainActivity) host.find("pager").getContext();
		assertTrue(host.until(() -> main.datas1.size() == 10, 30000));
		Map<String, Object> second = StandIn.uptownAlarms.get(1);
		// The row is found by its room number without the 号 suffix.
		host.click(((String) second.get("room")).replace("号", ""));
		// The occupant's name, phone and device id are the last text on screen, shown on top of
		// the list.
		assertTrue(host.screen().endsWith("over it: 联系人: " + second.get("name") + " | 电话: " + second.get("phone")
				+ " | 设备号: " + second.get("device")));
		// Back closes only that overlay; the alarm list stays.
		host.back();
		assertFalse(host.screen().contains("联系人"));
	}

	@Test
	public void monthlyAlarmsByBuildingAndYear() throws Exception {
		login();
		AccountMainActivity main = (AccountMainActivity) host.find("pager").getContext();
		// A leftward drag of 250 px switches the pager to page 1, the monthly alarms.
		host.drag("pager", -250, 0);
		int[] today = today();
		// loadingbg goes GONE once that page's first query has answered.
		assertTrue(host.until(() -> page(1).findViewById(R.id.loadingbg).getVisibility() == View.GONE, 30000));
		// The selectors start at build 1 and the current year and month.
		assertTrue(host.screen().contains("1 | " + today[0] + " | " + today[1] + "月"));
		choose("selectbuild", "2");
		// Matches the record times' year-month prefix, with the month zero-padded: month 3 gives
		// "-03".
		String month = String.format("%d-%02d", today[0], today[1]);
		List<String> rooms = new ArrayList<>();
		// The expected rooms are this month's 2栋 alarms in StandIn's order, which the page must
		// keep.
		for (Map<String, Object> a : StandIn.uptownAlarms) {
			if (((String) a.get("time")).startsWith(month) && a.get("build").equals("2栋")) {
				rooms.add(((String) a.get("room")).replace("号", ""));
			}
		}
		// Also waits for the selector to show 2, so an earlier answer for build 1 with a matching
		// size can't pass.
		assertTrue(host.until(() -> main.datas2.size() == rooms.size() && "2".equals(text("selectbuild")), 30000));
		for (int i = 0; i < rooms.size(); i++) {
			assertEquals(rooms.get(i), main.datas2.get(i).getRoomNumber());
		}
		// The previous year is expected to hold no alarms, so the list empties and noData shows.
		choose("selectyear", (today[0] - 1) + "");
		assertTrue(host.until(() -> main.datas2.isEmpty(), 30000));
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.noData).getVisibility());
	}

	/** The stand-in's hourly electricity of build 1 on that day, as the cloud answers it. */
	private static List<Double> hours(int year, int month, int day) throws Exception {
		// Asks the server for the same hourly figures the screen requests, so the expected values
		// come from the source and aren't repeated here.
		String reply = new String(new URL("http://app.server.example:8080/app/query/uptownHoursOfDayPower.ajax"
				+ "?build=1&year=" + year + "&month=" + month + "&day=" + day).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		List<Double> values = new ArrayList<>();
		// Collects each electricity number in reply order, so index h holds hour h.
		for (Matcher m = Pattern.compile("\"electricity\":([0-9.]+)").matcher(reply); m.find();) {
			values.add(Double.parseDouble(m.group(1)));
		}
		return values;
	}

	@Test
	public void consumptionOfADayIsDrawn() throws Exception {
		login();
		host.click("负荷情况");
		AccountElectricityActivity screen = (AccountElectricityActivity) host.find("electricity_chart").getContext();
		int[] today = today();
		// The selectors start at build 1 and today's year, month and day.
		assertTrue(host.until(() -> screen.findViewById(R.id.loadingbg).getVisibility() == View.GONE, 30000));
		assertEquals(Arrays.asList("1", today[0] + "", today[1] + "月", today[2] + "日"), Arrays.asList(
				text("selectbuild"), text("selectyear"), text("selectmonth"), text("selectday")));
		// Picking the previous year and day 1 gives a day whose 24 hours are all in the past.
		choose("selectyear", (today[0] - 1) + "");
		choose("selectday", "1日");
		assertTrue(host.until(() -> count(drawn(screen.findViewById(R.id.electricity_chart))) == 24, 30000));
		List<Double> expected = hours(today[0] - 1, today[1], 1);
		List<String> drawn = drawn(screen.findViewById(R.id.electricity_chart));
		for (int h = 0; h < 24; h++) {
			// Drawn values are strings, so they are parsed and compared with a 0.001 tolerance.
			assertEquals(expected.get(h), Double.parseDouble(drawn.get(h)), 0.001);
		}
		assertTrue(shown(screen.findViewById(R.id.electricity_chart), screen.findViewById(R.id.electricity_y),
				screen.findViewById(R.id.electricity_x)));
		// The last YLabel is the top of the axis; it must reach the largest hour so no bar rises
		// above it.
		String[] yLabels = ReflectionHelpers.getField(screen.findViewById(R.id.electricity_y), "YLabel");
		assertTrue(Double.parseDouble(yLabels[yLabels.length - 1]) >= expected.stream().mapToDouble(v -> v).max()
				.getAsDouble());
	}

	@Test
	public void voltageOfTodayAndOfAMonthAreDrawn() throws Exception {
		login();
		host.click("电压情况");
		View hourly = host.find("voltage1_chart");
		int[] today = today();
		// Today's hourly chart only has to show some values, not a fixed number.
		assertTrue(host.until(() -> count(drawn(hourly)) > 0, 30000));
		assertEquals(View.GONE, page(0).findViewById(R.id.loadingbg).getVisibility());
		assertTrue(shown(hourly, host.find("voltage1_y"), host.find("voltage1_x")));
		// Dragging on the page title swipes the pager to page 1, the daily voltage.
		host.drag("今天各小时电压", -250, 0);
		assertTrue(host.screen().contains("每月各天电压 | 1 | " + today[0] + " | " + today[1] + "月"));
		View daily = page(1).findViewById(R.id.voltage2_chart);
		choose("selectyear", (today[0] - 1) + "");
		// The daily chart must fill every day of that month a year back, e.g. 29 for February of a
		// leap year.
		int days = YearMonth.of(today[0] - 1, today[1]).lengthOfMonth();
		assertTrue(host.until(() -> count(drawn(daily)) == days, 30000));
		assertEquals(View.GONE, page(1).findViewById(R.id.loadingbg).getVisibility());
		assertTrue(shown(daily, host.find("voltage2_y"), host.find("voltage2_x")));
	}

	@Test
	public void leavingTheAccountResumesBoxPolling() throws Exception {
		// A saved box login makes Appstart go to MainActivity and start polling the box's
		// channels.
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		assertTrue(host.until(() -> host.top() instanceof MainActivity && !StaticDatas.channelDatas.isEmpty(), 30000));
		// the account is opened from the box screen without a box (no screen leads there from the main screen)
		host.launch(NoDeviceActivity.class);
		login();
		synchronized (StandIn.class) {
			// Renames the box's channel 2 in StandIn while the account is open.
			StandIn.channel("2").put("title", "书房");
		}
		// Five seconds with the account open: the new name must not arrive, so box polling is
		// paused meanwhile.
		host.run(5000);
		assertFalse(StaticDatas.channelDatas.values().stream().anyMatch(c -> "书房".equals(c.getName())));
		// Leaving through 返回 clears accountData, and polling resumes and brings in the new name.
		host.click("返回");
		assertTrue(host.top() instanceof AccountLoginActivity);
		assertNull(StaticDatas.accountData);
		assertTrue(host.until(() -> StaticDatas.channelDatas.values().stream().anyMatch(c -> "书房".equals(c.getName())),
				30000));
	}
}
