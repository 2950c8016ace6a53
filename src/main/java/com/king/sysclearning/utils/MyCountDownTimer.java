/*
 * Used by calling start after construction. Ticks and the finish callback arrive on the creating
 * thread's looper and write directly to the button, so it must be created on the UI thread. The
 * handler may be null.
 */
package com.king.sysclearning.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Button;

import com.zenmerio.syslearning.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复并给 handler 发送 what=0
 */
public class MyCountDownTimer extends CountDownTimer {
	private Button button;
	private Handler handler;

	public MyCountDownTimer(Button button, long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Integer division floors the value. For example, 59,800 ms left shows "59 S".
		button.setText(millisUntilFinished / 1000 + " S");
	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		button.setText(R.string.str_getCode_imm);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
