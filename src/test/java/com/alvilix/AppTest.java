/*
 * Robolectric runs each subclass's tests; a new Host(false) is built before and closed after every
 * test, so no test sees another's host.
 */
package com.alvilix;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app as a user runs it: a fresh Host (and stand-in state) for each test, closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host(false);
	}

	@After
	public void closeHost() {
		host.close();
	}
}
