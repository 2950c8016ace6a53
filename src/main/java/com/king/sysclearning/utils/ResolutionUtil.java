/*
 * Fills the activity's default display metrics once at construction. getDm returns that snapshot,
 * so later changes such as rotation are not reflected.
 */
package com.king.sysclearning.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕分辨率
 */
public class ResolutionUtil {
	private DisplayMetrics dm;

	public ResolutionUtil(Activity activity) {
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public DisplayMetrics getDm() {
		return dm;
	}
}
