package com.example.edsport_android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
