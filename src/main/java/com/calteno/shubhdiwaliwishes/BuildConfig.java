package com.calteno.shubhdiwaliwishes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
