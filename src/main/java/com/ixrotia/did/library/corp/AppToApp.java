/*
 * Declares a fixed activity request code of 3000 and an app-to-app entry point that takes an
 * activity and a verify type.
 */
package com.ixrotia.did.library.corp;

import android.app.Activity;

import com.ixrotia.did.library.corp.common.define.E_VERIFY_TYPE;

public class AppToApp {

    public static final int REQUEST_CODE = 3000;


    public void onAppToApp(Activity activity, E_VERIFY_TYPE type) {
    }

}
