package com.king.sysclearning.application;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's SoLoader can't find native libraries here, so it is put
 * in test mode before the app's own onCreate runs. Robolectric picks this class by its name.
 */
public class TestSysApplication extends SysApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
