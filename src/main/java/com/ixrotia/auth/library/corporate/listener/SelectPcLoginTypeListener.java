package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.CorpSelectPcLoginTypeActivity;

/**
 * Receives the PC login type chosen on CorpSelectPcLoginTypeActivity (2 QR, 3 number) or its cancel.
 */
public interface SelectPcLoginTypeListener {
    /**
     * pcLoginType is 2 for QR or 3 for number.
     */
    void onLoginTypeSelected(CorpSelectPcLoginTypeActivity activity, int pcLoginType);
    void onCancel(CorpSelectPcLoginTypeActivity activity);
}
