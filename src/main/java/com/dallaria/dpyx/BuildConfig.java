package com.dallaria.dpyx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
