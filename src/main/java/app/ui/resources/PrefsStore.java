/*
 * Stores typed settings in one private SharedPreferences file. Each wrapper class reads and writes
 * a single value, whose key is the name of the PrefsStore static field holding that wrapper, found
 * by reflection on every access. Reads fall back to the wrapper's default, and a read that throws
 * removes the stored entry before returning the default. Writes use commit, which writes
 * synchronously.
 */
package app.ui.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.zalvara.exafe.config.ExafeKeysecConfig;

import net.zalvara.exafe.appdefence.module.common.core.JHProject_AndroidApp;

public class PrefsStore {

    /**
     * All wrappers share this file, so their keys are told apart only by their field names.
     */
    public static final String PREFS_NAME = "Pref";

    /**
     * Each field name is its stored key, so renaming a field leaves earlier saved values
     * unreachable and the default is read instead.
     */
    public static BooleanPref defaultFlag = new BooleanPref(true);
    public static BooleanPref secondaryFlag = new BooleanPref(true);
    /**
     * Saved as the constant's name string; GREY is returned until a value is set.
     */
    public static EnumPref<ExafeKeysecConfig.KeypadUIType> keypadUiType = new EnumPref<>(ExafeKeysecConfig.KeypadUIType.class, ExafeKeysecConfig.KeypadUIType.GREY);
    public static BooleanPref soundEnabled = new BooleanPref(false);
    public static BooleanPref vibrateEnabled = new BooleanPref(false);

    public static String findKeyName(Object obj) {
        return findStaticFieldName(obj);
    }

    // The preference key is the name of the static field holding the given object
    public static String findStaticFieldName(Object obj) {
        // Only static fields declared directly in PrefsStore are scanned. equals falls back to
        // identity because the wrappers do not override it, so the match is by instance.
        for (Field f : PrefsStore.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod)) {
                try {
                    // A field that is null or cannot be read throws here and is skipped by the
                    // empty catch.
                    if (f.get(null).equals(obj)) {
                        return f.getName();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Returned for a wrapper that no static field here holds, such as one created locally;
        // null is then passed on as the key as it stands.
        return null;
    }

    public static class StringPref {

        public StringPref(String defValue) {
            this.defaultValue = defValue;
        }

        public String defaultValue;

        /**
         * getString throws ClassCastException when the key holds a value of another type, which
         * lands in the catch below.
         */
        public String getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                return pref.getString(findKeyName(this), this.defaultValue);

            } catch (Exception e) {
                // 삭제하고 default 값으로 진행
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                // commit writes to disk synchronously, and its success result is ignored.
                ed.commit();
                return this.defaultValue;
            }
        }

        /**
         * Overwrites any value of another type stored under the same key.
         */
        public void setValue(String val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putString(findKeyName(this), val);
            ed.commit();
        }

    }

    public static class IntPref {

        public IntPref(int defValue) {
            this.defaultValue = defValue;
        }

        public int defaultValue;

        /**
         * Uses the same read, removal and default fallback as StringPref.getValue, with getInt.
         */
        public int getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                return pref.getInt(findKeyName(this), this.defaultValue);

            } catch (Exception e) {
                // 삭제하고 default 값으로 진행
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                ed.commit();
                return this.defaultValue;
            }
        }

        public void setValue(int val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putInt(findKeyName(this), val);
            ed.commit();
        }

    }

    public static class BooleanPref {

        public BooleanPref(boolean defValue) {
            this.defaultValue = defValue;
        }

        public boolean defaultValue;

        /**
         * Blocks on disk through commit like the other setters, and resolves the key by reflection
         * on each call.
         */
        public void setValue(boolean val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putBoolean(findKeyName(this), val);
            ed.commit();
        }

        /**
         * defaultFlag and secondaryFlag default to true and soundEnabled and vibrateEnabled to
         * false, until a value is set.
         */
        public boolean getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                return pref.getBoolean(findKeyName(this), this.defaultValue);

            } catch (Exception e) {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                ed.commit();
                return this.defaultValue;
            }
        }

    }

    public static class LongPref {

        public LongPref(long defValue) {
            this.defaultValue = defValue;
        }

        public long defaultValue;

        /**
         * Follows the same pattern with getLong; an int stored under the key counts as another
         * type, so it also throws and is removed.
         */
        public long getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                return pref.getLong(findKeyName(this), this.defaultValue);

            } catch (Exception e) {
                // 삭제하고 default 값으로 진행
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                ed.commit();
                return this.defaultValue;
            }
        }

        public void setValue(long val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putLong(findKeyName(this), val);
            ed.commit();
        }

    }

    public static class FloatPref {

        public FloatPref(float defValue) {
            this.defaultValue = defValue;
        }

        public float defaultValue;

        /**
         * Follows the same pattern with getFloat; a stored value of any other type is removed and
         * the default is returned.
         */
        public float getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                return pref.getFloat(findKeyName(this), this.defaultValue);

            } catch (Exception e) {
                // 삭제하고 default 값으로 진행
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                ed.commit();
                return this.defaultValue;
            }
        }

        public void setValue(float val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putFloat(findKeyName(this), val);
            ed.commit();
        }

    }

    public static class EnumPref<T extends Enum<T>> {

        public EnumPref(Class<T> enumType, T defValue) {
            this.enumClass = enumType;
            this.defaultValue = defValue;
        }

        public Class<T> enumClass;
        public T defaultValue;

        /**
         * Stores the constant's name, so a saved value survives reordering the enum constants but
         * not renaming them.
         */
        public T getValue() {
            try {
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String value = pref.getString(findKeyName(this), this.defaultValue.name());
                // valueOf throws IllegalArgumentException for a name that is no longer among the
                // constants; the catch then removes the entry and returns the default.
                return Enum.valueOf(this.enumClass, value);

            } catch (Exception e) {
                // 삭제하고 default 값으로 진행
                SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor ed = pref.edit();
                ed.remove(findKeyName(this)); // 기존 값 삭제
                ed.commit();
                return this.defaultValue;
            }
        }

        /**
         * A null value throws NullPointerException at name() before anything is written.
         */
        public void setValue(T val) {
            SharedPreferences pref = JHProject_AndroidApp.getAndroidApp().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor ed = pref.edit();

            ed.putString(findKeyName(this), val.name());
            ed.commit();
        }

    }

}
