/*
 * Hands a decoded barcode to a registered listener as a result Intent, skipping the superclass's
 * own result handling. Until setCaptureResultListener gets a non-null listener, scan results are
 * dropped.
 */
package com.ixrotia.did.library.corp.view.qr.capture;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ExtendCaptureManger extends CaptureManager {

    private CaptureResultListener mListener = null;

    public ExtendCaptureManger(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    @Override
    public void returnResult(BarcodeResult rawResult) {
        if (mListener == null) {
            return;
        }
        // The null argument attaches no barcode image path to the Intent.
        Intent intent = resultIntent(rawResult, null);
        mListener.onCaptureResult(intent);
    }

    public void setCaptureResultListener(CaptureResultListener listener) {
        mListener = listener;
    }

    public interface CaptureResultListener {
        void onCaptureResult(Intent intent);
    }
}
