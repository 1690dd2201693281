/*
 * Loads a class by name with the class loader of the object returned by
 * SecurityUtil.getAppContext(), and logs the loaded name at debug level.
 */
package app.ui.dialog;

import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class ClassLoadHelper extends ClassLoader {

    public static Class<?> loadClassByName(String name) throws NoSuchMethodException, IllegalAccessException {
        ClassLoader classLoader = SecurityUtil.getAppContext().getClass().getClassLoader();
        try {
            Class<?> clazz = classLoader.loadClass(name);
            LogManager.debug("Loaded class name: " + clazz.getName());
            return clazz;
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            LogManager.printStackTrace(e);
        }
        // Reached only when loading failed: the stack trace is logged and the caller has to handle
        // null.
        return null;
    }

}
