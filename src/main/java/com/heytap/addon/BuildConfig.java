package com.heytap.addon;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.heytap.addon";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIMESTAMP = "2020-10-14 16:14:46";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
