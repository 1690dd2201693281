/*
 * Lets a result Intent, such as one passed to ExtendCaptureManger's listener, be parsed outside
 * onActivityResult.
 */
package com.ixrotia.did.library.corp.view.qr.capture;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ExtendIntentIntegrator extends IntentIntegrator {

    public ExtendIntentIntegrator(Activity activity) {
        super(activity);
    }

    /**
     * Always passes RESULT_OK, so the Intent is read as a successful scan.
     */
    public static IntentResult parseResult(Intent intent) {
        return IntentIntegrator.parseActivityResult(Activity.RESULT_OK, intent);
    }
}
