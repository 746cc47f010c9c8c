package com.dalreza.csslive;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
