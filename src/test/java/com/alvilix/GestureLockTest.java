/*
 * Sets and checks the app's gesture lock, and opens the guide screens from the menu of the first
 * screen, which is reached with no login saved. The pattern lives in the appPassWord preferences
 * under app_password, which lock() reads back. A login saved through Host.savedLogin decides
 * whether a start goes through the lock to the main screen.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.alvilix.activity.AppPasswordActivity;
import com.alvilix.activity.Appstart;
import com.alvilix.activity.GesturesPasswordActivity;
import com.alvilix.activity.HelpActivity;
import com.alvilix.activity.InstallationActivity;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.NoDeviceActivity;
import com.alvilix.activity.ProblemsActivity;
import com.alvilix.activity.R;
import com.alvilix.activity.SettingAppPasswordActivity;
import com.alvilix.toole.Tooles;

import org.junit.Test;

import standin.StandIn;

/** The app's gesture lock and the left menu of the first screen (issue 8, jobs 11 and 12). */
public class GestureLockTest extends AppTest {

	/**
	 * The hint line on the top screen's lock-setting view.
	 */
	String tig() {
		return ((TextView) host.top().findViewById(R.id.settingapppassword_tig)).getText().toString();
	}

	/**
	 * Empty when no pattern is stored.
	 */
	String lock() {
		return Host.context().getSharedPreferences("appPassWord", Context.MODE_PRIVATE).getString("app_password", "");
	}

	/**
	 * With no saved login, the start ends on NoDeviceActivity, and its menu is opened for the
	 * tests.
	 */
	void startToNoDevice() throws Exception {
		host.launch(Appstart.class);
		assertTrue(host.until(() -> host.top() instanceof NoDeviceActivity, 10000));
		host.click("菜单");
	}

	@Test
	public void setLockThenStartOpensLockAndRightPatternLogsIn() throws Exception {
		startToNoDevice();
		host.click("手势密码");
		assertTrue(host.top() instanceof AppPasswordActivity);
		host.click("关");
		assertTrue(host.top() instanceof SettingAppPasswordActivity);
		// Three points are too few; seven are accepted as the first drawing.
		host.draw("123");
		assertEquals("至少连接4个点，请重新输入", tig());
		host.draw("1235789");
		assertEquals("请再次输入绘制解锁图案", tig());
		host.draw("1478");
		assertEquals("与上一次绘制不一致，请重新绘制", tig());
		// 重新绘制 starts over from the first drawing.
		host.click("重新绘制");
		host.draw("1478");
		host.draw("1478");
		assertTrue(host.top() instanceof AppPasswordActivity);
		assertTrue(host.screen(), host.screen().contains("开 | 开启后，每次打开应用都需要绘制解锁图案 | 修改解锁图案"));
		assertEquals("1478", lock());

		// Two backs reach the exit question, and confirming it leaves no screen on the stack.
		host.back();
		host.back();
		host.click("确认");
		assertNull(host.top());
		// A saved login makes the next start show the lock before the main screen.
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		host.run(1000);
		assertTrue(host.top() instanceof GesturesPasswordActivity);
		host.draw("1478");
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
	}

	@Test
	public void threeWrongPatternsCloseLockAndClearLogin() throws Exception {
		// Stores 1478 directly, and commit writes it before the launch.
		Host.context().getSharedPreferences("appPassWord", Context.MODE_PRIVATE).edit()
				.putString("app_password", "1478").commit();
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		host.run(1000);
		assertTrue(host.top() instanceof GesturesPasswordActivity);
		host.draw("1236");
		assertEquals("密码错误，还可以再输入2次", host.toast());
		host.back(); // closing and reopening the lock gives no more tries
		assertNull(host.top());
		host.launch(Appstart.class);
		host.run(1000);
		host.draw("1236");
		assertEquals("密码错误，还可以再输入1次", host.toast());
		host.draw("1236");
		// The third wrong pattern turns the lock off. After 确定, both the pattern and the saved
		// login are cleared.
		assertTrue(host.screen(), host.screen().contains("你已经连续3次输错手势，手势解锁已关闭，请重新登录！"));
		host.click("确定");
		assertTrue(host.top() instanceof NoDeviceActivity);
		assertEquals("", lock());
		assertNull(Tooles.readLoginData(Host.context()));
	}

	@Test
	public void leftMenuOpensGuidesAndExitCloses() throws Exception {
		startToNoDevice();
		host.click("电箱安装指导");
		assertTrue(host.top() instanceof InstallationActivity);
		assertTrue(host.screen().contains("安装说明"));
		host.back();
		host.click("APP使用说明");
		assertTrue(host.top() instanceof HelpActivity);
		assertTrue(host.screen().contains("使用帮助"));
		host.back();
		host.click("帮助");
		assertTrue(host.top() instanceof ProblemsActivity);
		assertTrue(host.screen(), host.screen().contains("帮助 | 安装后，设备上的状态指示灯均不亮？"));
		host.back();
		// After 主界面, back asks whether to exit the app.
		host.click("主界面");
		host.back();
		assertTrue(host.screen(), host.screen().contains("确定要退出应用吗?"));
		host.click("确认");
		assertNull(host.top());
	}
}
