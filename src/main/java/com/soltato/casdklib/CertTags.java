/*
 * Holds three string tag constants, each ending with a trailing space.
 */
package com.soltato.casdklib;

class CertTags {
    final public static String CERT_TAG = "ca_cert_ids ";
    final public static String CERT_PERSONAL_TAG = "cert_p_ids ";
    final public static String CERT_COMPANY_TAG = "cert_c_ids ";

    public CertTags() {}
}
