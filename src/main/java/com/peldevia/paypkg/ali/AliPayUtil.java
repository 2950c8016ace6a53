/*
 * Pays through the Alipay SDK. pay builds the quoted order string from AliOrderInfo, RSA-signs it
 * through SignUtils with the app private key, URL-encodes the signature and appends it with the
 * sign type. PayTask.pay then runs on a new thread, and its result string is posted back on the UI
 * thread to the listener set by setPayResultInterface.
 */
package com.peldevia.paypkg.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.peldevia.paypkg.PayResultInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtil {
	private Activity activity;
	PayResultInterface payResultInterface;
	public AliPayUtil(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public void setPayResultInterface(PayResultInterface payResultInterface) {
		this.payResultInterface=payResultInterface;
	}

	/**
	 * Final form, for example:
	 * partner="P"&seller_id="S"&...&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA";
	 * the signature covers only the part before &sign.
	 */
	public void pay(AliOrderInfo aliOrderInfo) {
		final String payInfo = getOrderInfo(aliOrderInfo);
		String sign = sign(payInfo,aliOrderInfo.getAppPrivateSecert());

		try {
			// UTF-8 is always supported by the JVM, so the fallback that keeps the unencoded
			// signature is not reached in practice.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String signedPayInfo = payInfo + "&sign=\"" + sign + "\"&"+ getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				
				PayTask alipay = new PayTask(activity);

				// This call waits on the worker thread until the SDK returns a result string.
				final String result = alipay.pay(signedPayInfo,true);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The listener is read when the result arrives, so one set after pay() was
						// called still receives it; with none set, the result is dropped.
						if(payResultInterface!=null){
							
							payResultInterface.onResult(result);
						}
					}
				});
		    	
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Each value is wrapped in double quotes, the product name is used for both subject and body,
	 * and the fixed service, payment type, charset, 30-minute timeout and return URL follow; any
	 * change here changes the signed text.
	 */
	public String getOrderInfo(AliOrderInfo aliOrderInfo) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + aliOrderInfo.getPartnerID() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + aliOrderInfo.getAccountID() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" +aliOrderInfo.getOrderid()
				+ "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + aliOrderInfo.getProductName() + "\"";			

		// 商品详情
		orderInfo += "&body=" + "\"" + aliOrderInfo.getProductName() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + aliOrderInfo.getTotalMoney()
				+ "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + aliOrderInfo.getNotifyUrl() + "\"";

		// 服务接口名称， 固定值		
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	public String sign(String ctent, String rsaPrivate) {
		return SignUtils.sign(ctent, rsaPrivate);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
