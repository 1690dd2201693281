package com.ixrotia.did.library.corp.view.qr;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Draws a text as a QR code bitmap.
 */
public class QRBarCode {

    /**
     * Returns null when the text can't be encoded.
     */
    public static Bitmap createQRtoBitmap(String text, int width, int height) {
        try {
            // WriterException for text that can't be encoded and IllegalArgumentException for bad
            // arguments, such as a negative size, both end in null.
            return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.d("createQRtoBitmap Exception : " + e.getMessage());
            return null;
        }
    }
}
