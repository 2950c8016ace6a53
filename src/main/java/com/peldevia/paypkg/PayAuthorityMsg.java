/*
 * Carries the result of a payment or coupon use to EventBus subscribers; all five fields are
 * public and are set once by the constructor.
 */
package com.peldevia.paypkg;

/**
 * 支付（或使用优惠券）完成后通过EventBus发送的权限消息
 */
public class PayAuthorityMsg {
	/** 发送方 */
	public String from;
	/** 0:成功 */
	public int errCode;
	/** 发起支付时的请求参数（如"Main"） */
	public String reqParams;
	/** 服务端返回的用户权限（套餐列表json） */
	public String authority;
	public String fuctionDesc;

	public PayAuthorityMsg(String from, int errCode, String reqParams, String authority, String fuctionDesc) {
		this.from = from;
		this.errCode = errCode;
		this.reqParams = reqParams;
		this.authority = authority;
		this.fuctionDesc = fuctionDesc;
	}
}
