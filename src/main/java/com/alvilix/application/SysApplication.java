/*
 * Holds the single application instance, the open activities that register with it, and a lock
 * flag. Activities add themselves in onCreate and remove themselves in onDestroy. That list is
 * what exit walks to finish them, and what check scans for a gesture lock screen.
 */
package com.alvilix.application;

import android.app.Activity;
import android.app.Application;

import com.alvilix.activity.GesturesPasswordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the app's open screens so that exit() can close them all, and whether
 * the gesture lock screen is showing.
 */
public class SysApplication extends Application {
	// Set while the screen-off lock (GesturesPasswordActivity type 2) is open.
	public static boolean isLock = false;

	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static SysApplication instance;

	/**
	 * Only activities that call addActivity are listed; a screen that skips it is neither found by
	 * check nor finished by exit.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * True when a gesture lock screen is already open, so that no second one is stacked on it.
	 */
	public boolean check() {
		for (Activity activity : activities) {
			if (activity instanceof GesturesPasswordActivity) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finishes every registered screen and returns; the process keeps running.
	 */
	public void exit() {
		// Loops over a copy, so a removeActivity made while finishing cannot change the list under
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared here as well, so the list is empty even before the finished screens reach
		// onDestroy.
		activities.clear();
	}
}
