package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.PcQRCertificateActivity;

/**
 * Receives the content of the scanned PC login QR code, or its cancel.
 */
public interface PcQRCertificateListener {
    /**
     * pcNumber here holds the scanned QR content as read, not a typed number.
     */
    void doneScanActionWithQR(PcQRCertificateActivity activity, String pcNumber);
    void cancelActionWithQR(PcQRCertificateActivity activity);
}
