/*
 * Process-wide singleton that decodes GIF resources into GifDrawable objects. It keeps the
 * application context from the first getInstance call, and later calls ignore their argument.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 加载gif资源
 */
public class GifLoader {
	private static GifLoader instance;
	private Context context;

	private GifLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GifLoader getInstance(Context context) {
		if (instance == null) {
			instance = new GifLoader(context);
		}
		return instance;
	}

	/**
	 * 加载gif资源，每次返回新的GifDrawable（各自的播放状态互不影响），失败返回null
	 */
	public GifDrawable getGif(Context context, int resId) {
		// The caller's context is preferred, and a null context falls back to the stored
		// application context.
		Context ctx = context != null ? context : this.context;
		try {
			return new GifDrawable(ctx.getResources(), resId);
		} catch (IOException e) {
			Log.e("GifLoader", "load gif failed: " + e);
			return null;
		}
	}
}
