/*
 * Lists the credential types that can be verified, each with a string key and a Korean display
 * name, and maps a key back to its type.
 */
package com.ixrotia.did.library.corp.common.define;

import android.text.TextUtils;

public enum E_VERIFY_TYPE {

    CERT_MOBILE("certMobile", "휴대폰 증명서"),
    CERT_MEMBER("certMember", "모바일 사원증"),
    CERT_DRIVER_LICENSE("driverLicense", "모바일 운전면허증"),
    CERT_MOTAK_SPE("moktakSpeciality", "목탁 디자인 1급"),
    CERT_MOTAK_PRO("moktakProfessional", "목탁 디자인 2급"),
    CERT_MOTAK_ASS("moktakAssociate", "목탁 디자인 3급"),
    CERT_MOTAK_FOU("moktakFoundational", "목탁 디자인 4급"),
    CERT_MOTAK_MAS("moktakMaster", "목탁 마감제 기술사"),
    CERT_HOLD_WORK("certHoldwork", "재직증명서"),
    EMAIL("certEmail", "이메일 인증서"),
    VISITATION_CARD("visit_U_B_p5", "방문증"),
    AT_MEMBER("at_member", "입주자 신분증"),
    AT_VISIT("at_visit", "방문자 신분증"),
    SEOUT_CERT("seoul_cert", "서울시 신분증");

    private String key;
    private String name;

    private E_VERIFY_TYPE(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Compares keys exactly and case-sensitively, so getType("certEmail") returns EMAIL while
     * "CertEmail" or an unknown key returns null.
     */
    public static E_VERIFY_TYPE getType(String key) {
        for (E_VERIFY_TYPE type : E_VERIFY_TYPE.values()) {
            if (TextUtils.equals(key, type.getKey())) {
                return type;
            }
        }

        return null;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing a key through this setter changes what getType matches for every caller, since the
     * constant is shared.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
