/*
 * Callback for a rights query: success delivers the purchase list, and failure carries no detail.
 */
package com.king.sysclearning.module.pay.net;

import com.king.sysclearning.bean.PurchaseInfo;

import java.util.ArrayList;

/**
 * 查询用户权限（已购套餐）的结果回调
 */
public interface OnAuthorityInterface {
	public void onNetSuccess(ArrayList<PurchaseInfo> object);

	public void onNetFailed();
}
