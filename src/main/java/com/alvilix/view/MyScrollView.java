/*
 * Forwards each vertical scroll change, after the base class has handled it, to an optional
 * ScrollViewListener, passing itself as the source.
 */
package com.alvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alvilix.common.ScrollViewListener;

/**
 * ScrollView that reports each scroll to a ScrollViewListener, so that another view can follow it.
 */
public class MyScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super runs first so getScrollY is already current inside the listener.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
