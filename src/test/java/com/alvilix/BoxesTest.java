/*
 * Covers the box (电箱) screens: adding a box through the cloud or on the LAN, search, QR scanning,
 * the list of saved boxes, switching, editing, deleting, the password and the box's Wi-Fi. Tests
 * set earlier state directly, as Devices rows through row(...) and as a saved login through
 * Tooles.saveLoginData, start from Appstart, then drive the app by visible texts and view ids.
 * Each test checks the screen, the Devices table and the saved login together. Host.wifi() puts
 * the device on Wi-Fi where StandIn's box can be discovered; tests without it reach the box
 * through the cloud.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.alvilix.activity.Appstart;
import com.alvilix.activity.ChangePasswordActivity;
import com.alvilix.activity.EditEleBoxActivity;
import com.alvilix.activity.ElectricBoxActivity;
import com.alvilix.activity.LoginActivity;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.NoDeviceActivity;
import com.alvilix.activity.R;
import com.alvilix.activity.SearchActivity;
import com.alvilix.activity.WifiPwdActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.DevicesDB;
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;
import com.alvilix.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

import org.junit.Test;

import standin.StandIn;

/** Adding, finding, switching and editing boxes (issue 8), run from the screens as the user reaches them. */
public class BoxesTest extends AppTest {
	/**
	 * A second box id; the switching test expects it to be offline when current.
	 */
	static final String OTHER = "112233445566";

	/** A row of the Devices table, as an earlier run would have left it. */
	static void row(String id, String password, String name, boolean current) {
		// Writes straight through DevicesDB, opened and closed around the single insert.
		DeviceData d = new DeviceData();
		d.setLoginId(id);
		d.setPasswork(password);
		d.setName(name);
		d.setCity("北京");
		// true marks the row as the current box.
		d.setLogin(current);
		DevicesDB db = new DevicesDB(Host.context());
		db.open();
		db.insert(d);
		db.close();
	}

	static List<DeviceData> rows() {
		DevicesDB db = new DevicesDB(Host.context());
		db.open();
		List<DeviceData> rows = db.getDevices();
		db.close();
		return rows;
	}

	/**
	 * The lookup is case-sensitive; tests that type a lower-case id look up the upper-case one, as
	 * the app stores ids upper-cased.
	 */
	static DeviceData row(String id) {
		for (DeviceData d : rows()) {
			if (d.getLoginId().equals(id)) {
				return d;
			}
		}
		return null;
	}

