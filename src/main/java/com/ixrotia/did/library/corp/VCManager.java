/*
 * Drives a wallet's verifiable-credential work against a remote server: issuing and storing
 * credentials, building and submitting presentations, verifying them, revoking, backing up,
 * restoring, and submitting through a delegate. Most operations fill a request object from their
 * arguments and from Common (holder DID, key index, device UUID, stored credentials), send it
 * through HttpConnect, and report once through a CCallback. A transport failure maps to ERR_9000
 * and malformed JSON to ERR_8998; most other exceptions map to ERR_8999. Multi-step flows chain
 * requests, so each later request starts only from the success branch of the one before. One
 * lazily built instance holds the Context and the txId used by authProcess.
 */
package com.ixrotia.did.library.corp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrotia.did.library.corp.common.Common;
import com.ixrotia.did.library.corp.common.CommonCallback.CCallback;
import com.ixrotia.did.library.corp.common.define.E_ApprovalType;
import com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine;
import com.ixrotia.did.library.corp.common.define.E_RevokeType;
import com.ixrotia.did.library.corp.common.define.E_VerifyOsType;
import com.ixrotia.did.library.corp.common.model.VCredential;
import com.ixrotia.did.library.corp.common.util.EncryptedShared;
import com.ixrotia.did.library.corp.common.util.JWTUtil;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.ixrotia.did.library.corp.network.HttpConnect;
import com.ixrotia.did.library.corp.network.model.ReqAppprovalVC;
import com.ixrotia.did.library.corp.network.model.ReqAssertionMethod;
import com.ixrotia.did.library.corp.network.model.ReqBackupVC;
import com.ixrotia.did.library.corp.network.model.ReqCheckValidVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateAutoVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateManualVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateTxId;
import com.ixrotia.did.library.corp.network.model.ReqDOriginalText;
import com.ixrotia.did.library.corp.network.model.ReqDelegationList;
import com.ixrotia.did.library.corp.network.model.ReqDelegationVC;
import com.ixrotia.did.library.corp.network.model.ReqGetIssuerListVo;
import com.ixrotia.did.library.corp.network.model.ReqGetVCListByHolderVo;
import com.ixrotia.did.library.corp.network.model.ReqGetVCListVo;
import com.ixrotia.did.library.corp.network.model.ReqOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ReqRestoreVC;
import com.ixrotia.did.library.corp.network.model.ReqRevokeOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeVCVo;
import com.ixrotia.did.library.corp.network.model.ReqSignDoc;
import com.ixrotia.did.library.corp.network.model.ReqSignDocFromAppVo;
import com.ixrotia.did.library.corp.network.model.ReqSubmitDeletateVC;
import com.ixrotia.did.library.corp.network.model.ReqSubmitVPVo;
import com.ixrotia.did.library.corp.network.model.ReqVerifyToSignDoc;
import com.ixrotia.did.library.corp.network.model.ReqVerifyVPVo;
import com.ixrotia.did.library.corp.network.model.ResCheckValidVCVo;
import com.ixrotia.did.library.corp.network.model.ResCreateTxId;
import com.ixrotia.did.library.corp.network.model.ResDOriginalTxt;
import com.ixrotia.did.library.corp.network.model.ResGetIssuerListVo;
import com.ixrotia.did.library.corp.network.model.ResGetVCListByHolderVo;
import com.ixrotia.did.library.corp.network.model.ResGetVCListVo;
import com.ixrotia.did.library.corp.network.model.ResOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ResRevokeOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ResSignDoc;
import com.ixrotia.did.library.corp.network.model.ResSignDocFromAppVo;
import com.ixrotia.did.library.corp.network.model.ResSubmitVPVo;
import com.ixrotia.did.library.corp.network.model.ResVerifyVPByVpIdxVo;
import com.nimbusds.jose.JOSEException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_8003;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_8004;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_8005;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_8998;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_8999;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_9000;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.ERR_9999;
import static com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine.SUCCESS;

/**
 * Verifiable Credential Manager
 *
 * VC 발급, 제출, 검증, 폐기 요청을 처리하는 클래스
 */
public class VCManager {
    /**
     * The single instance. getInstance creates it on first use and uses no locking.
     */
    private static VCManager vcInstance;
    /**
     * The Context taken from the first getInstance call. showVC, signDocFromApp,
     * startSubmitDelegate, startVerifyVP and unRegistVC later pass it to Common.getDeviceUUID.
     */
    private static Context mContext;

    /**
     * Transaction id shared by the nested callbacks of authProcess. authProcess clears it,
     * createTxIdCallback stores the server's value, and authMultiCallback reads it to call
     * getAuthMulti. It is a field of the one instance, so a second authProcess started before the
     * first finishes overwrites the value the first chain later reads.
     */
    private String txId = "";

    /**
     * EncryptedShared is set up here so that the Common storage calls made by later methods have
     * their backing store ready. The provider goes in as in DIDManager, since VC signing can run
     * in a process that never built DIDManager.
     */
    private VCManager(Context context) {
        // Position 1 makes this provider preferred over the platform providers for later algorithm
        // lookups. If a provider with the same name is already installed, insertProviderAt returns
        // -1 and changes nothing.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        EncryptedShared.getInstance(context);
    }

    /**
     * Returns the single instance and builds it on the first call. Only the Context from that
     * first call is stored and handed to the constructor; the argument of every later call is
     * ignored.
     */
    public static VCManager getInstance(Context context) {
        if (vcInstance == null) {
            mContext = context;
            vcInstance = new VCManager(context);
        }

        return vcInstance;
    }

