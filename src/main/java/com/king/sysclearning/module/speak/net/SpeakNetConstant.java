/*
 * Holds the server base addresses and API paths that requests join by plain string concatenation,
 * e.g. ipAddress plus GetListenSpeakList, along with a few flags and a multiplier.
 */
package com.king.sysclearning.module.speak.net;

public class SpeakNetConstant {
	static public final boolean NoSounds = false;
	static public final boolean isDebug = true;
	/**
	 * 服务器地址
	 */
	static public final String ipAddress = "http://api.speak.example";
	/**
	 * 文件服务器地址
	 */
	static public final String fileSercice = "http://files.speak.example";
	
	/**
	 * 支付服务器地址
	 */
	static public final String zfIpAddress = "http://api.speak.example";
	
	
	/**
	 * Ends in a query parameter, so a value must be appended after the path.
	 */
	static public final String CheckUserLoginState = "/Api/Account/CheckUserLoginState?unum=";
	//获取支付
	static public final String GetPayList = "/api/Pay/GetPayList";
	//用户的历史订单/api/Pay/GetOrderList
	static public final String GetOrderList = "/api/Pay/GetOrderList";
	//获取订单ID
	static public final String GetOrderID = "/api/Pay/GetOrderID";
	
	//支付成功
	static public final String PaySuccess = "/api/Pay/PaySuccess";
	
	//用户套餐查询
	static public final String QueryUserCombo = "/api/Account/QueryUserCombo";
	//获取套餐数据
	static public final String GetCombo = "/api/Pay/GetCombo";
	//文件上传/UploadHandler.ashx
	static public final String UploadHeadPortrait = "/UploadHandler.ashx";
	//获取听说信息列表
	static public final String GetListenSpeakList = "/api/HearResources/GetListenSpeakList";
	//获取得分情况/历史记录
	static public final String GetListenSpeakAchievement = "/api/HearResources/GetListenSpeakAchievement";
	//提交得分
	static public final String SummitOralMarks = "/api/HearResources/SummitOralMarks";
	//把文件服务器从临时变成永久的
	static public final String ConfirmFileID = "/api/HearResources/ConfirmFileID";
	
	//获取优惠券
	static public final String GetCoupon =  "/api/Activity/GetCoupon";
	//想知道这个优惠券可不可以用
	static public final String GetCouponStatus =  "/api/Activity/GetCouponStatus";
	//是否使用优惠券
	static public final String UseCoupon =  "/api/Activity/UseCoupon";
	
	//倍数
	static public final float dureMultiple = 1.5f;
}
