package com.fenlatra.karaoke;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
