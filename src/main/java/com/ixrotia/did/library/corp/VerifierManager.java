/*
 * Hands out one shared VerifierManager, which is built on the first getInstance call and returned
 * unchanged after that. The QR make, scan and verify methods and the history method take no
 * arguments and return nothing.
 */
package com.ixrotia.did.library.corp;

import android.content.Context;

public class VerifierManager {

    private static VerifierManager vfInstance = null;

    private VerifierManager (Context context){

    }

    /**
     * Later calls ignore their context, because the existing instance is returned and the
     * constructor keeps no reference to the context.
     */
    public static VerifierManager getInstance(Context context) {
        if (vfInstance == null) {
            vfInstance = new VerifierManager(context);
        }
        return vfInstance;
    }


    public void makeQRVF() {

    }

    public void scanQRVF() {

    }

    public void verifyQRVF() {

    }

    public void getVerifyHistory() {

    }

}
