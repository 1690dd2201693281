package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.PcQRCorpCertificateActivity;

/**
 * Receives the content of the scanned corporate PC login QR code, or its cancel.
 */
public interface PcQRCorpCertificateListener {
    /**
     * result is the decoded QR text.
     */
    void doneInputAction(PcQRCorpCertificateActivity activity, String result);
    void cancelAction(PcQRCorpCertificateActivity activity);
}
