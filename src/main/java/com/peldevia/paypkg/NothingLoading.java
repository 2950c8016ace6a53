/*
 * Implements LoadingInterface with empty methods, for callers that need a loading object but want
 * no dialog shown.
 */
package com.peldevia.paypkg;

import android.content.Context;

/**
 * 不显示任何加载框
 */
public class NothingLoading implements LoadingInterface {

	public NothingLoading() {
	}

	@Override
	public void showDialog(Context context, String msgtext) {
	}

	@Override
	public void hideDialog() {
	}

	@Override
	public void dismissDialog() {
	}
}
