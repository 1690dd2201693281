package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.AuthActivityController;

/**
 * Receives the PC login number entered on the number screen, or its cancel.
 */
public interface PcNumberCertificateListener {
    /**
     * pcNumber is the text typed on the number screen, and a cancel carries no number.
     */
    void doneInputActionWithPcNumber(AuthActivityController activity, String pcNumber);
    void cancelActionWithPcNumber(AuthActivityController activity);
}
