/*
 * Saves SharedPreferences edits with Editor.apply when reflection finds it, otherwise with commit.
 * The Method is looked up once, at class load, and shared by every call.
 */
package m.client.android.library.core.utils;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SharedPreferencesCompat {
    public static final Method applyMethod = findApplyMethod();

    public static Method findApplyMethod() {
        Method applyMethod = null;

        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            applyMethod = cls.getMethod("apply");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return applyMethod;
    }

    public static void apply(SharedPreferences.Editor editor) {

        // If the lookup failed or invoke throws, commit writes the edit synchronously instead, so
        // the edit is still saved.
        if(applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        editor.commit();
    }
}
