package com.peldevia.paypkg.ui;

/**
 * 支付对话框的界面操作回调
 */
public interface PayUiCllickListener {
	/** 用户点击了取消支付 */
	void onCancel();
}
