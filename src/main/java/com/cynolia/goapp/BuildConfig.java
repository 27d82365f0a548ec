package com.cynolia.goapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynolia.goapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "atl";
  public static final int VERSION_CODE = 202;
  public static final String VERSION_NAME = "2.0.2";
}
