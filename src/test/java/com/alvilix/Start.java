/*
 * Applies the wifi and saved-login options before launching, so Appstart sees them on its first
 * run. It then waits for the start screen to go, lets the next screen settle and replays the
 * steps.
 */
package com.alvilix;

import com.alvilix.activity.Appstart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app as Android would (Robolectric is the phone), against the stand-in in
 * stubs/server, and prints what each screen shows as it changes. Options (system properties):
 * -Dlogin=PASSWORD (a login of the stand-in's box saved by an earlier run), -Dwifi (on the LAN instead of the
 * carrier's network), -Dsteps="tap:ID-OR-TEXT;type:ID=TEXT;drag:ID-OR-TEXT=DX,DY;draw:PATTERN;back;wait:SECONDS;
 * start" (what the
 * user then does).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Host host = new Host(true);
		if (System.getProperty("wifi") != null) {
			Host.wifi();
		}
		if (System.getProperty("login") != null) {
			Host.savedLogin(System.getProperty("login"));
		}
		host.launch(Appstart.class);
		host.until(() -> !(host.top() instanceof Appstart), 60000); // its timed steps and the login
		// Two seconds let the first screen after Appstart finish loading before any step runs.
		host.run(2000);
		// An absent steps property gives an empty string, so only the launch and its first screens
		// run before close.
		host.steps(System.getProperty("steps", ""));
		host.close();
	}
}
