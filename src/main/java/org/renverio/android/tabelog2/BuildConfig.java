package org.renverio.android.tabelog2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
