package com.garneza.wellness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garneza.wellness";
  public static final String BUILD_TYPE = "release";
  public static final String DROPBOX_API_KEY = "YOUR_DROPBOX_API_KEY";
  public static final String VERSION_NAME = "1.0.8";
  public static final int VERSION_CODE = 18;
}
