/*
 * Shows a modal loading dialog with a spinning image and an optional message, and implements
 * LoadingInterface. showDialog first hides any dialog that is showing, then builds a new one from
 * the load layout only when the field is null. hideDialog and dismissDialog both null the field,
 * so the next show builds a fresh dialog.
 */
package com.peldevia.paypkg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultDialogLoading implements LoadingInterface{
	Context context;
	Dialog dialog;
	TextView tv_msg;
	public DefaultDialogLoading() {
	}
	public DefaultDialogLoading(Context context) {
		this.context=context;
	}
	@SuppressLint("InflateParams")
	@Override
	public void showDialog(Context context, String msgtext) {
		// Dismisses and nulls a dialog that is showing; a dialog that is held but not showing
		// survives this call and is shown again below without the new message.
		hideDialog();
		if(dialog==null){
			
			dialog = new Dialog(context,R.style.CustomDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.load, null);
			//观察tv_msg有无文字，有则进行展示
			if (!TextUtils.isEmpty(msgtext)) {
				// tv_msg is only bound when a message is given, so setText has no effect for
				// dialogs opened with an empty message.
				tv_msg = (TextView) view.findViewById(R.id.tv_msg);
				tv_msg.setText(msgtext);
			}
			ImageView img_loading = (ImageView) view.findViewById(R.id.img_load);
			
			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
			img_loading.setAnimation(rotateAnimation);
			
			// The back key and outside touches cannot close it, so callers must call hideDialog or
			// dismissDialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
		}
		dialog.show();
		
		
	}
	/**
	 * tv_msg is not cleared on dismiss, so after a dismiss this still writes into the last
	 * dialog's view.
	 */
	public void setText(String string) {
		if(tv_msg!=null){
			tv_msg.setText(string);
		}
	}
	@Override
	public void hideDialog() {
		if(dialog!=null&&dialog.isShowing()){
			
			dialog.dismiss();
			dialog=null;
			
		}
		
	}
	/**
	 * Unlike hideDialog, this also releases a dialog that exists but is not showing.
	 */
	@Override
	public void dismissDialog() {
		if(dialog!=null){
			
			dialog.dismiss();
			dialog=null;
			
		}
		
	}

}
