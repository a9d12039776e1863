/*
 * Callbacks that bracket a WheelView scroll, one when scrolling starts and one when it finishes.
 */
package com.alvilix.adapter;

import com.alvilix.view.WheelView;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
