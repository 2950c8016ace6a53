package com.king.sysclearning.module.pay.entity;

import java.io.Serializable;

/**
 * 优惠券信息（GetCoupon / GetCouponStatus）
 */
public class PayCouponEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 优惠券图片地址 */
	public String CouponImage;
	/** 优惠券码 */
	public String CouponKey;
	/** 0:未拥有优惠卷 1:有优惠卷未使用 2:已经使用优惠卷 */
	public String CouponStatus;
}
