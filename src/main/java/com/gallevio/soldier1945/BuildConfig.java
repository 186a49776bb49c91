package com.gallevio.soldier1945;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
