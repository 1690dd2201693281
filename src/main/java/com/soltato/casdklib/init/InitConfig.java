/*
 * Supplies SDK-wide defaults: a mutable default auth type taken from AuthTypes, and a default
 * server name, which ServerType.toString() gives as "ixrotia".
 */
package com.soltato.casdklib.init;

import com.soltato.casdklib.authstore.AuthTypes;

public final class InitConfig {
    /* Default auth type. */
    public static int defaultType = AuthTypes.AuthType.DEFAULT_TYPE;

    private static final String defaultName = ServerType.IXROTIA.toString();
    public static String getDefaultName() { return defaultName; }
}
