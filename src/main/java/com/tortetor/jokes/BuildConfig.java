package com.tortetor.jokes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
