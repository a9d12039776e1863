/*
 * Covers the ways the start screen can end. Without a saved login the no-device screen opens, and
 * a back during the timed start leaves nothing open. With a saved login the app reaches the main
 * screen: online with the right password, offline with a refused one.
 */
package com.alvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvilix.activity.Appstart;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.NoDeviceActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;

import org.junit.Test;

import standin.StandIn;

public class StartTest extends AppTest {

	@Test
	public void withoutSavedLoginOpensNoDeviceScreen() throws Exception {
		host.launch(Appstart.class);
		// Waits 2.5 s, long enough for Appstart's timed steps to finish.
		host.run(2500);
		assertTrue(host.top() instanceof NoDeviceActivity);
	}

	@Test
	public void backDuringTheStartOpensNothingLater() throws Exception {
		host.launch(Appstart.class);
		// Back straight after launch must cancel the pending timed steps: three seconds later no
		// screen has been opened.
		host.back();
		host.run(3000);
		assertNull(host.top());
	}

	@Test
	public void savedLoginLogsInAndShowsBoxOnline() throws Exception {
		Host.savedLogin(StandIn.password);
		host.launch(Appstart.class);
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 30000));
		assertEquals("我家", ((TextView) host.top().findViewById(R.id.device_name)).getText().toString());
		assertTrue(StaticDatas.deviceData.isOnline());
		// Host.wifi() was not called, so the app connects over WAN.
		assertEquals("WAN", StaticDatas.WanORLan);
	}

	@Test
	public void refusedPasswordShowsFailureThenMainScreenOffline() throws Exception {
		Host.savedLogin("000000");
		Appstart start = host.launch(Appstart.class);
		TextView message = start.findViewById(R.id.appstart_text);
		// A refused login shows its reason on the start screen, yet the app still moves on to the
		// main screen, with the box offline.
		assertTrue(host.until(() -> message.getText().toString().equals("密码错误"), 30000));
		assertTrue(host.until(() -> host.top() instanceof MainActivity, 5000));
		assertFalse(StaticDatas.deviceData.isOnline());
	}
}
