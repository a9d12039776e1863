/*
 * Runs Robolectric activities and services the way Android would, so tests can use the app through
 * its screens. Activities live on a stack of controllers: launch pauses the top, sets up the new
 * screen and stops the old one. finish undoes this, passing results back and restarting the screen
 * beneath. Every wait goes through run, which advances the main looper in small steps and calls
 * host() after each step to start requested services and activities and to remove finishing ones.
 * The user side reads the visible views of the top screen and any dialog or popup over it, and
 * taps, types, drags, draws and presses back; the shadows at the end let Android's tab code run.
 */
package com.alvilix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvilix.activity.Appstart;
import com.alvilix.activity.MainActivity;
import com.alvilix.activity.R;
import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandIn;

/**
 * Does the part of Android that Robolectric leaves to the test: keeps the activity stack (launches what the app
 * starts, delivers results, destroys what finishes), runs started services, advances the clock as time passes
 * and lets a user look at the screen, tap, type and go back. Talks to the stand-in in stubs/server.
 */
public class Host {
	/** App time runs this many times faster than real time, so timed steps pass quickly while replies arrive. */
	static final int SPEED = 2;

	/**
	 * Controllers in launch order; the last one is the screen on top.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The request code each activity was started with, -1 when no result is wanted; finish reads
	 * it to deliver onActivityResult.
	 */
	private final Map<Activity, Integer> requestCodes = new HashMap<>();
	/**
	 * Activities stopped under a newer screen. finish skips pausing them again, and restarts a
	 * parent only if it is in this set.
	 */
	private final Set<Activity> stopped = new HashSet<>();
	/**
	 * Running services by class name, so a repeated start reuses the same controller.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final boolean print;
	/**
	 * The last printed screen and toast count, so printing shows only changes.
	 */
	private String shown = "";
	private int toasts;

