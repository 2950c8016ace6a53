/*
 * Event object whose public order type and module name are set by its only constructor.
 */
package com.king.sysclearning.module.pay.entity;

/**
 * 忽略支付（跳过）或优惠券已使用时发送的事件
 */
public class IngorePayMsg {
	/** 订单类型 0:ebook */
	public int type;
	/** 对应模块，如"ebook" */
	public String model;

	public IngorePayMsg(int type, String model) {
		this.type = type;
		this.model = model;
	}
}
