package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.dialog.CorpCommonDialogActivity;

/**
 * Receives the button pressed on CorpCommonDialogActivity (0 left, 1 right).
 */
public interface CommonDialogListener {
    /**
     * buttonIndex is 0 for the left button and 1 for the right one.
     */
    void onButtonClick(CorpCommonDialogActivity activity, int buttonIndex);
}
