/*
 * Describes one payment method or a choice event; its public fields and empty constructor let a
 * library fill it field by field.
 */
package com.peldevia.paypkg;

import java.io.Serializable;

/**
 * 支付方式（服务端 GetPayList 返回），也作为选择支付方式、取消支付的事件发送
 */
public class PayMethodEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 支付方式ID，取消支付时为-1 */
	public int PayWayID;
	/** 支付方式名称（微信/支付宝），取消支付时为"cancel" */
	public String PayWayName;
	public String Description;

	public PayMethodEntity() {
	}
}
