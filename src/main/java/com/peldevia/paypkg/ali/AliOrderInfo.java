/*
 * Holds the parameters of one Alipay order in private fields exposed only through getters. Nothing
 * in the class sets them, so a reflection-based mapper must fill them by field name, and each
 * getter returns null until then. The amount is kept as a string.
 */
package com.peldevia.paypkg.ali;

import java.io.Serializable;

/**
 * 服务端 GetOrderID 返回的支付宝订单参数
 */
public class AliOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 商户订单号 */
	private String orderid;
	/** 商户私钥（PKCS8，base64） */
	private String AppPrivateSecert;
	/** 签约合作者身份ID */
	private String PartnerID;
	/** 签约卖家支付宝账号 */
	private String AccountID;
	private String ProductName;
	private String TotalMoney;
	/** 服务器异步通知页面路径 */
	private String NotifyUrl;

	public String getOrderid() {
		return orderid;
	}

	public String getAppPrivateSecert() {
		return AppPrivateSecert;
	}

	public String getPartnerID() {
		return PartnerID;
	}

	public String getAccountID() {
		return AccountID;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}

	public String getNotifyUrl() {
		return NotifyUrl;
	}
}
