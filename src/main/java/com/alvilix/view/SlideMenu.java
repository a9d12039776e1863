/*
 * Turns a HorizontalScrollView into a slide-out menu. onMeasure sizes the menu and the content,
 * onLayout scrolls to the side that isOpen names, and on release scrollMenu animates to the nearer
 * side. isOpen is the shared flag: it decides where layout scrolls, whether touches are
 * intercepted, and which way toggleMenu goes.
 */
package com.alvilix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.alvilix.activity.R;

/**
 * 侧拉菜单：唯一的子视图是一个横向 LinearLayout，内含 [菜单, 内容]。
 * 菜单宽度 = 本视图宽度 - rightPadding，内容宽度 = 本视图宽度。初始为关闭（显示内容）。
 */
public class SlideMenu extends HorizontalScrollView {

	private int rightPadding;
	private int menuWidth;
	private boolean isOpen = false;
	private ValueAnimator animator;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideMenu);
		// Falls back to 80 dp in pixels when the attribute is absent; at density 2 that is 160 px.
		rightPadding = a.getDimensionPixelSize(R.styleable.SlideMenu_rightPadding, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED spec carries no usable size, so the screen width is used instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		// Without a wrapper holding at least two children nothing is resized, and menuWidth stays
		// 0.
		if (wrapper != null && wrapper.getChildCount() > 1) {
			menuWidth = width - rightPadding;
			// These widths must be set before super.onMeasure so the children are measured at
			// these sizes.
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Scroll x 0 shows the menu and menuWidth shows the content. Doing this only on
			// changed layouts keeps it from overriding a drag or an animation.
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	/** Closed, it leaves drags to the content's own views (the main screen's pager) instead of taking them. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isOpen && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A release snaps to whichever side is nearer.
			scrollMenu(getScrollX() < menuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Slides to the menu (open) or to the content; an animator so that it runs without drawing. */
	private void scrollMenu(boolean open) {
		isOpen = open;
		// Cancels an animation still running so two animators don't scroll at once.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(getScrollX(), open ? 0 : menuWidth);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.start();
	}

	public void closeMenu() {
		// Does nothing when already closed, so no animation starts.
		if (isOpen) {
			scrollMenu(false);
		}
	}

	public void toggleMenu() {
		scrollMenu(!isOpen);
	}
}
