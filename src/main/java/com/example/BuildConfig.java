package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.iqraa";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 51001;
  public static final String VERSION_NAME = "1.8.0";
}
