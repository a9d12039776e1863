/*
 * Callback for a WheelView whose value changes, given the old and new values.
 */
package com.alvilix.adapter;

import com.alvilix.view.WheelView;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel,int oldValue,int newValue);
}
