package com.example;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 * App-specific build constants.
 */
public final class BuildConfig {
  public static final String APP_NAME = "Example App";
  public static final String PACKAGE_NAME = "com.example.app";
  public static final String APP_DOMAIN = "app.example";
  public static final String API_BASE_URL = "https://app.example/backend/api/";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
