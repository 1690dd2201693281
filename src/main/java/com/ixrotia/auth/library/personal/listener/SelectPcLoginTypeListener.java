package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.SelectPcLoginTypeActivity;

/**
 * Receives the PC login type chosen on SelectPcLoginTypeActivity (2 QR, 3 number) or its cancel.
 */
public interface SelectPcLoginTypeListener {
    /**
     * The codes start at 2, so type is not an index into the list of options shown.
     */
    void onPcLoginTypeSelected(SelectPcLoginTypeActivity activity, int type);
    void onPcLoginTypeCanceled(SelectPcLoginTypeActivity activity);
}
