package com.selrivex.offroadoutlaws;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sysalor.quickarte";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "899.9999.9999";
  public static final int VERSION_CODE = 999999999;
}
