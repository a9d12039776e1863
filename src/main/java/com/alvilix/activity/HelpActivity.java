/*
 * Pages through the images in pages, one image per page, with a row of square dots whose highlight
 * follows the current page. onCreate builds one dot per image before the pager exists, so pages
 * must be final by then. showDot colours the dots by index, and the page-change listener keeps the
 * highlight on the selected page.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvilix.application.SysApplication;

/**
 * 使用帮助：pages 中的图片逐页翻看，下方圆点标出当前页。InstallationActivity 以自己的图片复用此页面。
 */
public class HelpActivity extends BaseActivity {

	/**
	 * Subclasses replace this before calling super.onCreate; its length fixes both the page count
	 * and the dot count.
	 */
	protected int[] pages = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4,
			R.drawable.help5, R.drawable.help6, R.drawable.help7, R.drawable.help8, R.drawable.help9 };
	private ViewGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// Dot side and left gap scale with screen width, e.g. 1080 px wide gives 1080 * 10 / 720 =
		// 15 px.
		int size = getResources().getDisplayMetrics().widthPixels * 10 / 720;
		for (int i = 0; i < pages.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size, 0, 0, 0);
			group.addView(new View(this), params);
		}
		// The pager starts on page 0, and no page-change callback fires for it, so the first dot
		// is lit here.
		showDot(0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(HelpActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setImageResource(pages[position]);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page view the pager no longer keeps, so only nearby images stay
				// attached.
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}

	private void showDot(int position) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Exactly one dot is blue and the others grey; a position outside the dot range leaves
			// all grey.
			group.getChildAt(i).setBackgroundColor(i == position ? 0xff1e88e5 : 0xffbdbdbd);
		}
	}
}
