/*
 * Holds a single process-wide IJHProject; isInitialized reports true once setApp has stored a
 * non-null one.
 */
package net.zalvara.exafe.appdefence.module.common.core;

import androidx.annotation.Keep;

public class JHProject {

    /**
     * Public and static, so assigning it directly skips setApp but has the same effect.
     */
    public static IJHProject app;

    public static IJHProject getApp() {
        return app;
    }

    public static void setApp(IJHProject app) {
        JHProject.app = app;
    }

    @Keep
    public static boolean isInitialized() {
        return app != null;
    }
}
