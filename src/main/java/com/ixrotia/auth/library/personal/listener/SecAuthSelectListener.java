package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.SecAuthSelectActivity;

/**
 * Receives the second factor chosen on SecAuthSelectActivity (0 none, 1 fingerprint, 2 pattern).
 */
public interface SecAuthSelectListener {
    /**
     * type uses the plain int codes from the interface comment, not an enum.
     */
    void onAuthTypeSelected(SecAuthSelectActivity activity, int type);
}
