package com.dravabex.seller;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravabex.seller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 176;
  public static final String VERSION_NAME = "1.2.8";
  public static final long BUILD_TIME = 1581507281965L;
}
