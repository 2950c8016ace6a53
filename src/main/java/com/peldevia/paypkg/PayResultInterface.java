/*
 * Receives the raw Alipay result string, which PayResult parses for resultStatus.
 */
package com.peldevia.paypkg;

/**
 * 支付宝支付结果回调，msg 为支付宝返回的结果字符串
 */
public interface PayResultInterface {
	void onResult(String msg);
}
