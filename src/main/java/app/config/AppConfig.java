/*
 * Holds fixed build settings for the app as compile-time constants, with debugging off and a
 * release build type.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zalvara.exafe";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";
}
