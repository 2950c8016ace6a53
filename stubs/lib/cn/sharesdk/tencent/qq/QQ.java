package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK 2.x's QQ platform (cn.sharesdk.tencent.qq), which no registry serves: the
 * platform's NAME, by which the share menu hides or reports it.
 */
public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
