package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.AuthActivityRetryController;

/**
 * Receives the push number entered on the push screen with the stored encData, or its cancel.
 */
public interface PcPushCertificateListener {
    /**
     * pcNumber here holds the push number, and encData is the stored value handed over with it.
     */
    void doneInputActionWithPush(AuthActivityRetryController activity, String pcNumber, String encData);
    void cancelActionWithPush(AuthActivityRetryController activity);
}
