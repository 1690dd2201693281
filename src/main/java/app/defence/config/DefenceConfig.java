/*
 * Holds fixed build settings for the defence module as compile-time constants: debugging off, a
 * release build, a build number and a version name.
 */
package app.defence.config;

public final class DefenceConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "net.zalvara.exafe.appdefence.module";
    public static final String BUILD_TYPE = "release";
    public static final int BUILD_NUMBER = 452;
    public static final String VERSION_NAME = "4.0.1";
}
