/*
 * Keeps at most one ProgressDialog in a static field. showDialog dismisses any earlier dialog,
 * then shows a new one that does not close on outside touches. dismissDialog closes the dialog and
 * clears the field.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框：showDialog 显示（先关掉上一个），dismissDialog 关闭
 */
public class DialogLoading {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		// A null context or a finishing activity gets no dialog; in that case any previous dialog
		// is left as it was.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		dismissDialog();
		dialog = new ProgressDialog(context);
		// A null or empty message falls back to the default loading text.
		dialog.setMessage(msg == null || msg.length() == 0 ? "加载中..." : msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			// Errors from dismiss are printed and ignored, so the field below is still cleared.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
