/*
 * Shows a full-screen, transparent popup holding a grid of control items, sliding the grid in on
 * show and out on the first touch. The slide animations run through a Handler. show and dismiss(1)
 * post message codes from short-lived threads, and the handler, bound to the thread that built
 * this object, starts the animation. The popup is only dismissed 100 ms after the slide-out ends.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alvilix.activity.R;
import com.alvilix.adapter.AddControlAdapter;

/**
 * 添加控制
 * 
 */
public class AddControlView {

	private Context context;
	private View parent;
	private PopupWindow popupView;
	/**
	 * Set by the first grid touch and not cleared in this class, so only that first touch starts
	 * the slide-out.
	 */
	private boolean isDismiss = false;

	private GridView gridView;

	public AddControlView(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		initMuenPopupMenu();
	}

	private void initMuenPopupMenu() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_control, null);

		gridView = (GridView) view.findViewById(R.id.list);
		AddControlAdapter adapter = new AddControlAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (!isDismiss) {
					isDismiss = true;
					dismiss(1);
				}
				// Returning false lets the grid still handle the touch itself.
				return false;
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Sized to the whole display; the zero-colour ColorDrawable gives the popup a see-through
		// background.
		popupView = new PopupWindow(view, width, height, true);
		popupView.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popupView.setBackgroundDrawable(dw);

	}

	public void show() {
		popupView.showAtLocation(parent, Gravity.CENTER, 0, 0);

		new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Type 1 animates the grid out before closing; any other value closes at once without
	 * animation.
	 */
	public void dismiss(int type) {
		if (type == 1) {
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}.start();
		} else {
			popupView.dismiss();
		}
	}

	/**
	 * Message 1 plays the top_in slide; message 2 plays top_out and schedules the dismiss once it
	 * ends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Animation translate = AnimationUtils.loadAnimation(context,
						R.anim.top_in);
				gridView.startAnimation(translate);
				break;
			}
			case 2: {
				Animation translate = AnimationUtils.loadAnimation(context,
						R.anim.top_out);
				translate.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								popupView.dismiss();
							}
						}, 100);
					}
				});
				gridView.startAnimation(translate);
				break;
			}
			}
		}
	};
}
