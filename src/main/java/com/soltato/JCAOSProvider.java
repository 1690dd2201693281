/*
 * Registers a CertificateFactory for X.509 with the jce.provider JCAOSProvider, and also calls its
 * boolean installProvider when enable is true. When installFlag is nonzero, each call flips
 * ASN1Encodable.sharedToggle, so two calls restore its value.
 */
package com.soltato;

import com.soltato.jcaos.asn1.ASN1Encodable;

public final class JCAOSProvider {
    public static void installProvider() {
        installProvider(false);
    }

    public static void installProvider(boolean enable) {
        int flag = installFlag;

        String[] types = new String[]{"CertificateFactory.X.509"};
        String[] classNames = new String[]{"com.soltato.jcaos.factory.JCAOSCertificateFactory$X509Factory"};

        com.soltato.jcaos.jce.provider.JCAOSProvider.installProvider(types, classNames);
        if (enable) {
            com.soltato.jcaos.jce.provider.JCAOSProvider.installProvider(enable);
        }

        if (flag != 0) {
            ASN1Encodable.sharedToggle = !ASN1Encodable.sharedToggle;
        }

    }

    /**
     * The name argument is ignored.
     */
    public static void installProvider(String name) {
        installProvider();
    }

    public static int installFlag;
}
