package com.mitetia.mobile.zqgs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
