package com.alvilix.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
