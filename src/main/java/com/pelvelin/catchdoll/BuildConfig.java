package com.pelvelin.catchdoll;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvelin.catchdoll";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "catchDoll";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.0";
}
