/*
 * Shows a loading dialog that uses the loading_dialog style and layout.
 */
package com.king.sysclearning.dub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.zenmerio.syslearning.R;

public class LoaddingDialog extends Dialog {

	public LoaddingDialog(Context context) {
		super(context,R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
	}
	
	/**
	 * This constructor applies the style but sets no content view, and attrs is not used.
	 */
	public LoaddingDialog(Context context, AttributeSet attrs) {
		super(context,R.style.loading_dialog);
	}

	
}
