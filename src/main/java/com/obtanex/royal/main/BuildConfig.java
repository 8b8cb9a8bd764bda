package com.obtanex.royal.main;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
