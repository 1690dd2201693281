/*
 * Holds numeric auth type constants; DEFAULT_TYPE is 2, which InitConfig uses as its default type.
 */
package com.soltato.casdklib.authstore;

public final class AuthTypes {
    public static final class AuthType {
        protected AuthType() {}

        private static int sCount = 1;
        public static final int DEFAULT_TYPE = 2;
    }
}
