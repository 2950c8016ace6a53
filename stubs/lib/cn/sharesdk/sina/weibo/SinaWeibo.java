package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK 2.x's SinaWeibo platform (cn.sharesdk.sina.weibo), which no registry serves: the
 * platform's NAME, by which the share menu hides or reports it.
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
