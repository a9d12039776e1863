/*
 * Reuses the help pager with two installation images and its own title.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 电箱安装说明：HelpActivity 的页面，换成 installation 图片和标题。
 */
public class InstallationActivity extends HelpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which sizes the dots and the pager from pages.
		pages = new int[] { R.drawable.installation1, R.drawable.installation2 };
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("安装说明");
	}
}
