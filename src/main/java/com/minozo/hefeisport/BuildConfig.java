package com.minozo.hefeisport;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minozo.hefeisport";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OnlineMinApi23";
  public static final int VERSION_CODE = 203009;
  public static final String VERSION_NAME = "2.3.9.0";
  public static final String apiConfigOfEnv = "onLine";
  public static final boolean printLog = false;
  public static final String FLAVOR_minApi = "minApi23";
  public static final boolean isTestMode = false;
  public static final String FLAVOR_tier = "Online";
  public static final boolean isUseBluetooth = false;
}
