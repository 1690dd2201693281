package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.PinInputCallback;

/**
 * Receives the push number entered on the corporate push screen with the stored encData, or its cancel.
 */
public interface PushCorpCertificateListener {
    /**
     * encData is passed along with the number typed on the screen.
     */
    void doneInputAction(PinInputCallback activity, String pushNumber, String encData);
    void cancelAction(PinInputCallback activity);
}
