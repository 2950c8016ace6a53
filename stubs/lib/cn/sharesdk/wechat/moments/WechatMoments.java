package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK 2.x's WechatMoments platform (cn.sharesdk.wechat.moments), which no registry serves: the
 * platform's NAME, by which the share menu hides or reports it.
 */
public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
