/*
 * Callback pair for a request: each callback gets the request object and method name, plus the
 * content or a failure message.
 */
package com.peldevia.paypkg.network.wrap;

public interface NetSuccessFailedListener {
	void onSuccess(AbstractNetRecevier requestEntity, String method, String content);

	void onFailed(AbstractNetRecevier requestEntity, String method, String failedMsg);
}
