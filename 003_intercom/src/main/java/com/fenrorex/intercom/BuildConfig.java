package com.fenrorex.intercom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrorex.intercom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pomp";
  public static final int VERSION_CODE = 362;
  public static final String VERSION_NAME = "V3.6.2";
}