	String text(int id) {
		// Reads from the top activity, so it follows whichever screen the last step left open.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** From the start without a saved login to the add form. */
	void openAddForm() throws Exception {
		host.launch(Appstart.class);
		// Without a saved login Appstart ends on NoDeviceActivity, whose 添加电箱 opens LoginActivity,
		// the add form.
		assertTrue(host.until(() -> host.top() instanceof NoDeviceActivity, 10000));
		host.click("添加电箱");
		assertTrue(host.top() instanceof LoginActivity);
	}

	/** Fills the add form (city from the city list, filtered by its first character) and saves. */
	void fillAndSave(String id, String name, String city) throws Exception {
		host.type("addelebox_deviceId", id);
		host.type("addelebox_pwd", StandIn.password);
		host.type("addelebox_name", name);
		host.click("city");
		// Typing the city's first character filters the list so the city's entry is on screen to
		// be clicked.
		host.type("editText", city.substring(0, 1));
		host.click(city);
		// The picked city must be copied into the form before saving.
		assertEquals(city, text(R.id.city));
		host.click("保存");
	}

	/** Starts with a saved login of this box, as an earlier run would have left it, and waits for the main screen. */
	void startLoggedIn(String id) throws Exception {
		DeviceData d = new DeviceData();
		d.setLoginId(id);
		d.setPasswork(StandIn.password);
		d.setName(id.equals(OTHER) ? "办公室" : "我家");
		d.setCity("北京");
		// Only the saved login is written here; tests add Devices rows themselves where they need
		// them.
		Tooles.saveLoginData(d, Host.context());
		host.launch(Appstart.class);
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
	}

	/** Adds the first box on Wi-Fi once discovery has found it: the LAN login, ending on the main screen. */
	void addOnLan() throws Exception {
		Host.wifi();
		openAddForm();
		// The form is filled only once discovery lists the box, so saving takes the LAN path and
		// not the cloud.
		assertTrue(host.until(() -> StaticDatas.deviceDatas.containsKey(StandIn.mac), 20000));
		fillAndSave(StandIn.mac, "我家", "杭州");
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
		assertEquals("LAN", StaticDatas.WanORLan);
	}

	@Test
	public void addFirstBoxOnCarrierThroughCloudWithPickedCity() throws Exception {
		openAddForm();
		// The id is typed in lower case; the row and the saved login must hold it upper-cased.
		fillAndSave(StandIn.mac.toLowerCase(), "我家", "杭州");
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
		assertEquals("保存成功！", host.toast());
		assertEquals("我家", text(R.id.device_name));
		// Without Wi-Fi the box is reached through the cloud.
		assertEquals("WAN", StaticDatas.WanORLan);
		DeviceData row = row(StandIn.mac);
		assertEquals("杭州", row.getCity());
		assertTrue(row.isLogin());
		assertEquals(StandIn.mac, Tooles.readLoginData(Host.context()).getLoginId());
	}

	@Test
	public void addFirstBoxOnWifiThroughLan() throws Exception {
		addOnLan();
		assertEquals("我家", text(R.id.device_name));
		// The port comes from discovery, so it matches the box StandIn runs.
		assertEquals(String.valueOf(StandIn.BOX_PORT), StaticDatas.deviceData.getPort());
		assertTrue(row(StandIn.mac).isLogin());
		assertEquals("杭州", Tooles.readLoginData(Host.context()).getCity());
	}

	@Test
	public void addingKnownBoxAgainSavesItsNewNameAndCity() throws Exception {
		// The row is stored upper-case while the typed id is lower-case, and saving must update
		// that row rather than add a second.
		row(StandIn.mac, StandIn.password, "我家", false);
		synchronized (StandIn.class) {
			StandIn.mac = StandIn.mac.toLowerCase(); // the cloud gives the id in lower case
		}
		openAddForm();
		fillAndSave(StandIn.mac, "新家", "杭州");
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
		DeviceData row = row(StandIn.mac.toUpperCase());
		assertEquals("新家", row.getName());
		assertEquals("杭州", row.getCity());
		assertEquals(1, rows().size());
	}

	@Test
	public void idOfWrongFormIsRefused() throws Exception {
		openAddForm();
		// Ten characters, two short of a 12-character id, so the form refuses it before any
		// request.
		host.type("addelebox_deviceId", "A1B2C3D4E5");
		host.click("保存");
		assertEquals("设备号格式错误！", host.toast());
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void searchListsBoxFoundOnLanAndFillsForm() throws Exception {
		Host.wifi();
		openAddForm();
		host.click("搜索");
		assertTrue(host.top() instanceof SearchActivity);
		assertTrue(host.until(() -> host.screen().contains(StandIn.mac), 20000));
		// Picking a found box fills the form's id and keeps the port discovery recorded.
		host.click(StandIn.mac);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(StandIn.mac, text(R.id.addelebox_deviceId));
		assertEquals(String.valueOf(StandIn.BOX_PORT), StaticDatas.deviceDatas.get(StandIn.mac).getPort());
	}

	@Test
	public void scannedQrCodeFillsForm() throws Exception {
		openAddForm();
		host.click("扫一扫");
		CaptureActivity capture = (CaptureActivity) host.top();
		// The frame is the size the camera reports, the same dimensions CaptureActivity reads from
		// its parameters.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(StandIn.mac, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luminance plane followed by chroma at half that size, so 1.5
		// bytes per pixel: a 640×480 preview needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the luminance plane first
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luminance 0 and light ones 255; the chroma bytes stay 0
				// because the decoder reads only the Y plane.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// Calls the preview callback directly with the test's own camera and frame.
		capture.onPreviewFrame(frame, camera);
		camera.release();
		// Gives finish() and the result half a second to reach the form.
		host.run(500);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(StandIn.mac, text(R.id.addelebox_deviceId));
	}

	@Test
	public void boxListShowsSavedBoxesWithCurrentOnline() throws Exception {
		// The current box must be listed first and marked (在线) after its id; the other has no
		// mark.
		row(OTHER, "000000", "办公室", false);
		row(StandIn.mac, StandIn.password, "我家", true);
		startLoggedIn(StandIn.mac);
		host.click("电箱");
		assertTrue(host.top() instanceof ElectricBoxActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("我家 | " + StandIn.mac + "(在线)"));
		assertTrue(screen, screen.contains("办公室 | " + OTHER));
		assertTrue(screen, screen.indexOf("我家") < screen.indexOf("办公室"));
	}

	@Test
	public void switchingBoxFromMainScreenShowsNewBoxData() throws Exception {
		row(StandIn.mac, StandIn.password, "我家", false);
		// OTHER is the current box, so the main screen starts with an offline box.
		row(OTHER, StandIn.password, "办公室", true);
		startLoggedIn(OTHER);
		assertFalse(StaticDatas.deviceData.isOnline());
		host.click("电箱");
		// Clicking a row in the box list connects to that box.
		host.click("我家");
		assertTrue(host.until(() -> "连接成功！".equals(host.toast()), 30000));
		assertTrue(host.screen(), host.screen().contains(StandIn.mac + "(在线)"));
		// Switching moves the login flag in the Devices table and rewrites the saved login.
		assertTrue(row(StandIn.mac).isLogin());
		assertFalse(row(OTHER).isLogin());
		assertEquals(StandIn.mac, Tooles.readLoginData(Host.context()).getLoginId());
		host.back();
		assertTrue(host.top() instanceof MainActivity);
		assertEquals("我家", text(R.id.device_name));
		assertTrue(StaticDatas.deviceData.isOnline());
	}

	@Test
	public void addAnotherBoxFromListAndNotTwice() throws Exception {
		row(OTHER, StandIn.password, "办公室", true);
		startLoggedIn(OTHER);
		host.click("电箱");
		host.click("添加电箱");
		// Added from the list, the form returns to the list; the new row is not made current and
		// OTHER stays connected.
		fillAndSave(StandIn.mac, "我家", "杭州");
		assertTrue(host.until(() -> host.top() instanceof ElectricBoxActivity, 30000));
		assertEquals("保存成功！", host.toast());
		assertTrue(host.screen(), host.screen().contains("我家 | " + StandIn.mac));
		DeviceData row = row(StandIn.mac);
		assertFalse(row.isLogin());
		assertEquals("杭州", row.getCity());
		assertEquals(OTHER, StaticDatas.deviceData.getLoginId());

		host.click("添加电箱");
		// The same id in lower case is still caught as a duplicate, and no third row appears.
		host.type("addelebox_deviceId", StandIn.mac.toLowerCase());
		host.click("保存");
		assertEquals("该电箱已添加过！", host.toast());
		assertEquals(2, rows().size());
	}

	@Test
	public void editCurrentBoxThenDeleteAnother() throws Exception {
		row(OTHER, "000000", "办公室", false);
		row(StandIn.mac, "000000", "我家", true);
		startLoggedIn(StandIn.mac);
		host.click("电箱");
		host.click("elebox_edit"); // the first row: the current box, which can't be deleted
		assertTrue(host.top() instanceof EditEleBoxActivity);
		// The current box's edit screen offers no delete button.
		assertFalse(host.screen().contains("删除电箱"));
		host.type("eleboxedit_name", "新家");
		// The password field is changed too, and the row must store the new one.
		host.type("editelebox_pwd", StandIn.password);
		host.click("city");
		host.click("上海");
		host.click("保存");
		assertTrue(host.until(() -> host.top() instanceof ElectricBoxActivity, 30000));
		DeviceData row = row(StandIn.mac);
		assertEquals("新家", row.getName());
		assertEquals(StandIn.password, row.getPasswork());
		assertEquals("上海", row.getCity());
		assertEquals("新家", StaticDatas.deviceData.getName());
		assertEquals("上海", Tooles.readLoginData(Host.context()).getCity());

		// Walks up from the 办公室 text to its row, because elebox_edit repeats in every row and only
		// that row's button is wanted.
		View cell = host.find("办公室");
		while (cell.getId() != R.id.elebox_itemselect) {
			cell = (View) cell.getParent();
		}
		cell.findViewById(R.id.elebox_edit).performClick(); // that row's edit button
		// Lets the edit screen open before reading its id.
		host.run(500);
		assertEquals(OTHER, text(R.id.editelebox_deviceId));
		host.click("删除电箱");
		// Deleting asks for confirmation first, then returns to the list.
		host.click("确认");
		assertTrue(host.top() instanceof ElectricBoxActivity);
		assertFalse(host.screen().contains("办公室"));
		assertEquals(1, rows().size());
		host.back();
		assertEquals("新家", text(R.id.device_name));
	}

	@Test
	public void changePasswordOnLan() throws Exception {
		addOnLan();
		host.click("电箱");
		host.click("电箱设置");
		assertTrue(host.top() instanceof ChangePasswordActivity);
		// A wrong old password is refused with a toast and nothing is saved.
		host.type("changepassword_pwd", "000000");
		host.click("保存");
		assertEquals("原密码输入错误！", host.toast());
		host.type("changepassword_pwd", StandIn.password);
		host.type("changepassword_newpwd1", "654321");
		host.type("changepassword_newpwd2", "654321");
		host.click("保存");
		assertTrue(host.until(() -> host.top() instanceof ElectricBoxActivity, 30000));
		assertEquals("保存成功", host.toast());
		// The box itself now holds the new password, and both the Devices row and the saved login
		// follow it.
		assertEquals("654321", StandIn.password);
		assertEquals("654321", row(StandIn.mac).getPasswork());
		assertEquals("654321", Tooles.readLoginData(Host.context()).getPasswork());
	}

	@Test
	public void boxWifiListAndNewNetworkSent() throws Exception {
		addOnLan();
		host.click("电箱");
		host.click("电箱网络");
		// Waits for the box's network list to include Office.
		assertTrue(host.until(() -> host.screen().contains("Office"), 30000));
		// The box's current network is shown above the list.
		assertTrue(host.screen(), host.screen().contains("电箱当前连接的网络 | HomeWifi"));
		host.click("Office");
		assertTrue(host.top() instanceof WifiPwdActivity);
		host.type("edit", "87654321");
		host.click("确定");
		assertTrue(host.until(() -> "保存成功，1分钟后生效".equals(host.toast()), 30000));
		assertTrue(host.top() instanceof ElectricBoxActivity);
		// StandIn records the new network and password; the app then treats the box as reached
		// through the cloud.
		assertEquals("Office", StandIn.ssid);
		assertEquals("87654321", StandIn.wifiPwd);
		assertEquals("WAN", StaticDatas.WanORLan);
		host.back();
		assertTrue(host.top() instanceof MainActivity);
		host.click("电箱");
		host.click("电箱网络");
		// Off the LAN the network screen is refused.
		assertEquals("请在局域网内使用！", host.toast());
	}
}
