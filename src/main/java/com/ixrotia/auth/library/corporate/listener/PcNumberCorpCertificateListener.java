package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.ActivityErrorCallback;

/**
 * Receives the PC login number entered on the corporate number screen, or its cancel.
 */
public interface PcNumberCorpCertificateListener {
    /**
     * pcNumber is the number as typed on the screen.
     */
    void doneInputAction(ActivityErrorCallback activity, String pcNumber);
    void cancelAction(ActivityErrorCallback activity);
}
