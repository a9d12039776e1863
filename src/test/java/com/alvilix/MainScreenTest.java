/*
 * Drives the main screen end to end. Each test starts the app with a saved login through main(),
 * then acts through host taps, drags and typing. To play the box, it changes StandIn's state while
 * holding the StandIn class lock. The app's pollers carry those changes into StaticDatas, so
 * assertions either wait with host.until for a change to arrive or read the live values. Expected
 * weather and kWh texts are built from the same JSON responses rather than fixed numbers. saved()
 * writes the control-pages database directly and reloads the pager, in place of a visit to the
 * picker.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.activity.Appstart;
import com.alvilix.activity.ControlSwitchActivity;
import com.alvilix.activity.GesturesPasswordActivity;
import com.alvilix.activity.HelpActivity;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.R;
import com.alvilix.activity.ShowNewInfoActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;
import com.alvilix.xg.MessageReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The main screen after login: its pollers, control pages, popups, push messages, screen off/on, left menu. */
public class MainScreenTest extends AppTest {
	/**
	 * Compared with the current text colour of a channel title on the control page. The title
	 * shows ON while StandIn's record for the channel has oc true, and OFF once oc is false, as
	 * the toggle test checks.
	 */
	static final int ON = 0xFF83F530, OFF = 0xFFE40000; // a saved switch's node text (ControlMenuAdapter)

	/** Starts the app with the stand-in's box saved, as a user who logged in before: ends on the main screen. */
	private MainActivity main() throws Exception {
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		// Waits for both the main screen and the first realtime data, because saved() iterates
		// StaticDatas.realTimeData straight away. The 60 s allow for the start screen's timed
		// steps and the login.
		assertTrue(host.until(() -> host.top() instanceof MainActivity && StaticDatas.realTimeData != null, 60000));
		return (MainActivity) host.top();
	}

	/** Saves the live channel with this title to the control pages (as an earlier visit to the picker did). */
	private void saved(MainActivity main, String title) {
		// Opens the database the control pages read, with the activity as context. Every live
		// channel whose name matches is inserted, so two channels of one name give two rows and an
		// unknown title inserts nothing.
		ControlSwitchsDB db = new ControlSwitchsDB(main).open();
		for (ChannelData c : StaticDatas.realTimeData.getDatas()) {
			if (c.getName().equals(title)) {
				db.insert(c);
			}
		}
		db.close();
		// Without this reload the pager keeps showing the pages it built before the insert.
		main.pagerAdapter.updateData();
	}

	private static JSONObject get(String url) throws Exception {
		// Reads the whole response as UTF-8 and parses it as one JSON object; a body that is not
		// an object makes the JSONObject constructor throw and fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void channel(String addr, String key, Object value) {
		// Takes the StandIn class lock, the same lock every other change to StandIn's state in
		// these tests holds.
		synchronized (StandIn.class) {
			StandIn.channel(addr).put(key, value);
		}
	}

	/**
	 * Uses the JVM's default time zone and the pattern the alarm records carry in their datetime
	 * field.
	 */
	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private int color(String text) {
		return ((TextView) host.find(text)).getCurrentTextColor();
	}

