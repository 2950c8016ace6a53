/*
 * Shows and hides one app-wide progress dialog held in a static field. Both show methods funnel
 * into show, which reposts itself to the main looper when called from another thread.
 * dismissDialog does the same, so callers on any thread get the work done on the main thread, in
 * the order it was posted.
 */
package com.king.sysclearning.dub.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局加载框，可在任意线程关闭
 */
public class S_DialogUtil {
	private static ProgressDialog dialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showProgressDialog(Context context) {
		show(context, false);
	}

	public static void showProgressDialogCancel(Context context) {
		show(context, true);
	}

	private static void show(final Context context, final boolean cancelable) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					show(context, cancelable);
				}
			});
			return;
		}
		// A finishing activity can no longer host a window, so nothing is shown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Repeated calls for the same context while the dialog is visible do nothing; a different
		// context replaces the old dialog.
		if (dialog != null && dialog.isShowing() && dialog.getContext() == context) {
			return;
		}
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		} else {
			dismiss();
		}
	}

	private static void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// 窗口已销毁
			}
			// Cleared even if dismiss threw, so the next show starts fresh.
			dialog = null;
		}
	}
}
