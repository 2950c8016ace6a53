/*
 * Single-field event; errCode is copied unchanged from the WeChat SDK response.
 */
package com.peldevia.paypkg;

/**
 * 微信支付结果（由WXRefeedActivity发送），errCode 0 为支付成功
 */
public class PayReportMsg {
	public int errCode;

	public PayReportMsg(int errCode) {
		this.errCode = errCode;
	}
}
