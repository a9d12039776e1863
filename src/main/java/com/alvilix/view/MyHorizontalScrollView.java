/*
 * Forwards each scroll position change, after the base class has handled it, to an optional
 * ScrollViewListener, passing itself as the source so one listener can tell several views apart.
 */
package com.alvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.alvilix.common.ScrollViewListener;

/**
 * HorizontalScrollView that reports each scroll to a ScrollViewListener, so that another view can follow it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super runs first so the view's own scroll state is current when the listener reads it.
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scrolling behaves exactly as in the base class.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
