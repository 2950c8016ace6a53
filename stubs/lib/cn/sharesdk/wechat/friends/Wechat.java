package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK 2.x's Wechat platform (cn.sharesdk.wechat.friends), which no registry serves: the
 * platform's NAME, by which the share menu hides or reports it.
 */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
