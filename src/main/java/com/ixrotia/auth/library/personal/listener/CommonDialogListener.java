package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.dialog.CommonDialogActivity;

/**
 * Receives the button pressed on CommonDialogActivity (0 left, 1 right).
 */
public interface CommonDialogListener {
    /**
     * Called with the dialog activity itself, and nextStep is the pressed button index, either 0
     * or 1.
     */
    void onButtonClick(CommonDialogActivity activity, int nextStep);
}
