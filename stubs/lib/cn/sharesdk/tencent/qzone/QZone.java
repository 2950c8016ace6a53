package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK 2.x's QZone platform (cn.sharesdk.tencent.qzone), which no registry serves: the
 * platform's NAME, by which the share menu hides or reports it.
 */
public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