	/** The digits drawn on menu cell 2 (this month's kWh). */
	private static int shownKwh(MainActivity main) {
		// The menu cell is found by its tag 2 inside the pager; its menu_number group holds one
		// ImageView per digit.
		ViewGroup digits = (ViewGroup) main.findViewById(R.id.pager).findViewWithTag(2).findViewById(R.id.menu_number);
		int n = 0;
		for (int i = 0; i < digits.getChildCount(); i++) {
			int res = shadowOf(((ImageView) digits.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Subtracting number0's resource id gives the digit, which relies on the digit
			// drawables having consecutive ids from number0. Images for 1, 2 and 3 give
			// ((0*10+1)*10+2)*10+3 = 123.
			n = n * 10 + res - R.drawable.number0;
		}
		return n;
	}

	@Test
	public void mainScreenShowsNameWeatherAndMonthKwhThenOffline() throws Exception {
		MainActivity main = main();
		// The city is URL-encoded as UTF-8. The expected text is the temperature, the degree
		// suffix and the type of the first forecast entry.
		JSONObject weather = get("http://wthrcdn.etouch.cn/weather_mini?city=" + URLEncoder.encode("北京", "UTF-8"))
				.getJSONObject("data");
		String text = weather.getString("wendu") + "度，" + weather.getJSONArray("forecast").getJSONObject(0).getString("type");
		assertTrue(host.until(() -> ((TextView) main.findViewById(R.id.weather)).getText().toString().equals(text), 20000));
		assertEquals("我家", ((TextView) main.findViewById(R.id.device_name)).getText().toString());
		JSONArray powers = get("http://app.server.example:8080/app/query/powers.ajax").getJSONArray("data");
		// Floored because the menu draws whole digits only: 45.8 kWh is expected as 45.
		int kwh = (int) Math.floor(powers.getJSONObject(0).getDouble("curmonth")); // channel 1, the line (total)
		assertTrue(host.until(() -> shownKwh(main) == kwh, 20000));
		// By now the alarm and appliance pollers have delivered too, not only realtime data.
		assertTrue(StaticDatas.alarmData != null && StaticDatas.eleApplData != null);

		// The box goes offline last, since every later check on this screen would see it.
		synchronized (StandIn.class) {
			StandIn.online = false;
		}
		// Waits for the device poller to notice; the failure message is then the box-offline text.
		assertTrue(host.until(() -> !StaticDatas.deviceData.isOnline(), 20000));
		assertEquals("您连接的电箱不在线", StaticDatas.deviceData.getFailMessage());
	}

	@Test
	public void addSwitchAndNamedSocketThroughAddControlPopup() throws Exception {
		main();
		// Dragging the pager 250 pixels left moves to the control page that holds the add button
		// and the saved controls.
		host.drag("pager", -250, 0);
		host.click("add");
		// The protection-switch entry in the add popup opens the channel picker, whereas a socket
		// or plain switch is named by typing.
		host.click("保护开关");
		assertTrue(host.top() instanceof ControlSwitchActivity);
		host.click("客厅");
		assertTrue(((View) host.find("客厅").getParent()).isSelected()); // the picked channel shows as picked
		host.click("保存");
		assertEquals("保存成功！", host.toast());
		// After the save toast, back leaves the picker for the main screen.
		host.back();
		host.click("add");
		host.click("插座");
		host.type("name", "电视插座");
		// Saving a named socket returns straight to the main screen, with no picker.
		host.click("保存");
		assertTrue(host.top() instanceof MainActivity);
		// The screen text must end with the three control titles in page order; the whole screen
		// text is the failure message.
		assertTrue(host.screen(), host.screen().endsWith("保护开关 | 客厅 | 电视插座"));
		assertEquals(ON, color("客厅"));
	}

	@Test
	public void toggleSavedSwitchChangesBoxAndColour() throws Exception {
		MainActivity main = main();
		saved(main, "客厅");
		host.drag("pager", -250, 0);
		assertEquals(ON, color("客厅"));
		// Tapping a saved switch asks for confirmation. After confirming, the test waits for
		// StandIn's channel 2 record to read oc false, then for the next poll to recolour the
		// title.
		host.click("客厅");
		host.click("确认");
		assertTrue(host.until(() -> Boolean.FALSE.equals(StandIn.channel("2").get("oc")), 20000));
		assertTrue(host.until(() -> color("客厅") == OFF, 20000));
	}

	@Test
	public void deleteSavedSwitchInEditMode() throws Exception {
		MainActivity main = main();
		saved(main, "厨房");
		host.drag("pager", -250, 0);
		// Edit mode shows a delete icon per control. Confirming removes the control from the page
		// and its row from the database, which the check below reads afresh.
		host.click("ng_edit");
		host.click("menu_delete");
		assertTrue(host.screen().contains("您确定删除此控制？"));
		host.click("确认");
		assertFalse(host.screen().contains("厨房"));
		ControlSwitchsDB db = new ControlSwitchsDB(main).open();
		assertTrue(db.getChannels().isEmpty());
		db.close();
	}

	@Test
	public void mistakesOnTheControlPagesAndPickers() throws Exception {
		MainActivity main = main();
		channel("2", "enablenetctrl", false); // its remote control switched off at the box
		// Waits until the poller has brought the change into channelDatas; tapping earlier would
		// still see remote control enabled.
		assertTrue(host.until(() -> !StaticDatas.channelDatas.get("2").isEnablectrl(), 20000));
		saved(main, "客厅");
		host.drag("pager", -250, 0);
		host.click("客厅");
		// A channel switched off by hand answers a tap with this toast instead of sending a
		// command.
		assertEquals("客厅已手动关闭，请手动打开再操作！", host.toast());

		host.click("add");
		host.click("保护开关");
		// The picker refuses to save with nothing picked. It then refuses 客厅, already saved to the
		// control pages above.
		host.click("保存");
		assertEquals("请选择保护开关！", host.toast());
		host.click("客厅");
		host.click("保存");
		assertEquals("该保护开关已保存！", host.toast());
		host.back();
		host.click("add");
		// A plain switch with no typed name is refused.
		host.click("开关");
		host.click("保存");
		assertEquals("请输入名称！", host.toast());
		host.back();

		// Offline comes last so the checks above run with the box online; afterwards a tap on a
		// control only gives the offline toast.
		synchronized (StandIn.class) {
			StandIn.online = false;
		}
		assertTrue(host.until(() -> !StaticDatas.deviceData.isOnline(), 20000));
		host.click("客厅");
		assertEquals("您连接的电箱不在线", host.toast());
	}

	@Test
	public void camerasPickedThenOpenedToastWhenClientMissing() throws Exception {
		main();
		// The camera menu entry opens a chooser. Picking a camera tries to open its client app,
		// which is absent here, hence the toast.
		host.click("摄像头");
		host.click("Eyizco摄像机");
		assertEquals("请安装Eyizco摄像机客户端！", host.toast());
		// The chosen camera type is stored even though its client could not be opened.
		assertEquals("6", Tooles.getCameraType(Host.context()));
		// With a type stored, the entry asks for confirmation instead of showing the chooser.
		// Confirming tries the client again, so exactly two toasts have been shown.
		host.click("摄像头");
		assertTrue(host.screen().contains("您确实打开Eyizco摄像机？"));
		host.click("确定");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请安装Eyizco摄像机客户端！", host.toast());
	}

	/** A new alarm at the box pops up; a later one reuses the popup (singleTask) with its own texts and colour. */
	@Test
	public void newAlarmsOfTodayPopUp() throws Exception {
		Tooles.saveNewAlarm(Host.context(), "9", StandIn.mac); // a pushed alarm's id, as the push receiver keeps it
		main();
		// The new alarm is dated a minute ago, so it belongs to today.
		long now = System.currentTimeMillis();
		synchronized (StandIn.class) { // a box's own record may carry no mac: it is still this box's alarm
			// add(0) puts the record first, ahead of older ones, and marks it unread.
			StandIn.alarms.add(0, StandIn.rec("autoid", 10L, "datetime", time(now - 60000), "node", "2",
					"type", "警告", "info", "过压告警", "isread", "false"));
		}
		assertTrue(host.until(() -> host.top() instanceof ShowNewInfoActivity, 20000));
		// The popup shows the date part with its dashes turned into dots, then the time, the node
		// and the info.
		String[] at = time(now - 60000).split(" ");
		assertTrue(host.screen(), host.screen().contains(at[0].replace('-', '.') + " | " + at[1] + " | 2 | 过压告警"));

		synchronized (StandIn.class) {
			// A later self-check record replaces the popup's texts in place; the popup shows
			// not-finished text for it.
			StandIn.alarms.add(0, StandIn.rec("autoid", 11L, "datetime", time(now - 30000), "node", "1",
					"type", "警告", "info", "漏电保护自检未完成", "isread", "false", "mac", StandIn.mac));
		}
		assertTrue(host.until(() -> host.screen().contains("自检未完成"), 20000));
		synchronized (StandIn.class) {
			// The newest record, whose info reports the function as normal, is shown as a finished
			// self-check, a text its info does not contain, along with its own background colour.
			StandIn.alarms.add(0, StandIn.rec("autoid", 12L, "datetime", time(now), "node", "1",
					"type", "警告", "info", "漏电保护功能正常", "isread", "false", "mac", StandIn.mac));
		}
		assertTrue(host.until(() -> host.screen().contains("自检已完成"), 20000));
		View bg = host.find("results_bg");
		assertEquals(0xff43a047, ((ColorDrawable) bg.getBackground()).getColor());
		assertEquals("9", Tooles.getNewAlarm(Host.context())); // kept when the popup's alarm time was saved
		// Cancelling closes the popup and leaves the main screen on top.
		host.click("cancel_button");
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void pushedSelfCheckReminderPopsUp() throws Exception {
		// Hands the receiver a text message whose content is a JSON object naming the box's mac,
		// the alarm id, the node, the type and the info. Nothing has been launched before this.
		new MessageReceiver().onTextMessage(Host.context(), new XGPushTextMessage("", "", new JSONObject()
				.put("device", StandIn.mac).put("autoid", "21").put("node", "1").put("type", "自动自检提醒")
				.put("info", "明天10:00将自动进行漏电自检").toString()));
		// Runs the app for 500 ms so the popup the receiver starts comes up.
		host.run(500);
		assertTrue(host.top() instanceof ShowNewInfoActivity);
		assertTrue(host.screen(), host.screen().endsWith("over it: 自动自检提醒 | 明天10:00将自动进行漏电自检 | 知道了"));
		// The receiver keeps the pushed id in the NewAlarm preferences under the box's mac.
		assertEquals("21", Host.context().getSharedPreferences("NewAlarm", 0).getString(StandIn.mac, ""));
		host.click("知道了");
		// Nothing was started beneath the popup, so acknowledging it leaves no activity.
		assertNull(host.top());
	}

	@Test
	public void screenOffLocksAndStopsPollingScreenOnResumes() throws Exception {
		main();
		// A stored app password makes a screen-off lock the app. commit writes synchronously, so
		// the broadcast that follows sees the password.
		Host.context().getSharedPreferences("appPassWord", Context.MODE_PRIVATE).edit().putString("app_password", "1235")
				.commit();
		// Screen-off opens the gesture password screen and stops the realtime poller, which
		// empties channelDatas.
		Host.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.run(500);
		assertTrue(host.top() instanceof GesturesPasswordActivity);
		assertTrue(StaticDatas.channelDatas.isEmpty()); // the realtime poller stopped
		// Changed while polling is stopped, so only a fresh poll after screen-on can show it.
		channel("3", "oc", false);
		Host.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Waiting for both a refill and channel 3's new oc proves polling restarted and reads
		// current box state.
		assertTrue(host.until(() -> !StaticDatas.channelDatas.isEmpty()
				&& !StaticDatas.channelDatas.get("3").isOc(), 20000));
	}

	@Test
	public void leftMenuOpensHelpAndExitLogsOut() throws Exception {
		main();
		// The menu button opens the left menu; its entries read as one run of screen text.
		host.click("菜单");
		assertTrue(host.screen().contains("主界面 | 电箱安装指导 | APP使用说明 | 手势密码 | 帮助 | 版本号 | v1.0"));
		host.click("APP使用说明");
		assertTrue(host.top() instanceof HelpActivity);
		host.back();
		// The main-screen entry closes the menu. Back on the main screen then asks to confirm the
		// exit.
		host.click("主界面");
		host.back();
		host.click("确认");
		// Confirming the exit closes every activity and clears StaticDatas.client.
		assertNull(host.top());
		assertNull(StaticDatas.client);
	}
}
