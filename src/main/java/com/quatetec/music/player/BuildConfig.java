package com.quatetec.music.player;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
