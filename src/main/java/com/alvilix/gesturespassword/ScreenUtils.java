/*
 * Reads the display's pixel size from the context's resources and returns it as a two-element
 * array of width, then height.
 */
package com.alvilix.gesturespassword;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * @return {屏幕宽度, 屏幕高度}，单位像素
	 */
	public static int[] getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
