package com.peldaro.android.funny.Fingerprint;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
