/*
 * Holds this app's custom Android permission names as string constants, grouped in a nested
 * permission class.
 */
package com.sz.syslearning;

public final class Manifest {
  public static final class permission {
    /**
     * <p>Permission name for getui
     *
     * com.zenmerio.syslearning
     */
    public static final String syslearning = "getui.permission.GetuiService.com.shqg.syslearning";
    /**
     * Prefixed with the same package name that BuildConfig sets as APPLICATION_ID.
     */
    public static final String MIPUSH_RECEIVE = "com.zenmerio.syslearning.permission.MIPUSH_RECEIVE";
  }
}
