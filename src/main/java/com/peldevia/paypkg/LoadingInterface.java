/*
 * Three calls a loading indicator must handle; NothingLoading implements all of them as no-ops.
 */
package com.peldevia.paypkg;

import android.content.Context;

/**
 * 网络请求时的加载框
 */
public interface LoadingInterface {
	void showDialog(Context context, String msgtext);

	void hideDialog();

	void dismissDialog();
}
