package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ocsp.ASN1CertStatus;
import com.soltato.jcaos.asn1.ocsp.ASN1RevokedInfo;
import com.soltato.jcaos.asn1.ocsp.ASN1SingleResponse;
import com.soltato.jcaos.asn1.x509.CRLReason;

import java.io.IOException;
import java.util.Date;

/**
 * SingleResponse 객체를 생성하는 클래스
 *
 */
public class SingleResponseBuilder {
    CertID certID;
    Date thisUpdate;
    Date nextUpdate;
    Date revocationTime;

    /**
     * -1 is not a valid status, and build treats it as revoked.
     */
    int certStatus = -1;
    int revocationReason = -1;

    /**
     * 유효한(사용 가능한) 인증서를 나타냄
     */
    public static final  int STATUS_GOOD = 0;
    /**
     * 폐기된 인증서를 나타냄
     */
    public static final int STATUS_REVOKED  = 1;
    /**
     * 상태를 알수 없는 인증서를 나타냄
     */
    public static final int STATUS_UNKNOWN  = 2;

    /**
     * 미지정 폐기 사유
     */
    public static final int REASON_UNSPECIFIED = 0;
    /**
     * 키유출로 인한 폐기 사유
     */
    public static final int REASON_KEY_COMPROMISE = 1;
    /**
     * CA 기관 유출로 인한 폐기 사유
     */
    public static final int REASON_CA_COMPROMISE = 2;
    /**
     * 소속변경으로 인한 폐기 사유
     */
    public static final int REASON_AFFILIATION_CHANGED = 3;
    /**
     * 다른 인증서로 대체됨으로 인한 폐기 사유
     */
    public static final int REASON_SUPERSEDED = 4;
    /**
     * 인증서 운영 중단으로 인한 폐기 사유
     */
    public static final int REASON_CESSATION_OF_OPERATION = 5;
    /**
     * 폐기된 인증서 홀드에 의한 폐기 사유
     */
    public static final int REASON_CERTIFICATE_HOLD = 6;
    /**
     * CRL에서 해당 항목 제거에 의한 폐기 사유
     */
    public static final int REASON_REMOVE_FROM_CRL = 8;
    /**
     * 권한 철회로 인한 폐기 사유
     */
    public static final int REASON_PRIVILEGE_WITHDRAWN = 9;
    /**
     * 속성권한 유출에 의한 폐기 사유
     */
    public static final int REASON_AA_COMPROMISE = 10;

    /**
     * SingleResponse 객체를 생성한다.
     */
    public SingleResponseBuilder() {

    }

    /**
     * SingleResponse 객체를 생성한다.
     *
     * @return 생성된 SingleResponse 객체
     * @throws IOException
     */
    public SingleResponse build() throws IOException {
        ASN1CertStatus asn1CertStatus;
        // Every status other than GOOD or UNKNOWN, including the unset -1, is encoded as revoked
        // using the revocation time and reason fields.
        if(this.certStatus == STATUS_GOOD || this.certStatus == STATUS_UNKNOWN)
            asn1CertStatus = new ASN1CertStatus(certStatus);
        else {
            // If setRevoked was never called, this passes a null time and reason -1.
            ASN1RevokedInfo revokedInfo = new ASN1RevokedInfo(this.revocationTime, new CRLReason(this.revocationReason));
            asn1CertStatus = new ASN1CertStatus(revokedInfo);
        }

        // certID must be set first, or getStructure fails on null; nextUpdate may be null, and no
        // extensions are ever added.
        ASN1SingleResponse asn1SingleResponse = new ASN1SingleResponse(this.certID.getStructure(), asn1CertStatus, this.thisUpdate, this.nextUpdate, null);

        return SingleResponse.getInstance(asn1SingleResponse);
    }

    /**
     * 인증서 유효성 상태값을 설정한다.
     *
     * @param status 인증서 유효성 상태 값 (SingleResponseBuilder.STATUS_GOOD, SingleResponseBuilder.STATUS_REVOKED, SingleResponseBuilder.STATUS_UNKNOWN)
     */
    public void setCertStatus(int status) {
        this.certStatus = status;
    }

    /**
     * 인증서 식별정보를 설정한다.
     *
     * @param certID CertID 객체
     */
    public void setCertID(CertID certID) {
        this.certID = certID;
    }

    /**
     * 현재 응답 생성 시간을 설정한다.
     *
     * @param date 현재 응답 생성 시간
     */
    public void setThisUpdate(Date date) {
        this.thisUpdate = date;
    }

    /**
     * 폐기 정보와 폐기사유를 설정한다.
     *
     * @param revocationTime 폐기 정보
     * @param reason 폐기사유
     */
    public void setRevoked(Date revocationTime, int reason) {
        this.revocationTime = revocationTime;
        this.revocationReason = reason;
    }

    /**
     * 다음 응답 예정 시간을 설정한다.
     *
     * @param nextUpdate 다음 응답 예정 시간
     */
    public void setNextUpdate(Date nextUpdate) {
        this.nextUpdate = nextUpdate;
    }
}
