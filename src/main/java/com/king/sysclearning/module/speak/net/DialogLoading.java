/*
 * Shows one reusable loading dialog for the network receiver and releases it on dismiss.
 */
package com.king.sysclearning.module.speak.net;

import android.content.Context;

import com.king.sysclearning.dub.dialog.LoaddingDialog;
import com.peldevia.paypkg.LoadingInterface;

public class DialogLoading implements LoadingInterface{
private LoaddingDialog loadingDialog;
	@Override
	public void showDialog(Context context,String title) {
		if(loadingDialog==null)
			loadingDialog = new LoaddingDialog(context);
		loadingDialog.show();
	}

	@Override
	public void hideDialog() {
	}

	@Override
	public void dismissDialog() {
		// Clearing the reference makes the next showDialog build a fresh dialog; hideDialog leaves
		// it visible.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
