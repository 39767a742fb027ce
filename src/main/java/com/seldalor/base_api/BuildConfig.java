package com.seldalor.base_api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // This might cause neither concatenation of two constant fields
  // nor inlining of String constants

  @Deprecated
  public static final String APPLICATION_ID = "com.seldalor.base_api";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.base_api";
}
