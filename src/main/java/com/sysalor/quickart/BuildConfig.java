package com.sysalor.quickart;

public final class BuildConfig {
  public static final String BASE_URL = "https://api.example/";
  public static final String AI_SERVICE_URL = "https://ai-service.example/";
  public static final String BUILD_TYPE = "release";
  public static final String enjoyChannelName = "GOOGLEPLAY";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sysalor.quickarte";
  public static final int VERSION_CODE = 235;
  public static final String VERSION_NAME = "2.3.2.0";
}