    /**
     * Asks the server to issue one credential of vcType from issuer to the current holder DID,
     * then stores the credential it returns. On success, the credential's JSON text from
     * vc.toString() goes to onSuccess. A non-success resultCode goes to onFailed with that code
     * and a fixed message; the server's resultData is not passed on.
     */
    private void startRegistVC(String issuer, String vcType, CCallback callback) {
        LogUtil.d("VCManager startRegistVC ============================================");
        LogUtil.d("issuerDID : " + issuer);
        LogUtil.d("vcType : " + vcType);

        ReqCreateAutoVCVo reqCreateAutoVCVo = new ReqCreateAutoVCVo();
        reqCreateAutoVCVo.setHolderDID(Common.getDID());
        reqCreateAutoVCVo.setIssuerDID(issuer);
        reqCreateAutoVCVo.setVcType(vcType);
        // AUTO approval requests immediate issuance. createManualVC sends MANUAL together with a
        // visit serial instead.
        reqCreateAutoVCVo.setApprovalType(E_ApprovalType.AUTO.getType());
        reqCreateAutoVCVo.setKeyIndex(Common.getKeyIndex());
        HttpConnect.getInstance().createAutoVC(reqCreateAutoVCVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure, where no response arrived, reports ERR_9000 with the
                // IOException message. Every request in this class maps onFailure the same way.
                LogUtil.d("createAutoVC onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be read only once.
                // The text is kept in jsonResponse for both parsing and logging.
                String jsonResponse = response.body().string();
                LogUtil.d("createAutoVC onResponse\n" + jsonResponse);

                JSONObject body;
                JSONObject resultData;
                String resultCode;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // The payload is wrapped: resultCode and resultData sit inside a body object.
                    // If body is not an object, the cast throws ClassCastException, which reaches
                    // the generic catch as ERR_8999 rather than ERR_8998.
                    body = (JSONObject) jsonObject.get("body");
                    resultCode = body.getString("resultCode");
                    // getString throws when resultData is absent. A failure response must
                    // therefore carry that key too, or the caller gets ERR_8998 instead of the
                    // server's own code.
                    String joResData = body.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("createAutoVC onResponse resultData : " + joResData);

                        // VC 발급, 저장
                        resultData = new JSONObject(joResData);
                        // resultData must be JSON object text that holds a credential field;
                        // anything else throws JSONException and reports ERR_8998.
                        LogUtil.d("createAutoVC onResponse joCredential : " + resultData.getString("credential"));
                        Gson gson = new Gson();
                        // The credential is parsed twice: the outer JSONObject only reaches the
                        // credential field, and Gson then maps that text onto VCredential.
                        VCredential vc = gson.fromJson(resultData.getString("credential"), VCredential.class);
                        LogUtil.d("createAutoVC onResponse VCredential : " + vc.toString());
                        // Both storage writes finish before onSuccess runs, so a Common lookup
                        // made from the caller's success handler runs after the credential and its
                        // DID link are saved.
                        Common.saveVC(vc.getId(), vc.toString());
                        LogUtil.d("createAutoVC onResponse CommonVo.saveVC");
                        Common.addDIDinVCID(vc.getId(), Common.getDID());

                        // The success data is the full credential JSON. createManualVC returns
                        // only the id in the same situation.
                        callback.onSuccess(SUCCESS.getResultCode(), vc.toString());
                    } else {
                        LogUtil.d("createAutoVC onResponse VC 발급 실패");
                        callback.onFailed(resultCode, "증명서 발급에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    // Malformed JSON anywhere in the parse, including a resultData or credential
                    // that is not an object, reports ERR_8998 with that code's fixed message. The
                    // exception text itself is dropped.
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getVCStatus onResponse VC 발급 실패 " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    // Any other exception, such as a Gson syntax error or a null field, reports
                    // ERR_8999 with the exception message as the data.
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getVCStatus onResponse VC 발급 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * Second step of unRegistVC: signs the original document the server returned for revocation
     * and submits the revoke request. The issuer DID comes from the locally stored copy of the
     * credential, so vcId must still be stored when this runs. Common.removeVC runs only after the
     * server confirms, so the local copy stays whenever any step fails.
     */
    private void startRevokeVC(String vcId, ResRevokeOriginalTextVo resVo, String authType, String secret, CCallback callback) {
        E_ResultCodeDefine e;
        LogUtil.d("startRevokeVC vcId : " + vcId);
        LogUtil.d("startRevokeVC authType : " + authType);

        VCredential vc = Common.getVCDetailInfo(vcId);
        String issuerDID = vc.getIssuer();
        LogUtil.d("startRevokeVC issuerDID : " + issuerDID);
        ReqRevokeVCVo reqVo = new ReqRevokeVCVo();
        reqVo.setIssuerDID(issuerDID);
        reqVo.setHolderDID(Common.getDID());
        reqVo.setVcId(vcId);
        // oriIdx ties this request to the original text issued in the previous step. The server
        // receives the signature together with that index.
        reqVo.setOriIdx(resVo.getIdx());

        try {
            // Signs the server's original document with the key selected by authType and secret.
            // Any of the listed crypto, parse or JOSE errors stops here with ERR_8005, and no
            // request is sent.
            String signDoc = JWTUtil.signature(resVo.getOriDoc(), authType, secret);
            reqVo.setSignDoc(signDoc);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidKeyException
                | InvalidKeySpecException
                | ParseException
                | JOSEException
                | SignatureException ex) {
            LogUtil.d("startRevokeVC 서명 오류 : " + ex.getMessage());
            e = ERR_8005;
            callback.onFailed(e.getResultCode(), e.getResultMessage());
            // The return is needed because reqVo has no signDoc at this point. Without it, the
            // revoke request would be sent with no signature.
            return;
        }
        // 보류중인 증명서 폐기 사유
        reqVo.setRevokeReason("사용자 폐기");
        // 보류중인 증명서 폐기 타입
        reqVo.setRevokeType(E_RevokeType.DISPOSAL.getType());
        // The key index is filled last, after the fixed reason and the DISPOSAL type. The request
        // is complete only from here, which is why it is sent after this line.
        reqVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().revokeVC(reqVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("startRevokeVC revokeVC onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("startRevokeDID onResponse\n" + jsonResponse);

                JSONObject body;
                String resultCode;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    body = (JSONObject) jsonObject.get("body");
                    resultCode = body.getString("resultCode");
                    String joResData = body.getString("resultData");

                    // Only a SUCCESS code removes the local credential. Any other code leaves it
                    // stored and passes the server's code to onFailed.
                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        // VC 삭제
                        Common.removeVC(vcId);
                        callback.onSuccess(SUCCESS.getResultCode(), "증명서 폐기에 성공하였습니다.");

                    } else {
                        LogUtil.d("getVCStatus revokeVC VC 폐기 실패 resultCode : " + resultCode);
                        callback.onFailed(resultCode, "증명서 폐기에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getVCStatus revokeVC VC 폐기 실패 " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getVCStatus revokeVC VC 폐기 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * Second step of RequestDelegation. It builds a presentation of vcId for submitPurpose, signs
     * the delegation original text oriTxt as a JWT, and posts both with the holder and delegation
     * DIDs. The same presentation string is sent as both credentialInfo and vpInfo. One handler
     * catches crypto failures from both the presentation and the JWT and reports them as ERR_8004,
     * even when the JWT signing is the part that failed.
     */
    private void startSubmitDelegate(String holderDID, String deletationDID, String oriTxt, String vcId, String submitPurpose, String authType, String crtfcTy, String verifyTy, String secret, CCallback callback) {

        LogUtil.d("VCManager startSubmitDelegate ============================================");
        LogUtil.d("holderDID : " + holderDID);
        LogUtil.d("deletationDID : " + deletationDID);
        LogUtil.d("oriTxt : " + oriTxt);
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("submitPurpose : " + submitPurpose);
        LogUtil.d("authType : " + authType);
        LogUtil.d("crtfcTy : " + crtfcTy);
        LogUtil.d("verifyTy : " + verifyTy);
        // UUID 값 가져옴 (DeviceId 대용)
        String deviceId = Common.getDeviceUUID(mContext);

        try {
            // The presentation is built before the request object. A failure therefore aborts
            // before any network call.
            String vp = Common.makeVPresentationInfo(vcId, submitPurpose, deviceId, authType, secret);

            ReqSubmitDeletateVC reqSubmitDeletate = new ReqSubmitDeletateVC();
            reqSubmitDeletate.setHolderDID(holderDID);
            reqSubmitDeletate.setDelegationDID(deletationDID);
            reqSubmitDeletate.setSignDoc(JWTUtil.makeJWT(Common.getDeviceUUID(mContext), oriTxt, authType, secret));
            reqSubmitDeletate.setCredentialInfo(vp);
            reqSubmitDeletate.setVcId(vcId);
            reqSubmitDeletate.setJweKeyIdx(Common.getKeyIndex());
            reqSubmitDeletate.setVpInfo(vp);
            reqSubmitDeletate.setSubmitPurpose(submitPurpose);
            reqSubmitDeletate.setCrtfcTy(crtfcTy);
            reqSubmitDeletate.setVerifyTy(verifyTy);

            // Sent only after every field is set, including both copies of the presentation and
            // the JWT.
            HttpConnect.getInstance().requestDeletation(reqSubmitDeletate, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("VCManager RequestDelegation onFailure : " + e.getMessage());
                    callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonResponse = response.body().string();
                    LogUtil.d("VCManager RequestDelegation onResponse\n" + jsonResponse);
                    try {
                        // Parsing and the body lookup happen in one expression. A missing body key
                        // throws JSONException and reports ERR_8998.
                        JSONObject joBody = (JSONObject) new JSONObject(jsonResponse).get("body");
                        String resultCode = joBody.getString("resultCode");
                        if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                            // Success passes the literal 0000 and the whole raw response, wrapper
                            // included. Most other methods here pass only body or resultData.
                            callback.onSuccess("0000", jsonResponse);
                        } else {
                            // optString returns empty text when resultData is missing. A failure
                            // response without that key still reports the server's code instead of
                            // ERR_8998.
                            callback.onFailed(resultCode, joBody.optString("resultData"));
                        }
                    } catch (JSONException e) {
                        // JSONException 발생
                        E_ResultCodeDefine err = ERR_8998;
                        callback.onFailed(err.getResultCode(), err.getResultMessage());
                    } catch (Exception e) {
                        E_ResultCodeDefine err = ERR_8999;
                        callback.onFailed(err.getResultCode(), e.getMessage());
                    }
                }
            });

        } catch (JOSEException
                | InvalidKeySpecException
                | ParseException
                | NoSuchAlgorithmException
                | BadPaddingException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | IllegalBlockSizeException e) {
            LogUtil.d("showVC 제출용 증명서 생성 실패 : " + e.getMessage());
            E_ResultCodeDefine err = ERR_8004;
            callback.onFailed(err.getResultCode(), err.getResultMessage());
            LogUtil.d("showVC 제출용 증명서 생성 실패 resultCode : " + err.getResultCode());
            return;
        }
    }

    /**
     * First step of delegated submission. It asks the server for an original text for holderDID,
     * then hands the oriDoc to startSubmitDelegate, which signs it and submits. DHolderDID becomes
     * the delegation DID in that step, and secretHash is passed as the secret. The callback gets
     * exactly one outcome, from whichever step ends the chain.
     */
    public void RequestDelegation(String holderDID, String DHolderDID, String vcId, String submitPurpose, String crtfcTy, String verifyTy, String authType, String secretHash, final CCallback callback) {

        LogUtil.d("VCManager RequestDelegation ============================================");
        LogUtil.d("holderDID : " + holderDID);
        LogUtil.d("DHolderDID : " + DHolderDID);
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("submitPurpose : " + submitPurpose);
        LogUtil.d("crtfcTy : " + crtfcTy);
        LogUtil.d("verifyTy : " + verifyTy);
        LogUtil.d("authType : " + authType);

        ReqDOriginalText reqDOriginalText = new ReqDOriginalText();
        reqDOriginalText.setDid(holderDID); // 내 DID 값.
        // The original-text request carries only the DID and this fixed type string, sent as
        // given.
        reqDOriginalText.setType("6");

        HttpConnect.getInstance().requestDOriginalText(reqDOriginalText, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager RequestDelegation onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager RequestDelegation onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        // Gson parses resultData directly here. A resultData that is not object
                        // text raises a Gson exception, which reports ERR_8999.
                        ResDOriginalTxt resVo = gson.fromJson(resultData, ResDOriginalTxt.class);

                        // The same callback is passed on, so the caller hears only the outcome of
                        // the submit step when this step succeeds.
                        startSubmitDelegate(holderDID, DHolderDID, resVo.getOriDoc(), vcId, submitPurpose, authType, crtfcTy, verifyTy, secretHash, callback);
                    } else {
                        // On failure, resultData is forwarded as the message, whatever text the
                        // server put there.
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * Fetches the delegation list for a delegation DID and returns the whole body object as text
     * on success. The body is also parsed into ResSignDocFromAppVo, only for the log line. A Gson
     * failure there still turns a successful response into ERR_8999.
     */
    public void RequestDelegationList(String deletationDID, CCallback callback) {

        LogUtil.d("VCManager RequestDelegation ============================================");
        LogUtil.d("DHolderDID : " + deletationDID);

        ReqDelegationList reqDelegationVC = new ReqDelegationList();
        reqDelegationVC.setDelegationDID(deletationDID);

        HttpConnect.getInstance().requestDeletationList(reqDelegationVC, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager requestVcBackup onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager requestVcBackup onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        // This parse feeds only the log line below, yet an exception from it
                        // replaces the success report with ERR_8999.
                        ResSignDocFromAppVo resVo = gson.fromJson(joBody.toString(), ResSignDocFromAppVo.class);
                        LogUtil.d("VCManager signDocFromApp onResponse ResSignDocFromAppVo\n" + resVo.toString());
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * Sends a delegation lookup identified by cid and vpIdx, with verifier identity (member DID,
     * UUID, OS) supplied by the caller. startVerifyVP instead reads those values from Common.
     * Response handling matches RequestDelegationList: the body text on success, resultData on
     * failure, and a logging-only parse that can raise ERR_8999.
     */
    public void RequestDelegationVC(String cid, String vpIdx, String holderDID, String vmDID, String vUUID, String vOS, CCallback callback) {

        LogUtil.d("VCManager RequestDelegationVC ============================================");
        LogUtil.d("cid : " + cid);
        LogUtil.d("vpIdx : " + vpIdx);
        LogUtil.d("DHolderDID : " + holderDID);
        LogUtil.d("vmDID : " + vmDID);
        LogUtil.d("vUUID : " + vUUID);
        LogUtil.d("vOS : " + vOS);

        ReqDelegationVC reqDelegationVC = new ReqDelegationVC();
        reqDelegationVC.setCid(cid);
        reqDelegationVC.setVpIdx(vpIdx);
        reqDelegationVC.setHolderDID(holderDID);
        reqDelegationVC.setVerifierMemberDID(vmDID);
        reqDelegationVC.setVerifyUUID(vUUID);
        reqDelegationVC.setVerifyOS(vOS);

        HttpConnect.getInstance().requestDelegationVC(reqDelegationVC, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager requestVcBackup onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager requestVcBackup onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        ResSignDocFromAppVo resVo = gson.fromJson(joBody.toString(), ResSignDocFromAppVo.class);
                        LogUtil.d("VCManager signDocFromApp onResponse ResSignDocFromAppVo\n" + resVo.toString());
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });

    }

    /**
     * 인증 원문 조회
     *
     * @param certType
     * @param denizenNum
     * @param vcId
     * @param authType
     * @param secret
     * @param callback
     */
    public void authMulti(String certType, String denizenNum, String vcId, String authType, String secret, CCallback callback) {
        LogUtil.d("VCManager authMulti ============================================");

        LogUtil.d("certType: " + certType);
        LogUtil.d("certNumber: " + denizenNum);
        LogUtil.d("vcID: " + vcId);
        LogUtil.d("authType: " + authType);

        // Asks the server for the original text bound to certType and denizenNum. That text is
        // then signed by signDocFromApp, which receives this same callback. The caller therefore
        // hears only the outcome of that later submit, or the failure of this lookup.
        ReqOriginalTextVo reqVo = new ReqOriginalTextVo();
        reqVo.setCertificationType(certType);
        reqVo.setCertificationNumber(denizenNum);

        HttpConnect.getInstance().originalText(reqVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("authMulti onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("authMulti onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;
                String resultMessage;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    // Here resultMessage, not resultData, is required and is forwarded on failure.
                    // A response without it reports ERR_8998.
                    resultMessage = joBody.getString("resultMessage");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        // Gson reads the whole body, so originalText is a field of body itself,
                        // not of resultData.
                        ResOriginalTextVo resOriginalTextVo = gson.fromJson(joBody.toString(), ResOriginalTextVo.class);
                        LogUtil.d("authMulti onResponse ResOriginalTextVo\n" + resOriginalTextVo.toString());
                        //통과
                        signDocFromApp(certType, denizenNum, resOriginalTextVo.getOriginalText(), vcId, authType, secret, callback);
                    } else {
                        callback.onFailed(resultCode, resultMessage);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("authMulti onResponse 멀티인증 원문조회 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("authMulti onResponse 멀티인증 원문조회 실패 " + err.getResultCode());
                }
            }
        });
    }


    /**
     * 멀티인증 처리
     * <p>
     * 1. txId 생성
     * 2. 인증 원문 조회 후 서명하여 서버 제출
     * 3. txId로 서명값 조회
     * 4. 서명값 검증 요청
     *
     * @param originalMessage
     * @param vcId
     * @param authType
     * @param secret
     * @param callback
     */
    public void authProcess(String originalMessage, String vcId, String authType, String secret, CCallback callback) {
        // SUCCESS is captured once and compared by each nested handler. The three handlers are
        // declared innermost-first, so they run in reverse of their source order:
        // createTxIdCallback, then authMultiCallback, then getAuthMultiCallback. Every failure on
        // the way is forwarded unchanged to the caller's callback.
        E_ResultCodeDefine eResultCode = SUCCESS;
        // Cleared at the start of every run. It stays empty until createTxIdCallback stores the id
        // the server issues.
        txId = "";

        // txId로 조회한 서명값 검증 요청
        CCallback getAuthMultiCallback = new CCallback() {
            @Override
            public void onSuccess(String resultCode, String resultData) {
                // Compares against SUCCESS again because a CCallback may report onSuccess with
                // another code, as getVCStatus does. Any other code is turned into onFailed.
                if (TextUtils.equals(eResultCode.getResultCode(), resultCode)) {
                    try {
                        Gson gson = new Gson();
                        ResSignDoc resVo = gson.fromJson(resultData, ResSignDoc.class);

                        // 검증으로 넘어감
                        requestVerifyVC(resVo.getSignDoc(), resVo.getVcId(), resVo.getVpInfo(), resVo.getJweKeyIdx(), resVo.getVerifyTy(), resVo.getCrtfcTy(), resVo.getHolderDID(), resVo.getVerifyOS(), callback);

                    } catch (Exception e) {
                        E_ResultCodeDefine err = ERR_8999;
                        callback.onFailed(err.getResultCode(), e.getMessage());
                    }
                } else {
                    callback.onFailed(resultCode, resultData);
                }
            }

            @Override
            public void onFailed(String resultCode, String resultData) {
                callback.onFailed(resultCode, resultData);
            }
        };

        // Server에 txId로 서명값 조회 요청
        CCallback authMultiCallback = new CCallback() {
            @Override
            public void onSuccess(String resultCode, String resultData) {
                if (TextUtils.equals(eResultCode.getResultCode(), resultCode)) {
                    getAuthMulti(txId, getAuthMultiCallback);
                } else {
                    callback.onFailed(resultCode, resultData);
                }
            }

            @Override
            public void onFailed(String resultCode, String resultData) {
                callback.onFailed(resultCode, resultData);
            }
        };

        // txId 생성 결과 처리
        CCallback createTxIdCallback = new CCallback() {
            @Override
            public void onSuccess(String resultCode, String resultData) {
                if (TextUtils.equals(eResultCode.getResultCode(), resultCode)) {
                    // 데이타 저장
                    try {
                        Gson gson = new Gson();
                        ResCreateTxId resCreateTxId = gson.fromJson(resultData, ResCreateTxId.class);
                        // Must be stored before authMulti is called, because authMultiCallback
                        // reads txId later in that chain.
                        txId = resCreateTxId.getTxId();
                        authMulti("certificationNumber", resCreateTxId.getCertificationNumber(), vcId, authType, secret, authMultiCallback);
                    } catch (Exception e) {
                        E_ResultCodeDefine err = ERR_8999;
                        callback.onFailed(err.getResultCode(), e.getMessage());
                    }
                } else {
                    callback.onFailed(resultCode, resultData);
                }
            }

            @Override
            public void onFailed(String resultCode, String resultData) {
                callback.onFailed(resultCode, resultData);
            }
        };

        // The certification type and the suffix of originalText are the same fixed string.
        String certificationType = "certificationNumber";
        // originalText is unique per millisecond: a clock value of 12345 gives
        // 12345_certificationNumber. The caller's originalMessage is sent beside it unchanged.
        String originalText = System.currentTimeMillis() + "_" + "certificationNumber";
        createTxId(certificationType, originalText, originalMessage, createTxIdCallback);
    }

    /**
     * 인증 원문 등록
     *
     * @param certType
     * @param origTxt
     * @param origMsg
     * @param callback
     */
    public void createTxId(String certType, String origTxt, String origMsg, CCallback callback) {
        // Registers an original text and message with the server. It is public and usable alone,
        // and returns the whole body as text on success; authProcess reads the transaction id and
        // certification number from that body. On failure, resultMessage is forwarded.
        ReqCreateTxId reqCreateTxId = new ReqCreateTxId();
        reqCreateTxId.setCertificationType(certType);
        reqCreateTxId.setOriginalText(origTxt);
        reqCreateTxId.setOriginalMessage(origMsg);

        HttpConnect.getInstance().requestCreateTxId(reqCreateTxId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
                LogUtil.d("createTxId onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("createTxId onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;
                String resultMessage;
                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    resultMessage = joBody.getString("resultMessage");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultMessage);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("createTxId onResponse 멀티인증 데이요청 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("createTxId onResponse 멀티인증 데이요청 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * 특정 Issuer, 특정 타입의 VC 존재 여부 확인
     *
     * @param issuerDID
     * @param vcType
     * @return
     */
    public boolean existVC(String issuerDID, String vcType) {
        LogUtil.d("VCManager existVC ============================================");
        LogUtil.d("vcType : " + vcType);
        // Returns true at the first stored credential whose first type equals vcType and whose
        // issuer equals issuerDID. An empty store returns false without iterating.
        // TextUtils.equals treats two nulls as equal, so a null vcType matches a null first type.
        boolean bResult = false;

        // 보유중인 모든 VC id 얻기
        JsonObject joVCList = Common.getSavedVCDetailInfo();

        // The JsonObject's keys are credential ids. Its values are not read here; each credential
        // is reloaded by id through Common.getVCDetailInfo.
        int nlistSize = joVCList.size();
        LogUtil.d("existVC allVCList size() : " + nlistSize);
        if (nlistSize > 0) {
            Iterator<String> vciter = joVCList.keySet().iterator();
            while (vciter.hasNext()) {
                String vcId = vciter.next().toString();

                VCredential vc = Common.getVCDetailInfo(vcId);
                // Only the first type is compared, so a match at a later index is not found. A
                // stored credential with an empty type list makes get(0) throw
                // IndexOutOfBoundsException, which is not caught here.
                String strTypes = (String) vc.getTypes().get(0);

                // CASE1 : 특정 VC Type 사용 가능여부 확인
                if (TextUtils.equals(strTypes, vcType) && TextUtils.equals(vc.getIssuer(), issuerDID)) {
                    LogUtil.d("existVC CASE1 TRUE");
                    bResult = true;
                    // Stops at the first match, so credentials after it are not loaded.
                    break;
                }
            }
        } else {
            LogUtil.d("allVCList No Data");
        }

        LogUtil.d("FINISH existVC bResult : " + bResult);
        return bResult;
    }

    /**
     * 보유중인 모든 VC Document 리스트 가져오기
     *
     * @return
     */
    public JsonObject getALLVCList() {
        LogUtil.d("VCManager getALLVCList ============================================");
        // Passes Common's result through with no filtering. This is the same id-keyed object that
        // existVC and getSavedVCTypeList iterate over.
        return Common.getSavedVCDetailInfo();
    }

    /**
     * 보류중인 VC 기발급 체크
     * @param vcId
     * @param issuerDID
     * @param callback
     */
    public void getApprovalVC(String vcId, String issuerDID, CCallback callback) {
        LogUtil.d("VCManager getApprovalVC ============================================");
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("issuerDID : " + issuerDID);

        // Asks whether a pending manual issuance for vcId has been approved. On SUCCESS there are
        // two shapes. A null resultData means not yet issued, and onSuccess receives null data.
        // Otherwise the credential is stored locally as in startRegistVC, and onSuccess receives a
        // fixed message rather than the credential.
        ReqAppprovalVC reqAppprovalVC = new ReqAppprovalVC();
        reqAppprovalVC.setVcId(vcId);
        reqAppprovalVC.setIssuerDID(issuerDID);
        reqAppprovalVC.setHolderDID(Common.getDID());
        reqAppprovalVC.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().getApprovalVC(reqAppprovalVC, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("getApprovalVC onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getApprovalVC onResponse\n" + jsonResponse);

                JSONObject joBody;
                JSONObject joResData = null;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String jsonResData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("getApprovalVC onResponse resultData : " + jsonResData);
                        // ResData "null"이면 증명서 발급 되지 않음 상태
                        if (TextUtils.equals(jsonResData, "null")) {
                            // Android's getString returns a JSON null as the text null, which is
                            // why it is compared as a string. Callers must handle null data in
                            // onSuccess.
                            callback.onSuccess(SUCCESS.getResultCode(), null);
                        } else {
                            // VC 발급 성공
                            joResData = new JSONObject(jsonResData);
                            LogUtil.d("getApprovalVC onResponse joCredential : " + joResData.getString("credential"));
                            Gson gson = new Gson();
                            VCredential vc = gson.fromJson(joResData.getString("credential"), VCredential.class);
                            LogUtil.d("getApprovalVC onResponse VCredential : " + vc.toString());

                            // Stored and linked to the current DID before onSuccess runs, matching
                            // startRegistVC.
                            Common.saveVC(vc.getId(), vc.toString());
                            LogUtil.d("getApprovalVC onResponse CommonVo.saveVC : " + vc.toString());

                            Common.addDIDinVCID(vc.getId(), Common.getDID());

                            callback.onSuccess(SUCCESS.getResultCode(), "증명서 기발급 체크에 실패하였습니다.");
                        }
                    } else {
                        callback.onFailed(resultCode, jsonResData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_9999;
                    // Non-JSON exceptions here report ERR_9999, not the ERR_8999 most other
                    // handlers use.
                    callback.onFailed(err.getResultCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches assertion-method data for a DID and returns the body text on success, or resultData
     * on a failure code. Both catch arms report ERR_8998 with its fixed message, so a non-JSON
     * exception reaches the caller looking the same as a parse error.
     */
    public void getAssertionMethod(String did, CCallback callback){

        LogUtil.d("VCManager getAssertionMethod ============================================");
        LogUtil.d("did : " + did);

        ReqAssertionMethod reqAssertionMethod = new ReqAssertionMethod();
        reqAssertionMethod.setDid(did);

        HttpConnect.getInstance().requestAssertionMethod(reqAssertionMethod, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager requestVcBackup onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager requestVcBackup onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 8999");
                }
            }
        });
    }

    /**
     * Asks the server for the signature submitted under txId; authProcess calls it with the id
     * stored by createTxIdCallback. Success returns the whole body, which getAuthMultiCallback
     * parses into ResSignDoc. Failure forwards resultMessage.
     */
    public void getAuthMulti(String txId, CCallback callback) {
        ReqSignDoc reqSignDoc = new ReqSignDoc();
        reqSignDoc.setTxId(txId);

        HttpConnect.getInstance().requestSignDocFromServer(reqSignDoc, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
                LogUtil.d("getAuthMulti onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getAuthMulti onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;
                String resultMessage;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    resultMessage = joBody.getString("resultMessage");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultMessage);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getAuthMulti onResponse 멀티인증 제출완료여부조회 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getAuthMulti onResponse 멀티인증 제출완료여부조회 실패 " + err.getResultCode());
                }
            }
        });
    }


    /**
     * 발급 가능한 Issuer 목록 가져오기
     *
     * @param callback
     */
    public void getIssuer(CCallback callback) {
        LogUtil.d("VCManager getIssuer ============================================");
        // Lists the issuers available to the current holder DID and key index. On success, only
        // the list inside resultData is returned, as its toString text. A null list raises
        // NullPointerException and reports ERR_8999. A failure code comes with a fixed message,
        // and the server's resultData is dropped.
        ReqGetIssuerListVo reqGetIssuerListVo = new ReqGetIssuerListVo();
        reqGetIssuerListVo.setHolderDID(Common.getDID());
        reqGetIssuerListVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().getIssuerList(reqGetIssuerListVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("getIssuer onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getIssuer onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");
                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("getIssuer onResponse  VC 발급 가능한 ISUUER 리스트 얻어오기 성공");
                        LogUtil.d("getIssuer onResponse resultData\n" + resultData);
                        Gson gson = new Gson();
                        ResGetIssuerListVo resGetIssuerListVo = gson.fromJson(resultData, ResGetIssuerListVo.class);
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), resGetIssuerListVo.getList().toString());

                    } else {
                        LogUtil.d("getIssuer onResponse VC 발급 가능한 ISUUER 리스트 얻어오기 실패 : " + resultCode);
                        callback.onFailed(resultCode, "증명서 발급기관 조회에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getIssuer onResponse VC 발급 가능한 ISUUER 리스트 얻어오기 실패 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getIssuer onResponse VC 발급 가능한 ISUUER 리스트 얻어오기 실패 : " + err.getResultCode());
                }
            }
        });
    }

    public void getIssuerVCType(String issuerDID, CCallback callback) {
        LogUtil.d("VCManager getIssuerVCType ============================================");
        LogUtil.d("issuerDID : " + issuerDID);

        // Lists the credential types an issuer offers. The request carries the issuer DID and key
        // index but no holder DID. The result has the same shape as getIssuer: the list's toString
        // text on success, a fixed message on a failure code.
        ReqGetVCListVo reqGetVCListVo = new ReqGetVCListVo();
        reqGetVCListVo.setIssuerDID(issuerDID);
        reqGetVCListVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().getVCList(reqGetVCListVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("getIssuerVCType onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getIssuerVCType onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");
                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("getIssuerVCType onResponse VC 발급 가능한 타입 리스트 얻어오기 성공");
                        LogUtil.d("getIssuerVCType onResponse resultData\n" + resultData);
                        Gson gson = new Gson();
                        ResGetVCListVo resGetVCListVo = gson.fromJson(resultData, ResGetVCListVo.class);
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), resGetVCListVo.getList().toString());
                    } else {
                        LogUtil.d("getIssuerVCType onResponse VC 발급 가능한 타입 리스트 얻어오기 실패 : " + resultCode);
                        callback.onFailed(resultCode, "발급가능한 증명서 타입 조회에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getIssuerVCType onResponse VC 발급 가능한 타입 리스트 얻어오기 실패 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getIssuerVCType onResponse VC 발급 가능한 타입 리스트 얻어오기 실패 : " + err.getResultCode());
                }
            }
        });
    }

    /**
     * 보유중인 모든 VC의 type이 담긴 리스트 가져오기
     *
     * @return
     */
    public ArrayList getSavedVCTypeList() {
        LogUtil.d("VCManager getSavedVCTypeList ============================================");
        // Collects the first type of every stored credential, in the key order of Common's
        // JsonObject. Duplicates are kept: two stored credentials of one type add that type twice.
        // An empty store gives an empty list.
        ArrayList resultVCTypeList = new ArrayList();

        // 보유중인 모든 VC id 얻기
        JsonObject joVCList = Common.getSavedVCDetailInfo();

        String strVCId;
        String strType;
        int nlistSize = joVCList.size();
        LogUtil.d("getVCTypeList joVCList size() : " + nlistSize);
        if (nlistSize > 0) {
            Iterator<String> vciter = joVCList.keySet().iterator();
            while (vciter.hasNext()) {
                strVCId = vciter.next().toString();

                // getVCType reloads the credential for each id. A credential with no types throws
                // there, and that aborts the whole list.
                strType = getVCType(strVCId);
                resultVCTypeList.add(strType);
                LogUtil.d("getVCTypeList ArrayList ADD type : " + strType);
            }
        } else {
            LogUtil.d("getVCTypeList No Data");
        }

        LogUtil.d("VCManager Finish getVCTypeList resultVCTypeList : " + resultVCTypeList.toString());
        return resultVCTypeList;
    }

    /**
     * 보유중인 VC 중 vcId에 대한 VC Object return
     *
     * @param vcId
     * @return
     */
    public VCredential getVCDetailInfo(String vcId) {
        LogUtil.d("VCManager getVCDetailInfo ============================================");
        // Returns Common's parsed credential for vcId with no checks. What comes back for an id
        // that is not stored depends on Common.
        return Common.getVCDetailInfo(vcId);
    }

    /**
     * 서버에 등록된 보유중인 전체 VC 리스트 가져오기
     *
     * @param callback
     */
    public void getVCRegistHistory(CCallback callback) {
        LogUtil.d("VCManager getVCRegistHistory ============================================");
        // Asks the server for every credential registered to the current holder DID. This is the
        // server's record, not the local store getALLVCList reads. Success returns the list's
        // toString text; failure forwards resultData.
        ReqGetVCListByHolderVo reqGetVCListByHolderVo = new ReqGetVCListByHolderVo();
        reqGetVCListByHolderVo.setHolderDID(Common.getDID());
        reqGetVCListByHolderVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().getVCListByHolder(reqGetVCListByHolderVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("getVCRegistHistory onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getVCRegistHistory onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String joResData = joBody.getString("resultData");
                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        ResGetVCListByHolderVo resVo = gson.fromJson(joResData, ResGetVCListByHolderVo.class);
                        LogUtil.d("getVCRegistHistory onResponse ResRevokeOriginalTextVo\n" + resVo.toString());

                        callback.onSuccess(SUCCESS.getResultCode(), resVo.getList().toString());

                    } else {
                        callback.onFailed(resultCode, joResData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 폐기된 증명서인지 체크
     *
     * @param vcId
     * @param callback
     */
    public void getVCStatus(String vcId, CCallback callback) {
        LogUtil.d("VCManager getVCStatus ============================================");
        LogUtil.d("vcId : " + vcId);

        // Checks with the server whether a stored credential is still valid. There are three kinds
        // of outcome. Valid gives onSuccess with SUCCESS. Not valid also uses onSuccess, but with
        // ERR_8003's code and message, so callers must check the code inside onSuccess. A failing
        // response or exception uses onFailed.
        ReqCheckValidVCVo reqCheckValidVCVo = new ReqCheckValidVCVo();
        // The issuer is read from the local copy, so vcId must be stored. The holder DID is looked
        // up per credential through Common.getDIDinVC rather than taken from Common.getDID.
        VCredential vc = Common.getVCDetailInfo(vcId);
        reqCheckValidVCVo.setIssuerDID(vc.getIssuer());
        String holderDID = Common.getDIDinVC(vcId);
        reqCheckValidVCVo.setHolderDID(holderDID);
        reqCheckValidVCVo.setVcId(vcId);
        reqCheckValidVCVo.setKeyIndex(Common.getKeyIndex());
        LogUtil.d("VCManager Enter getVCStatus ReqCheckValidVCVo : " + reqCheckValidVCVo.toJSONString());

        HttpConnect.getInstance().checkValidVC(reqCheckValidVCVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("getIssuerVCType onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("getIssuerVCType onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");
                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("getIssuerVCType onResponse resultData\n" + resultData);
                        Gson gson = new Gson();
                        ResCheckValidVCVo resCheckValidVCVo = gson.fromJson(resultData, ResCheckValidVCVo.class);
                        // isValid only chooses the code given to onSuccess; both branches report
                        // through onSuccess.
                        if (resCheckValidVCVo.isValid()) {
                            callback.onSuccess(SUCCESS.getResultCode(), "증명서가 유효한 상태입니다.");
                        } else {
                            // 폐기된 증명서 || 서명되지 않은 증명서
                            E_ResultCodeDefine eResultCode = ERR_8003;
                            callback.onSuccess(eResultCode.getResultCode(), eResultCode.getResultMessage());
                        }
                    } else {
                        LogUtil.d("getVCStatus onResponse VC 상태조회 실패");
                        callback.onFailed(resultCode, "증명서 유효성체크에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("getVCStatus onResponse VC 상태조회 실패 " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("getVCStatus onResponse VC 상태조회 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * 보유중인 VC 중 vcID에 대한 type return
     *
     * @param vcId
     * @return
     */
    public String getVCType(String vcId) {
        LogUtil.d("VCManager getVCType ============================================");
        LogUtil.d("vcID : " + vcId);

        // The first entry of the type list is cast to String. An empty list throws
        // IndexOutOfBoundsException, and a non-String entry throws ClassCastException.
        VCredential vc = Common.getVCDetailInfo(vcId);
        ArrayList alTypeList = vc.getTypes();

        String type = (String) alTypeList.get(0);
        LogUtil.d("VCManager Finish getVCType : " + vcId);
        return type;
    }

    public void getVCVerifyHistory() {
        LogUtil.d("VCManager getVCVerifyHistory ============================================");
    }

    /**
     * Public entry point for automatic issuance. It only forwards to startRegistVC, which sends
     * the request and stores the result.
     */
    public void registVC(String issuerDID, String vcType, CCallback callback) {
        LogUtil.d("VCManager registVC ============================================");
        LogUtil.d("issuerDID : " + issuerDID);
        LogUtil.d("vcType : " + vcType);

        startRegistVC(issuerDID, vcType, callback);
    }

    public void requestRecovery(String holderDID, CCallback callback) {

        LogUtil.d("VCManager requestRecovery ============================================");
        LogUtil.d("did : " + holderDID);

        // Asks the server to restore credentials for holderDID. The body text is returned on
        // success, and a Gson error in the logging-only parse gives ERR_8999. Nothing is written
        // to local storage in this method, so any restored credential reaches the caller only as
        // that text.
        ReqRestoreVC reqRestoreVC = new ReqRestoreVC();
        reqRestoreVC.setHolderDID(holderDID);

        HttpConnect.getInstance().requestVCRestore(reqRestoreVC, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager requestVcBackup onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager requestVcBackup onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        ResSignDocFromAppVo resVo = gson.fromJson(joBody.toString(), ResSignDocFromAppVo.class);
                        LogUtil.d("VCManager signDocFromApp onResponse ResSignDocFromAppVo\n" + resVo.toString());
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });
    }

    public void requestVcBackup(String vcId, String did, CCallback callback) {

        LogUtil.d("VCManager requestVcBackup ============================================");
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("holderDID : " + did);

        // vcId must be stored locally, because its credential is read before the request is built.
        // The DID sent is the argument, not a stored link.
        VCredential vcredential = Common.getVCDetailInfo(vcId);

        ReqBackupVC reqBackupVC = new ReqBackupVC();
        reqBackupVC.setVcId(vcId);
        reqBackupVC.setHolderDID(did);
        // The credential travels as its full JSON text from toString().
        reqBackupVC.setCredentialInfo(vcredential.toString());

        HttpConnect.getInstance().requestVCBackup(reqBackupVC, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager requestVcBackup onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager requestVcBackup onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String resultData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        ResSignDocFromAppVo resVo = gson.fromJson(joBody.toString(), ResSignDocFromAppVo.class);
                        LogUtil.d("VCManager signDocFromApp onResponse ResSignDocFromAppVo\n" + resVo.toString());
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * 서명값 검증 요청
     *
     * @param signDoc
     * @param vcId
     * @param vpInfo
     * @param jweKeyIdx
     * @param verifyTy
     * @param crtfcTy
     * @param holderDID
     * @param verifyOS
     * @param callback
     */
    public void requestVerifyVC(String signDoc, String vcId, String vpInfo, String jweKeyIdx, String verifyTy, String crtfcTy, String holderDID, String verifyOS, CCallback callback) {
        // Final step of authProcess, also callable alone. It posts the signed document,
        // presentation and verification fields so the server can check them. Unlike the other
        // handlers, it reads resultCode and resultMessage from the top-level object, and on
        // success it returns that whole object as text.
        ReqVerifyToSignDoc reqVerifyToSignDoc = new ReqVerifyToSignDoc();
        reqVerifyToSignDoc.setSignDoc(signDoc);
        reqVerifyToSignDoc.setVcId(vcId);
        reqVerifyToSignDoc.setVpInfo(vpInfo);
        reqVerifyToSignDoc.setJweKeyIdx(jweKeyIdx);
        reqVerifyToSignDoc.setVerifyTy(verifyTy);
        reqVerifyToSignDoc.setCrtfcTy(crtfcTy);
        reqVerifyToSignDoc.setHolderDID(holderDID);
        reqVerifyToSignDoc.setVerifyOS(verifyOS);

        HttpConnect.getInstance().requestVerifyToSignDoc(reqVerifyToSignDoc, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
                LogUtil.d("requestVerifyVC onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("requestVerifyVC onResponse\n" + jsonResponse);

                String resultCode;
                String resultMessage;

                try {
                    // 이 응답은 body로 감싸지 않은 형태
                    JSONObject joRes = new JSONObject(jsonResponse);
                    resultCode = joRes.getString("resultCode");
                    resultMessage = joRes.getString("resultMessage");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        callback.onSuccess(SUCCESS.getResultCode(), joRes.toString());
                    } else {
                        callback.onFailed(resultCode, resultMessage);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("requestVerifyVC onResponse 멀티인증 원문조회 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("requestVerifyVC onResponse 멀티인증 원문조회 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * VC 발급 요청, 수동 발급일 경우만 사용(승인 요청)
     *
     * @param issuerDID
     * @param vcType
     * @param visitSerial
     * @param callback
     */
    private void createManualVC(String issuerDID, String vcType, String visitSerial, CCallback callback) {
        LogUtil.d("VCManager createManualVC ============================================");
        LogUtil.d("issuerDID : " + issuerDID);
        LogUtil.d("vcType : " + vcType);
        LogUtil.d("visitSerial : " + visitSerial);

        // Requests issuance with MANUAL approval and adds visitSerial. If the server returns a
        // credential at once, it is stored as in startRegistVC, but onSuccess receives only the
        // credential id. Non-JSON exceptions report ERR_9999.
        ReqCreateManualVCVo reqCreateManualVCVo = new ReqCreateManualVCVo();
        reqCreateManualVCVo.setHolderDID(Common.getDID());
        reqCreateManualVCVo.setIssuerDID(issuerDID);
        reqCreateManualVCVo.setVcType(vcType);
        reqCreateManualVCVo.setApprovalType(E_ApprovalType.MANUAL.getType());
        reqCreateManualVCVo.setVisitSerial(visitSerial);
        reqCreateManualVCVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().createManualVC(reqCreateManualVCVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("createManualVC onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("createManualVC onResponse\n" + jsonResponse);

                JSONObject body;
                JSONObject resultData;
                String resultCode;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    body = (JSONObject) jsonObject.get("body");
                    resultCode = body.getString("resultCode");
                    String joResData = body.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        LogUtil.d("createManualVC onResponse resultData : " + joResData);

                        // VC 발급, 저장
                        resultData = new JSONObject(joResData);
                        LogUtil.d("createManualVC onResponse joCredential : " + resultData.getString("credential"));
                        Gson gson = new Gson();
                        VCredential vc = gson.fromJson(resultData.getString("credential"), VCredential.class);
                        LogUtil.d("createManualVC onResponse VCredential : " + vc.toString());
                        Common.saveVC(vc.getId(), vc.toString());
                        LogUtil.d("createManualVC onResponse CommonVo.addVC : " + Common.getVCDetailInfo(vc.getId()).toString());

                        // The holder link is written after the save and before onSuccess, so the
                        // id passed to the caller already resolves in Common.
                        Common.addDIDinVCID(vc.getId(), Common.getDID());
                        // VC 발급 성공
                        callback.onSuccess(SUCCESS.getResultCode(), vc.getId());

                    } else {
                        LogUtil.d("createManualVC onResponse VC 발급 실패");
                        callback.onFailed(resultCode, "증명서 발급에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("createManualVC onResponse VC 수동 발급 요청 실패 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_9999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("createManualVC onResponse VC 수동 발급 요청 실패 : 8999");
                }
            }
        });
    }

    /**
     * VC 제출(VP 생성)
     *
     * @param vcId
     * @param vpSubmitPurpose
     * @param crtfcTy
     * @param verifyTy
     * @param authType
     * @param secret
     * @param callback
     */
    public void showVC(String vcId, String vpSubmitPurpose, String crtfcTy, String verifyTy, String authType, String secret, CCallback callback) {
        LogUtil.d("VCManager showVC ============================================");
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("submitPurpose : " + vpSubmitPurpose);
        LogUtil.d("crtfcTy : " + crtfcTy);
        LogUtil.d("verifyTy : " + verifyTy);
        LogUtil.d("authType : " + authType);
        // UUID 값 가져옴 (DeviceId 대용)
        String deviceId = Common.getDeviceUUID(mContext);

        // Initialised so the variable is definitely assigned after the try block. The catch
        // returns, so the submit below never sends this empty value.
        String vp = "";

        try {
            // Builds a presentation of vcId for vpSubmitPurpose, signed with the key selected by
            // authType and secret and bound to the device UUID. A failure gives ERR_8004 before
            // any request is sent.
            vp = Common.makeVPresentationInfo(vcId, vpSubmitPurpose, deviceId, authType, secret);
        } catch (JOSEException
                | InvalidKeySpecException
                | ParseException
                | NoSuchAlgorithmException
                | BadPaddingException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | IllegalBlockSizeException e) {
            LogUtil.d("showVC 제출용 증명서 생성 실패 : " + e.getMessage());
            E_ResultCodeDefine err = ERR_8004;
            callback.onFailed(err.getResultCode(), err.getResultMessage());
            LogUtil.d("showVC 제출용 증명서 생성 실패 resultCode : " + err.getResultCode());
            return;
        }

        ReqSubmitVPVo reqSubmitVPVo = new ReqSubmitVPVo();
        reqSubmitVPVo.setVcId(vcId);
        // The holder DID is the one stored for this credential, read only after the presentation
        // has been built.
        String holderDID = Common.getDIDinVC(vcId);
        reqSubmitVPVo.setHolderDID(holderDID);
        // The same key index is sent twice, here as jweKeyIdx and below as keyIndex.
        reqSubmitVPVo.setJweKeyIdx(Common.getKeyIndex());
        reqSubmitVPVo.setVpInfo(vp);
        reqSubmitVPVo.setSubmitPurpose(vpSubmitPurpose);
        reqSubmitVPVo.setCrtfcTy(crtfcTy);
        reqSubmitVPVo.setVerifyTy(verifyTy);
        reqSubmitVPVo.setKeyIndex(Common.getKeyIndex());
        LogUtil.d("VCManager showVC ReqSubmitVPVo : " + reqSubmitVPVo.toJSONString());

        HttpConnect.getInstance().submitVP(reqSubmitVPVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("submitVP onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("submitVP onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String jsonResData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {

                        Gson gson = new Gson();
                        ResSubmitVPVo resVo = gson.fromJson(jsonResData, ResSubmitVPVo.class);
                        LogUtil.d("submitVP onResponse ResSubmitVPVo\n" + resVo.toString());
                        // Success returns only the vpIdx the server assigns, not the presentation.
                        // If Gson finds no vpIdx, onSuccess gets null data.
                        String vpIdx = resVo.getVpIdx();

                        callback.onSuccess(SUCCESS.getResultCode(), vpIdx);
                        LogUtil.d("submitVP 증명서 제출 성공 sQrData : " + vpIdx);

                    } else {
                        // A failure code comes with a fixed message; the server's resultData is
                        // not forwarded.
                        callback.onFailed(resultCode, "증명서 제출에 실패하였습니다.");
                        LogUtil.d("submitVP 증명서 제출 실패 resultCode : " + resultCode);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("submitVP 증명서 제출 실패 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("submitVP 증명서 제출 실패 : " + err.getResultCode());
                }
            }
        });
    }

    /**
     * DID 서명 및 VP 생성 후 서버 제출
     * Client에서 서명한 데이타를 서버에 요청
     *
     * @param certificationType
     * @param certificationNumber
     * @param oriTxt
     * @param vcId
     * @param authType
     * @param secret
     * @param callback
     */
    public void signDocFromApp(String certificationType, String certificationNumber, String oriTxt, String vcId, String authType, String secret, CCallback callback) {

        // Signs oriTxt as a JWT, builds a presentation of vcId with oriTxt in the purpose slot,
        // then posts both with the certification type and number. Two separate try blocks give
        // distinct codes: ERR_8005 for signing and ERR_8004 for the presentation. Neither failure
        // sends a request. authMulti calls this method, and its callback then drives the rest of
        // authProcess.
        ReqSignDocFromAppVo reqSignDocFromAppVo = new ReqSignDocFromAppVo();

        reqSignDocFromAppVo.setCertificationType(certificationType);

        try {
            // authType selects the key that signs; the server gets the certification type as
            // crtfcTy.
            String signDoc = JWTUtil.makeJWT(Common.getDeviceUUID(mContext), oriTxt, authType, secret);
            reqSignDocFromAppVo.setSignDoc(signDoc);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidKeyException
                | InvalidKeySpecException
                | ParseException
                | JOSEException e) {
            LogUtil.d("signDocFromApp 서명 오류 : " + e.getMessage());
            E_ResultCodeDefine err = ERR_8005;
            callback.onFailed(err.getResultCode(), err.getResultMessage());
            return;
        }

        // certificationType is sent twice, as certificationType and as crtfcTy.
        reqSignDocFromAppVo.setCrtfcTy(certificationType);
        reqSignDocFromAppVo.setCertificationNumber(certificationNumber);
        // The holder DID is the one Common links to this credential, not necessarily
        // Common.getDID.
        reqSignDocFromAppVo.setHolderDID(Common.getDIDinVC(vcId));
        reqSignDocFromAppVo.setVcId(vcId);

        String vpInfo = "";

        try {
            // oriTxt is passed where showVC passes its submit purpose, which ties the presentation
            // to this original text. The device UUID is read from Common again.
            vpInfo = Common.makeVPresentationInfo(vcId, oriTxt, Common.getDeviceUUID(mContext), authType, secret);
        } catch (JOSEException
                | InvalidKeySpecException
                | ParseException
                | NoSuchAlgorithmException
                | BadPaddingException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | IllegalBlockSizeException e) {
            LogUtil.d("signDocFromApp 제출용 증명서 생성 실패 : " + e.getMessage());
            E_ResultCodeDefine err = ERR_8004;
            callback.onFailed(err.getResultCode(), err.getResultMessage());
            LogUtil.d("signDocFromApp 제출용 증명서 생성 실패 resultCode : " + err.getResultCode());
            return;
        }

        reqSignDocFromAppVo.setVpInfo(vpInfo);
        // In this request, the key index fills only jweKeyIdx.
        reqSignDocFromAppVo.setJweKeyIdx(Common.getKeyIndex());

        HttpConnect.getInstance().signDocFromApp(reqSignDocFromAppVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("VCManager signDocFromApp onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("VCManager signDocFromApp onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;
                String resultMessage;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    // As in authMulti, resultMessage is required and is forwarded on failure.
                    // Success returns the whole body text.
                    resultMessage = joBody.getString("resultMessage");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        ResSignDocFromAppVo resVo = gson.fromJson(joBody.toString(), ResSignDocFromAppVo.class);
                        LogUtil.d("VCManager signDocFromApp onResponse ResSignDocFromAppVo\n" + resVo.toString());
                        //통과
                        callback.onSuccess(SUCCESS.getResultCode(), joBody.toString());
                    } else {
                        callback.onFailed(resultCode, resultMessage);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                } catch (Exception e) {
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("signDocFromApp onResponse 멀티인증 VP 제출 실패 " + err.getResultCode());
                }
            }
        });
    }

    /**
     * VP 검증 요청
     *
     * @param reqVerifyVPByVpIdxVo
     * @param callback
     */
    public void startVerifyVP(ReqVerifyVPVo reqVerifyVPByVpIdxVo, CCallback callback) {
        LogUtil.d("VCManager startVerifyVP ============================================");
        // Fills the verifier fields on the caller's own request object, so the caller sees these
        // changes: the device UUID, the ANDROID OS value and the current DID as verifier member.
        reqVerifyVPByVpIdxVo.setVerifyUUID(Common.getDeviceUUID(mContext));
        reqVerifyVPByVpIdxVo.setVerifyOS(E_VerifyOsType.ANDROID.getValue());
        reqVerifyVPByVpIdxVo.setVerifierMemberDID(Common.getDID());

        LogUtil.d("startVerifyVP reqVerifyVPByVpIdxVo : " + reqVerifyVPByVpIdxVo.toString());
        HttpConnect.getInstance().verifyVP(reqVerifyVPByVpIdxVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("startVerifyVP onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("startVerifyVP onResponse\n" + jsonResponse);

                JSONObject joBody;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    joBody = (JSONObject) joRes.get("body");
                    resultCode = joBody.getString("resultCode");
                    String jsonResData = joBody.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        // Parsed only for the log line, while success passes the raw resultData
                        // text. A shape that Gson rejects still turns success into ERR_8999.
                        ResVerifyVPByVpIdxVo resVo = gson.fromJson(jsonResData, ResVerifyVPByVpIdxVo.class);
                        LogUtil.d("startVerifyVP onResponse ResVerifyVPVo\n" + resVo.toString());
                        callback.onSuccess(SUCCESS.getResultCode(), jsonResData);
                        LogUtil.d("startVerifyVP onResponse 증명서 검증 성공 : " + jsonResData);
                    } else {
                        callback.onFailed(resultCode, jsonResData);
                        LogUtil.d("startVerifyVP onResponse 증명서 검증 실퍈 resultData : " + jsonResData);
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("startVerifyVP onResponse 증명서 검증 실퍈 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("startVerifyVP onResponse 증명서 검증 실퍈 : " + err.getResultCode());
                }
            }
        });
    }

    /**
     * UnRegist VC
     *
     * @param vcId
     * @param authType
     * @param secret
     * @param callback
     */
    public void unRegistVC(String vcId, String authType, String secret, CCallback callback) {
        LogUtil.d("VCManager unRegistVC ============================================");
        LogUtil.d("vcId : " + vcId);
        LogUtil.d("authType : " + authType);

        // First step of revocation. It asks for a revoke original text for vcId, sending the
        // credential's stored DID, the fixed type string, the device UUID and the key index. The
        // returned ResRevokeOriginalTextVo then goes to startRevokeVC with the same authType,
        // secret and callback. The local credential is removed only at the end of startRevokeVC,
        // after the server accepts the revoke.
        ReqRevokeOriginalTextVo reqVo = new ReqRevokeOriginalTextVo();

        // The DID that Common links to this credential is sent, not Common.getDID.
        String did = Common.getDIDinVC(vcId);
        reqVo.setDid(did);
        reqVo.setType("4");
        reqVo.setVcId(vcId);
        reqVo.setDeviceId(Common.getDeviceUUID(mContext));
        reqVo.setKeyIndex(Common.getKeyIndex());

        LogUtil.d("unRegistVC ReqRevokeOriginalTextVo : " + reqVo.toJSONString());

        HttpConnect.getInstance().revokeOriginalText(reqVo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("unRegistVC revokeOriginalText onFailure : " + e.getMessage());
                callback.onFailed(ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                LogUtil.d("unRegistVC revokeOriginalText onResponse\n" + jsonResponse);

                JSONObject body;
                String resultCode;

                try {
                    JSONObject joRes = new JSONObject(jsonResponse);
                    body = (JSONObject) joRes.get("body");
                    resultCode = body.getString("resultCode");
                    String joResData = body.getString("resultData");

                    if (TextUtils.equals(SUCCESS.getResultCode(), resultCode)) {
                        Gson gson = new Gson();
                        // Gson parses resultData to supply idx and oriDoc, which startRevokeVC
                        // signs and sends back.
                        ResRevokeOriginalTextVo resVo = gson.fromJson(joResData, ResRevokeOriginalTextVo.class);
                        LogUtil.d("unRegistVC onResponse ResRevokeOriginalTextVo\n" + resVo.toString());

                        // 폐기증명서 원문 서명
                        startRevokeVC(vcId, resVo, authType, secret, callback);

                    } else {
                        LogUtil.d("unRegistVC onResponse ResRevokeOriginalTextVo resultCode : " + resultCode);
                        // A failure code here means no revoke request was made, and the credential
                        // stays stored locally.
                        callback.onFailed(resultCode, "증명서 폐기 원문조회에 실패하였습니다.");
                    }
                } catch (JSONException e) {
                    // JSONException 발생
                    E_ResultCodeDefine err = ERR_8998;
                    callback.onFailed(err.getResultCode(), err.getResultMessage());
                    LogUtil.d("unRegistVC onResponse ResRevokeOriginalTextVo 실폐 : " + err.getResultCode());
                } catch (Exception e) {
                    // 기타 Exception 발생
                    E_ResultCodeDefine err = ERR_8999;
                    callback.onFailed(err.getResultCode(), e.getMessage());
                    LogUtil.d("unRegistVC onResponse ResRevokeOriginalTextVo 실폐 : " + err.getResultCode());
                }
            }
        });
    }
}
