package m.client.android.library.core;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String LIBRARY_PACKAGE_NAME = "m.client.android.library.core";
    public final static String BUILD_TYPE = "debug";
}
