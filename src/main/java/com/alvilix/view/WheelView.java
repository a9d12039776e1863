/*
 * Draws a vertical picker of the adapter's items and turns vertical drags into index changes.
 * onTouchEvent passes each move's distance to doScroll, which adds it to scrollingOffset and, each
 * time the offset passes half a row, steps currentItem through setCurrentItem so listeners hear
 * every step. onDraw then paints the rows around currentItem, shifted by whatever offset is left,
 * and releasing the finger zeroes it. TEXT_SIZE drives both the row height and the measured size,
 * so it should be set before layout.
 */
package com.alvilix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvilix.activity.R;
import com.alvilix.adapter.OnWheelChangedListener;
import com.alvilix.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 WheelAdapter 的各项，上下拖动切换，松手时停在最近的一项。
 * 
 */
public class WheelView extends View {

	/** 文字大小（像素），由调用者按屏幕高度设置 */
	public int TEXT_SIZE = 24;

	/**
	 * Sets the measured height; onDraw paints VISIBLE_ITEMS / 2 + 1 = 3 rows on each side of the
	 * centre, one more than fit, so a row sliding in during a drag is already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** Pixels the items are dragged away from their rest position. */
	private int scrollingOffset = 0;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
	 * last one.
	 */
	private float lastTouchedY;
	/**
	 * Notified once per one-item step, including every step of a long drag.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable bgDrawable;
	private Drawable centerDrawable;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Loads the frame and centre-highlight drawables once; onDraw stretches them to the current
	 * size on every frame.
	 */
	private void init() {
		bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Keeps the current item when the new adapter has it, otherwise moves to its last item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Example: with currentItem 7 and a new adapter of 5 items, the wheel moves to 4 and
		// listeners are told. An empty adapter asks for 0, which setCurrentItem ignores because
		// count is 0, so currentItem is left as it was.
		int count = getItemsCount();
		if (currentItem >= count) {
			setCurrentItem(Math.max(count - 1, 0));
		}
		// Drops any half-finished drag, since that offset was measured against the old items.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps round on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo keeps the result non-negative: with 12 items, -1 gives (-1 % 12 +
			// 12) % 12 = 11 and 13 gives 1.
			index = (index % count + count) % count;
		}
		// Listeners fire only on a real change, and currentItem already holds the new index, so
		// getCurrentItem() inside a listener returns it.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// One and a half text heights, and at least 1 so the drag thresholds are never zero:
		// TEXT_SIZE 24 gives a 36 px row.
		return Math.max(TEXT_SIZE * 3 / 2, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// Width fits the longest item as that many "0" glyphs (at least two), plus one TEXT_SIZE
		// of margin and the padding.
		int length = Math.max(adapter == null ? 0 : adapter.getMaximumLength(), 2);
		int width = (int) (paint.measureText("0") * length) + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		// Exactly VISIBLE_ITEMS rows tall; resolveSize lets the parent's spec cap or override both
		// sizes.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		bgDrawable.setBounds(0, 0, getWidth(), getHeight());
		bgDrawable.draw(canvas);
		centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerDrawable.draw(canvas);

		paint.setTextSize(TEXT_SIZE);
		// ascent is negative, so subtracting half of descent + ascent moves the baseline down far
		// enough to centre the glyphs on the middle line; the drag offset shifts every row
		// together.
		float baseline = center + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				// Only the centre row, the current item, is drawn opaque black; the others are
				// grey.
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
				canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		// Off-range indexes on a non-cyclic wheel give null, so onDraw leaves those rows blank
		// above the first and below the last item; on a cyclic wheel they wrap as in
		// setCurrentItem.
		if (count == 0 || ((index < 0 || index >= count) && !isCyclic)) {
			return null;
		}
		return adapter.getItem((index % count + count) % count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag once it has started
				// here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates, so sub-pixel movement in each event is dropped.
			doScroll((int) (event.getY() - lastTouchedY));
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The item nearest the centre is already current, so releasing only settles it.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Dragging down by more than half an item moves to the previous item, dragging up to the next.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Example with a 36 px row: a 40 px drag down passes the 18 px threshold, so currentItem
		// drops by one and the offset becomes 4, leaving the previous item centred 4 px low.
		while (scrollingOffset > itemHeight / 2) {
			if (!isCyclic && currentItem == 0) {
				// At the first item of a non-cyclic wheel the offset is held at half a row, so the
				// list can only be pulled that far.
				scrollingOffset = itemHeight / 2;
				break;
			}
			// On a cyclic wheel stepping back from 0 wraps to the last item.
			setCurrentItem(currentItem - 1);
			scrollingOffset -= itemHeight;
		}
		// The mirror case for dragging up, which moves towards the last item.
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -itemHeight / 2;
				break;
			}
			setCurrentItem(currentItem + 1);
			scrollingOffset += itemHeight;
		}
		invalidate();
	}
}
