package com.mirarel.sbc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
