package com.ixrotia.auth.library.utils;

import android.content.Context;

/**
 * Looks resources up by name, so a screen can prefer an override layout the app provides
 * (0 when the name does not exist).
 */
public class PatternLockUtils {

	/**
	 * type is a resource type name such as "layout". The lookup is by name at run time, so a
	 * misspelt name only shows up as 0.
	 */
	public static int getResID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
