/*
 * Extends ListView with a pull-down refresh header and a paging footer. Touches drive state
 * through setState: NONE, then PULL, then RELEASE, then REFRESHING. setState also swaps the arrow
 * and spinner and moves the header by its top padding. Releasing in RELEASE calls onRefresh, and
 * the list stays REFRESHING until onRefreshComplete. Reaching the footer calls onLoad once and
 * blocks further loads until onLoadComplete; setLoadEnable picks which footer line shows, and no
 * load starts unless state is NONE.
 */
package com.alvilix.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilix.activity.R;

/**
 * 下拉刷新、滚动到底部自动加载更多的 ListView
 * 
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The four header states held in state.
	 */
	public static final int NONE = 0;
	public static final int PULL = 1;
	public static final int RELEASE = 2;
	public static final int REFRESHING = 3;
	/** Pulled header distance counts at 1/RATIO of the finger's travel. */
	private static final int RATIO = 2;

	/** 0 = idle; a refresh keeps it non-zero until onRefreshComplete(). */
	public int state = NONE;

	private View header;
	private View arrow;
	private View refreshing;
	private TextView tip;
	private TextView lastUpdate;
	private View loading;
	private View more;
	private View loadFull;
	private View noData;
	/**
	 * Measured once in the constructor; the header hides behind a top padding of minus this
	 * height.
	 */
	private int headerHeight;
	/**
	 * True once startY holds the start point of the current pull; reset on each press and release.
	 */
	private boolean isRecord = false;
	private int startY;
	private boolean loadEnable = false;
	private boolean isEmpty = false;
	/**
	 * Set when onLoad is called and cleared only by onLoadComplete, so only one page request runs
	 * at a time.
	 */
	private boolean isLoading = false;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = header.findViewById(R.id.arrow);
		refreshing = header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loading = footer.findViewById(R.id.loading);
		more = footer.findViewById(R.id.more);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);

		// UNSPECIFIED specs let the detached header report its natural height, which setState
		// needs to hide it.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// Must come after headerHeight is known, because NONE hides the header using that height.
		setState(NONE);
		// false makes the header and footer rows unselectable.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * Stamps the current time on the header and returns to NONE, which hides the header and lets
	 * onScroll load pages again.
	 */
	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
		setState(NONE);
	}

	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	/**
	 * more: a scroll to the end loads the next page. Otherwise the footer says that there is no
	 * data (empty) or that everything is loaded.
	 */
	public void setLoadEnable(boolean more, boolean empty) {
		loadEnable = more;
		isEmpty = empty;
		updateFooter();
	}

	private void updateFooter() {
		// Example: loadEnable true with isLoading false shows only "more", and isLoading true
		// shows only "loading". With loadEnable false, isEmpty picks noData over loadFull.
		loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		more.setVisibility(loadEnable && !isLoading ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(!loadEnable && !isEmpty ? View.VISIBLE : View.GONE);
		noData.setVisibility(!loadEnable && isEmpty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last item: once it shows, the next page is requested.
		if (loadEnable && !isLoading && state == NONE && onLoadListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			updateFooter();
			onLoadListener.onLoad(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = false;
			recordStart(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			recordStart(ev);
			if (isRecord && state != REFRESHING) {
				// Example: a finger 300 px below startY with RATIO 2 gives space 150. With
				// headerHeight 100 that makes state RELEASE and sets the header top padding to 50.
				int space = ((int) ev.getY() - startY) / RATIO;
				if (space <= 0) {
					if (state != NONE) {
						setState(NONE);
					}
				} else {
					setState(space >= headerHeight ? RELEASE : PULL);
					setHeaderTop(space - headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before the header is fully shown cancels the pull; releasing past it
			// starts the refresh.
			if (state == PULL) {
				setState(NONE);
			} else if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			}
			isRecord = false;
			break;
		}
		// The base ListView still scrolls normally; the header moves only through its padding.
		return super.onTouchEvent(ev);
	}

	/** A pull starts where the finger is once the list shows its first row. */
	private void recordStart(MotionEvent ev) {
		// startY is taken at the first event that finds row 0 visible, so a drag that reaches the
		// top partway starts the pull from that point.
		if (!isRecord && getFirstVisiblePosition() == 0) {
			isRecord = true;
			startY = (int) ev.getY();
		}
	}

	private void setHeaderTop(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	private void setState(int newState) {
		state = newState;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns 180 degrees once a release would refresh.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == REFRESHING) {
			tip.setText("正在刷新...");
			// While refreshing, the header stays fully shown at top padding 0.
			setHeaderTop(0);
		} else {
			tip.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
			// In PULL the padding is left alone because onTouchEvent sets it right after this
			// call.
			if (state == NONE) {
				setHeaderTop(-headerHeight);
			}
		}
	}

	public interface OnRefreshListener {
		void onRefresh(View view);
	}

	public interface OnLoadListener {
		void onLoad(View view);
	}
}
