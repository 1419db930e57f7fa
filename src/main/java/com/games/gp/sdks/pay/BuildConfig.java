package com.games.gp.sdks.pay;

public final class BuildConfig {

  public static final boolean DEBUG = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.games.gp.sdks.pay";

  public static final String BUILD_TYPE = "debug";
}