	/** Resets the stand-in and the app's static state; print: write each screen to stdout as it changes. */
	public Host(boolean print) throws Exception {
		this.print = print;
		// StandIn restarts first, then the app's static fields are reset, because they outlive
		// each test's activities.
		StandIn.start();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock shows today, not 1970
		StaticDatas.baseSaveUrl = "/sdcard/GSZN";
		StaticDatas.ServerIP = "app.server.example";
		StaticDatas.WanORLan = "WAN";
		// Each cached record and client is dropped, so the next launch loads everything afresh.
		StaticDatas.deviceDatas.clear();
		StaticDatas.deviceData = null;
		StaticDatas.realTimeData = null;
		StaticDatas.nodeDatas.clear();
		StaticDatas.channelDatas.clear();
		StaticDatas.eleApplData = null;
		StaticDatas.channelEleAppDatas.clear();
		StaticDatas.alarmData = null;
		StaticDatas.eleAppStateDatas.clear();
		StaticDatas.isShowNewAlarm = true;
		StaticDatas.channelStates.clear();
		StaticDatas.client = null;
		StaticDatas.mainActivity = null;
		StaticDatas.isActive = false;
		StaticDatas.accountData = null;
		StaticDatas.accountClient = null;
		SysApplication.isLock = false;
		MainActivity.isStopService = true;
		// Clears the recorded toasts, so toast() returns null until the app shows one.
		ShadowToast.reset();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Connects the phone to Wi-Fi (the LAN), as the user would; by default it is on the carrier's network. */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the Wi-Fi entry and the active network are set, so either lookup sees Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** A login saved by an earlier run of the app: the stand-in's box with its password. */
	public static void savedLogin(String password) {
		// The login id is StandIn's mac. Tooles.readLoginData returns this record until the app
		// clears it.
		DeviceData data = new DeviceData();
		data.setLoginId(StandIn.mac);
		data.setPasswork(password);
		data.setName("我家");
		data.setCity("北京");
		Tooles.saveLoginData(data, context());
	}

	public <T extends Activity> T launch(Class<T> cls) {
		// Request code -1, so nothing is returned to the screen beneath.
		return launch(cls, new Intent(context(), cls), -1);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T launch(Class<T> cls, Intent intent, int requestCode) {
		Activity parent = top();
		// The launch mode comes from the manifest through resolveActivity. LAUNCH_MULTIPLE, the
		// standard mode, always builds a new instance even when the same class is on top.
		if (cls.isInstance(parent) && context().getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode
				!= ActivityInfo.LAUNCH_MULTIPLE) {
			stack.get(stack.size() - 1).newIntent(intent); // singleTop/singleTask on top: it takes the new intent
			return (T) parent;
		}
		if (parent != null) {
			// This follows Android's order: the old top pauses, the new one runs setup (create,
			// start, postCreate, resume, visible), then the old one stops.
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		// Keyed by the instance, so finish can find the code of this particular start.
		requestCodes.put(controller.get(), requestCode);
		if (parent != null) {
			stack.get(stack.size() - 2).stop();
			stopped.add(parent);
		}
		return controller.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets this much app time pass (milliseconds), doing the host's work on the way. */
	public void run(long millis) throws Exception {
		// Each pass sleeps 10 ms of real time so replies on other threads can arrive. The looper
		// then advances by the real time passed times SPEED.
		long passed = 0, last = System.nanoTime();
		while (passed < millis) {
			Thread.sleep(10);
			long now = System.nanoTime();
			// Nanoseconds are cut to whole milliseconds before doubling, at least 1 and never past
			// the target. A pass taking 12.7 ms adds 24 ms, and the last step of run(100) adds
			// only what is left.
			long step = Math.min(millis - passed, Math.max(1, (now - last) / 1000000 * SPEED));
			last = now;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			passed += step;
			// host() runs after every step, so services and screens requested during a step exist
			// before the next one.
			host();
		}
	}

	/** Runs until the condition holds, for at most this much app time; returns the condition. */
	public boolean until(BooleanSupplier condition, long millis) throws Exception {
		// The condition is checked before each 100 ms slice and once more at the end; until(c,
		// 20000) runs at most 200 slices, at least about 10 s of real time at SPEED 2.
		for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
			run(100);
		}
		return condition.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private void host() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service;
		// The class comes from the intent's component or, for an implicit intent, from the
		// manifest. A service is created once, and each start calls startCommand again.
		while ((service = app.getNextStartedService()) != null) {
			String name = service.getComponent() != null ? service.getComponent().getClassName()
					: context().getPackageManager().resolveService(service, 0).serviceInfo.name;
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), service).create());
			}
			services.get(name).startCommand(0, 1);
		}
		// A stop intent without a component destroys every running service; otherwise only the one
		// of that class goes. The entries are copied so removal can happen in the loop.
		while ((service = app.getNextStoppedService()) != null) {
			for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
				if (service.getComponent() == null || e.getKey().equals(service.getComponent().getClassName())) {
					e.getValue().destroy();
					services.remove(e.getKey());
				}
			}
		}
		// Drains starts until none remain, since a screen set up here may start another at once.
		while (true) {
			Activity top = top();
			Intent intent;
			int requestCode = -1;
			if (top != null) {
				// Starts are taken from the top activity so their request codes are kept; with no
				// screen they come from the application's list.
				ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
				intent = started == null ? null : started.intent;
				requestCode = started == null ? -1 : started.requestCode;
				if (started != null) {
					app.getNextStartedActivity(); // each start is also logged here: drop it, or it runs after an exit
				}
			} else {
				intent = app.getNextStartedActivity();
			}
			if (intent == null) {
				break;
			}
			if (intent.getComponent() != null) {
				// CLEAR_TOP first closes the nearest screen of that class and everything above it,
				// and the new one is then launched.
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					clearTop(intent.getComponent().getClassName());
				}
				launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent, requestCode);
			} else if (print) {
				System.out.println("   (started outside the app: " + intent + ")");
			}
		}
		// Scanned from the top down, so removing an index leaves the lower indexes valid.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				finish(i);
			}
		}
		if (print) {
			show();
		}
	}

	/** FLAG_ACTIVITY_CLEAR_TOP: the last screen of this class and those above it close (it then starts anew). */
	private void clearTop(String name) {
		// Searches from the top, so the nearest instance is cleared; nothing happens when the
		// class is not on the stack.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass().getName().equals(name)) {
				while (stack.size() > i) {
					finish(stack.size() - 1);
				}
				return;
			}
		}
	}

	private void finish(int i) {
		ActivityController<? extends Activity> controller = stack.remove(i);
		Activity activity = controller.get();
		// Screens already stopped under another skip pause and stop; the top one goes through both
		// here.
		if (!stopped.remove(activity)) {
			controller.pause().stop();
		}
		// Only removing the top yields a parent. A finishing screen lower down returns no result
		// and restarts nothing.
		Activity parent = i == stack.size() ? top() : null;
		if (parent != null) {
			// Unboxed directly, which relies on launch having recorded a code for every screen on
			// the stack.
			int requestCode = requestCodes.get(activity);
			if (requestCode >= 0) {
				shadowOf(parent).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			}
			// The parent restarts and resumes before the finished screen is destroyed, as Android
			// does. A parent that is itself finishing stays stopped until its own turn.
			if (!parent.isFinishing() && stopped.remove(parent)) {
				stack.get(stack.size() - 1).restart().resume();
			}
		}
		controller.destroy();
		requestCodes.remove(activity);
	}

	/** Destroys what is left, as the system does when the process ends. */
	public void close() {
		// Finishing from the top down delivers results and restarts in the same order as during a
		// test.
		while (!stack.isEmpty()) {
			finish(stack.size() - 1);
		}
		for (ServiceController<? extends Service> s : services.values()) {
			s.destroy();
		}
		services.clear();
		// replies to requests made just before the end (pollers, logout) land now, not in the next test's app
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// The final idle runs whatever those late replies posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ------------------------------- what the user sees and does -------------------------------

	private static Dialog dialog() {
		// The shadow keeps the latest dialog after it closes, so only a showing one counts.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The views the user sees: the top screen, and the dialog or popup over it. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		// Dialog first, then popup, then screen. find searches in this order, so a dialog button
		// beats a same-text view beneath it.
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		}
		if (popup() != null) {
			roots.add(popup().getContentView());
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	private static void texts(View view, List<String> out) {
		// Skips views that are not visible or not on screen, and with them their whole subtree.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String s = text.getText().toString();
			if (view instanceof EditText) {
				// An edit box appears in brackets with its text, or with its hint when empty; an
				// empty box with hint H shows as [H].
				out.add("[" + (s.length() > 0 || text.getHint() == null ? s : text.getHint()) + "]");
			} else if (s.trim().length() > 0) {
				// Other texts are trimmed, blank ones are dropped and line breaks become spaces,
				// so one view's text stays one piece between the " | " separators.
				out.add(s.trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** What the user sees: the screen's name and its texts, then a dialog's or popup's texts. */
	public String screen() {
		// The top screen comes first, after its class name and ": ". Each dialog or popup follows
		// on an "over it" line, and with no screen every root is introduced that way.
		StringBuilder sb = new StringBuilder(top() == null ? "(no screen)" : top().getClass().getSimpleName());
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			List<String> texts = new ArrayList<>();
			texts(roots.get(i), texts);
			sb.append(i < roots.size() - 1 || top() == null ? "\n   over it: " : ": ").append(String.join(" | ", texts));
		}
		return sb.toString();
	}

	/** The latest toast's text, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void show() {
		// Printed whenever the count of shown toasts changes, so the same text shown twice is
		// printed twice.
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   (toast: " + toast() + ")");
		}
		String screen = screen();
		if (!screen.equals(shown)) {
			shown = screen;
			System.out.println(screen);
		}
	}

	/** The visible view with this id name (R.id) or this text, in a dialog or popup first, then on the screen. */
	public View find(String idOrText) {
		// getIdentifier returns 0 for a name that is no id, leaving only text matches; both kinds
		// of match are tried on every view.
		int id = context().getResources().getIdentifier(idOrText, "id", "com.alvilix.activity");
		for (View root : roots()) {
			View found = find(root, id, idOrText);
			if (found != null) {
				return found;
			}
		}
		// The error carries the current screen, so a failing step shows what was visible.
		throw new AssertionError("no view '" + idOrText + "' on " + screen());
	}

	private static View find(View view, int id, String text) {
		// Unlike texts, this checks only visibility, not whether the view is on screen. The search
		// is depth first in child order, and the first match wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((id != 0 && view.getId() == id)
				|| (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view (or the nearest clickable view around a text, or the list row it is in), then lets a moment pass. */
	public void click(String idOrText) throws Exception {
		View view = find(idOrText);
		if (print) {
			System.out.println("-> tap " + idOrText);
		}
		// Climbs to the nearest clickable ancestor, but stops at a list row, whose taps belong to
		// the AdapterView's item listener.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// A row reached this way is clicked as its list position, with the item id the list gives
		// for it.
		if (!view.isClickable() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		// 500 ms lets the handlers and any quick reply run.
		run(500);
	}

	/**
	 * Sets the text directly with setText rather than key events, then lets 100 ms pass.
	 */
	public void type(String id, String text) throws Exception {
		if (print) {
			System.out.println("-> type " + id + " = " + text);
		}
		((EditText) find(id)).setText(text);
		run(100);
	}

	/** Puts a finger on the view's middle and drags it by dx, dy pixels, through the window: swipe, scroll, pull. */
	public void drag(String idOrText, int dx, int dy) throws Exception {
		View view = find(idOrText), root = view.getRootView();
		if (print) {
			System.out.println("-> drag " + idOrText + " by " + dx + "," + dy);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Starts from the view's centre in window coordinates; a 100x40 view at (20, 300) starts
		// at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of a tenth of the distance each, 10 ms apart in event time, then the up at 110
		// ms.
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f,
					y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// the frames that follow: a pager settles on its page as the screen is drawn (Robolectric draws none itself)
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Twelve draws with 50 ms of app time after each, 600 ms in all.
		for (int i = 0; i < 12; i++) {
			root.draw(canvas);
			run(50);
		}
	}

	/** Draws a gesture pattern (points 1-9, by rows) with a finger on the top screen's pattern view (body_layout). */
	public void draw(String pattern) throws Exception {
		if (print) {
			System.out.println("-> draw " + pattern);
		}
		// The first child of body_layout holds the line layer at index 0 and points 1 to 9 at
		// indexes 1 to 9, so the digit '4' picks child 4.
		ViewGroup content = (ViewGroup) ((ViewGroup) top().findViewById(R.id.body_layout)).getChildAt(0);
		View drawl = content.getChildAt(0); // the line layer under the points 1-9
		float x = 0, y = 0;
		for (int i = 0; i < pattern.length(); i++) {
			View node = content.getChildAt(pattern.charAt(i) - '0');
			// The point's centre in that layout's coordinates, which the line layer shares as its
			// first child.
			x = (node.getLeft() + node.getRight()) / 2f;
			y = (node.getTop() + node.getBottom()) / 2f;
			// The first point sends the down and the rest send moves; every event time is 0.
			drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// 1000 ms lets the drawing's result, a new hint or the next screen, appear.
		run(1000);
	}

	public void back() throws Exception {
		if (print) {
			System.out.println("-> back");
		}
		// A cancelable dialog takes back first, then a focusable popup; only with neither does the
		// key reach the top screen.
		if (dialog() != null && shadowOf(dialog()).isCancelable()) {
			dialog().cancel();
		} else if (popup() != null && popup().isFocusable()) {
			popup().dismiss(); // a focusable popup takes the back key and closes
		} else if (top() != null) {
			// down, then up, as Android delivers them: since Android 2.0 an activity goes back on the tracked key up
			KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
			// The shared DispatcherState tracks the down, so the following up counts as a tracked
			// back press.
			new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(top(), keys, top());
			new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(top(), keys, top());
		}
		run(500);
	}

	/**
	 * A user's steps, separated by ';': tap:ID-OR-TEXT, type:ID=TEXT, drag:ID-OR-TEXT=DX,DY, draw:PATTERN, back,
	 * wait:SECONDS, start (launches the app again, e.g. after an exit).
	 */
	public void steps(String steps) throws Exception {
		// For example "tap:OK;type:editText=abc;drag:list=0,-300;wait:3" taps, types, drags 300 px
		// up and waits 3 s.
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.startsWith("tap:")) {
				click(step.substring(4));
			} else if (step.startsWith("type:")) {
				int eq = step.indexOf('=');
				// Splits at the first '=', so the typed text may itself contain '='.
				type(step.substring(5, eq), step.substring(eq + 1));
			} else if (step.startsWith("drag:")) {
				String[] d = step.substring(5).split("[=,]");
				drag(d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2]));
			} else if (step.startsWith("draw:")) {
				draw(step.substring(5));
			} else if (step.equals("back")) {
				back();
			} else if (step.equals("start")) {
				launch(Appstart.class);
			} else if (step.startsWith("wait:")) {
				run(Long.parseLong(step.substring(5)) * 1000);
			} else if (step.length() > 0) {
				// An unknown step fails the test, while empty steps, such as after a final ';',
				// are skipped.
				throw new IllegalArgumentException("unknown step: " + step);
			}
			// Every step, including an empty one, is followed by 2000 ms of app time.
			run(2000);
		}
	}

	// ------------------ real tabs (named in robolectric.properties) ------------------
	// Robolectric's own shadows of TabActivity, TabHost and TabSpec only record the tabs: these empty shadows take
	// their place, so that Android's tab code runs. Robolectric cannot start the tabs' embedded activities
	// (ActivityThread.startActivityNow): EmbeddedActivities starts them with its activity controllers instead and
	// gives each tab the embedded activity's window, and moves them along with the TabActivity's life.

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		/**
		 * Tab activities by tab id, so switching back to a tab reuses the same instance.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
		/**
		 * The shown tab; resumed mirrors whether the TabActivity itself is resumed.
		 */
		private ActivityController<? extends Activity> current;
		private boolean resumed;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				// A new tab is created, started and post-created here, but not resumed.
				started.put(id, c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null));
			}
			// Only a switch while the host is resumed pauses the old tab and resumes the new one;
			// otherwise dispatchResume later resumes the current tab.
			if (resumed && c != current) {
				if (current != null) {
					current.pause();
				}
				c.resume();
			}
			current = c;
			// The tab's content is the embedded activity's window.
			return c.get().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null) {
				current.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Every started tab stops, shown or not.
			started.values().forEach(c -> c.stop());
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// All tabs are destroyed and forgotten, so a later startActivity builds them anew.
			started.values().forEach(c -> c.destroy());
			started.clear();
			current = null;
		}
	}
}
