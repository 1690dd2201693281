package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.CorpSecAuthSelectActivity;

/**
 * Receives the second factor chosen on CorpSecAuthSelectActivity (0 none, 1 fingerprint, 2 pattern).
 */
public interface SecAuthSelectListener {
    /**
     * type is 0 for none, 1 for fingerprint or 2 for pattern.
     */
    void onAuthTypeSelected(CorpSecAuthSelectActivity activity, int type);
}
