/*
 * Describes each claim a credential request can ask for, by a three-digit index, a Korean label
 * and the claim key used in data. Both lookups scan the constants in declaration order and return
 * null when nothing matches.
 */
package com.ixrotia.did.library.corp.common.define;

import android.text.TextUtils;

public enum E_VC_REQ {

    REQ_001("001", "이름", "name"),
    REQ_002("002", "생년월일", "birthday"),
    REQ_003("003", "등급", "class"),
    REQ_004("004", "이름(영문)", "ename"),
    REQ_005("005", "국적", "nationality"),
    REQ_006("006", "성별", "gender"),
    REQ_007("007", "휴대전화번호", "mobile"),
    REQ_008("008", "이메일", "email"),
    REQ_009("009", "발행기관", "issuingEntity"),
    REQ_010("010", "발급일자", "issueDate"),
    REQ_011("011", "만료일자", "expireDate"),
    REQ_012("012", "소속", "division"),
    REQ_013("013", "직위", "position"),
    REQ_014("014", "메시지", "message"),
    REQ_015("015", "주소", "addr"),
    REQ_016("016", "담당업무", "job"),
    REQ_017("017", "재직기간", "holdOfficeDate"),
    REQ_018("018", "회사명", "company"),
    REQ_019("019", "대표이사 명", "ceoName"),
    REQ_020("020", "방문일", "visitDate"),
    REQ_021("021", "방문장소", "visitPlase"),
    REQ_022("022", "방문증고유번호", "visitSerial"),
    REQ_023("023", "방문시작일", "visitST"),
    REQ_024("024", "방문종료일", "visitET"),
    REQ_025("025", "방문자이름", "visitName"),
    REQ_026("026", "방문자DID", "visitDID"),
    REQ_027("026", "CI(암호화)", "mberCi"),
    REQ_999("999", "id", "id");

    /**
     * The fields are not final and have public setters, so a change alters the shared constant
     * everywhere and changes what the lookups match.
     */
    private String index;
    private String name;
    private String claimKey;

    E_VC_REQ(String index, String name, String claimKey) {
        this.index = index;
        this.name = name;
        this.claimKey = claimKey;

    }

    public String getClaimKey() {
        return claimKey;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setClaimKey(String claimKey) {
        this.claimKey = claimKey;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Index 026 belongs to both REQ_026 and REQ_027, so this returns REQ_026, the first declared;
     * REQ_027 can be found only by its claim key mberCi.
     */
    public static E_VC_REQ getEnumType(String index) {
        for (E_VC_REQ type : E_VC_REQ.values()) {
            // TextUtils.equals treats two nulls as equal and null against text as unequal, so a
            // null index matches no constant unless a setter stored null.
            if (TextUtils.equals(index, type.getIndex())) {
                return type;
            }
        }

        return null;
    }

    public static E_VC_REQ getType(String claimKey) {
        for (E_VC_REQ type : E_VC_REQ.values()) {
            if (TextUtils.equals(claimKey, type.getClaimKey())) {
                return type;
            }
        }

        return null;
    }
}
