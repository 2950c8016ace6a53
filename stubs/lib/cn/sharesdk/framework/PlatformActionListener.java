package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK 2.x's PlatformActionListener (cn.sharesdk.framework), which no registry
 * serves: the outcome of a share or an authorisation.
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
