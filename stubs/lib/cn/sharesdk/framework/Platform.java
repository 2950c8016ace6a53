package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK 2.x's Platform (cn.sharesdk.framework), which no registry serves: a share
 * target known by its NAME, with its (never authorised) user record.
 */
public abstract class Platform {
	private final String name;
	private final PlatformDb db = new PlatformDb();

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}
}
