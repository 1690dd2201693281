package m.client.android.library.core.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds classes by name for the controller and the bridge, and calls bridge methods by name.
 * A bridge class gets one instance per class and activity, so state kept between two calls of
 * the page (e.g. a loading dialog shown by one call and hidden by the next) is kept.
 */
public class ClassManager {

	public static final String TAG = "ClassManager";

	public static ClassManager instance = null;

	/** activity (or null for calls without one) -> class name -> instance */
	public final Map<Object, Map<String, Object>> instances = new WeakHashMap<Object, Map<String, Object>>();
	/**
	 * Instances made without an owner stay for the life of the process; removeInstances never
	 * touches them.
	 */
	public final Map<String, Object> instancesWithoutOwner = new HashMap<String, Object>();

	public static ClassManager getInstance() {
		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new ClassManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Resolves a screen class by its simple name among the activities the app declares, or by its
	 * full name; null when neither names a class.
	 */
	public static Class<?> getClass(Context context, String className) {
		if (className == null || className.length() == 0) {
			return null;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activityInfo : info.activities) {
					String name = activityInfo.name;
					// Matches the full name, or the part after a dot, so "MainActivity" finds
					// "a.b.MainActivity". The first declared activity that matches wins.
					if (name.equals(className) || name.endsWith("." + className)) {
						return Class.forName(name);
					}
				}
			}
		} catch (Exception e) {
			PLog.e(TAG, "getClass(" + className + ") " + e);
		}
		// Reached when no declared activity matches or the package lookup failed, so any class can
		// still be named in full.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			PLog.e(TAG, "class not found: " + className);
		}
		return null;
	}

	/**
	 * Calls method (argTypes) on the instance of className that belongs to the owner in
	 * ctorArgs[0], making it with the (ctorTypes) constructor the first time.
	 * Returns what the method returns (null for void).
	 */
	public Object invoke(String className, String method, Class[] argTypes, Object[] args, Class[] ctorTypes, Object[] ctorArgs) throws Exception {
		Class<?> cls = Class.forName(className);
		// getMethod finds public methods only, inherited ones included, and argTypes must equal
		// the declared parameter types exactly.
		Method target = cls.getMethod(method, argTypes);
		Object obj = getObject(cls, ctorTypes, ctorArgs);
		return target.invoke(obj, args);
	}

	public synchronized Object getObject(Class<?> cls, Class[] ctorTypes, Object[] ctorArgs) throws Exception {
		// The first constructor argument is the owner key. Calls reuse an instance only when they
		// pass an equal owner, and a null or missing first argument shares one instance per class.
		Object owner = (ctorArgs != null && ctorArgs.length > 0) ? ctorArgs[0] : null;
		Map<String, Object> byClass;
		if (owner == null) {
			byClass = instancesWithoutOwner;
		} else {
			byClass = instances.get(owner);
			if (byClass == null) {
				byClass = new HashMap<String, Object>();
				instances.put(owner, byClass);
			}
		}
		// There is one instance per class name and owner. Once it exists, the ctorArgs of later
		// calls are ignored.
		Object obj = byClass.get(cls.getName());
		if (obj == null) {
			Constructor<?> constructor = cls.getConstructor(ctorTypes);
			obj = constructor.newInstance(ctorArgs);
			byClass.put(cls.getName(), obj);
		}
		return obj;
	}

	/**
	 * Forgets the instances made for owner (called when that screen goes away).
	 */
	public synchronized void removeInstances(Object owner) {
		instances.remove(owner);
	}
}
