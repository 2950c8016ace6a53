package com.sz.syslearning;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenmerio.syslearning";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "officialShqg";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "2.6.11";
  public static final String FLAVOR_channel = "official";
  public static final String FLAVOR_category = "shqg";
  public static final String AppID = "YOUR_APP_ID";
  public static final String H5IpAddress = "http://api.service.example";
  public static final String fileSercice = "http://file.service.example";
  public static final String ActIpAddress = "http://act.service.example";
  public static final String FilmUrlAddress = "http://film.service.example";
  public static final String TtlAddress = "http://ttl.service.example";
  public static final String UMENG_CHANNEL_VALUE = "official";
  public static final String ipAddress = "http://api.service.example";
}
