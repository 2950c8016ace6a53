package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK 2.x's PlatformDb (cn.sharesdk.framework), which no registry serves: the
 * authorised user of a platform. No platform is ever authorised here, so all are null.
 */
public class PlatformDb {
	private String userName;
	private String userIcon;
	private String userId;

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserId() {
		return userId;
	}
}
