/*
 * Splits the raw result on semicolons and keeps only the text between the braces of a resultStatus
 * segment. Every other segment is ignored, and the status stays null for empty input or when no
 * segment matches.
 */
package com.peldevia.paypkg.ali;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果字符串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				// If several segments match, the last one wins.
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Example: "resultStatus={9000}" gives a prefix length of 14 and end 18, so substring(14,
		// 18) is "9000". "resultStatus={9000" has no closing brace, so end is -1 and the result is
		// null.
		int end = content.lastIndexOf("}");
		if (end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	/**
	 * @return 支付结果状态码，9000 成功，8000 处理中，4000 失败，6001 用户取消，6002 网络错误
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
