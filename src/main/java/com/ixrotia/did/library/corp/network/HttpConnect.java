/*
 * Sends the library's JSON requests to a DID server by HTTP POST through one shared OkHttp client.
 * Each public request method builds its URL at call time from a stored base domain, a fixed API
 * prefix and an endpoint path, then passes its request object to onClientEnqueue, or to
 * onClientEnqueueNoBody for the verify-to-sign call. Those helpers serialize the object with Gson,
 * post it asynchronously and report the outcome only through the caller's OkHttp Callback. The
 * base domains are mutable state on the single shared instance, so setDomain and setVerifyDomain
 * must be called before requests are built.
 */
package com.ixrotia.did.library.corp.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.ixrotia.did.library.corp.network.model.ReqAppprovalVC;
import com.ixrotia.did.library.corp.network.model.ReqAssertionMethod;
import com.ixrotia.did.library.corp.network.model.ReqBackupVC;
import com.ixrotia.did.library.corp.network.model.ReqCheckDuplicateVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCheckValidVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateAutoVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateDIDVerifyVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateDIDVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateManualVCVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateTxId;
import com.ixrotia.did.library.corp.network.model.ReqDOriginalText;
import com.ixrotia.did.library.corp.network.model.ReqDelegationList;
import com.ixrotia.did.library.corp.network.model.ReqDelegationVC;
import com.ixrotia.did.library.corp.network.model.ReqGetIssuerListVo;
import com.ixrotia.did.library.corp.network.model.ReqGetVCListByHolderVo;
import com.ixrotia.did.library.corp.network.model.ReqGetVCListVo;
import com.ixrotia.did.library.corp.network.model.ReqOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ReqRequestAESKeyVo;
import com.ixrotia.did.library.corp.network.model.ReqRestoreVC;
import com.ixrotia.did.library.corp.network.model.ReqRevokeDIDVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeVCVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeVerifierDIDVo;
import com.ixrotia.did.library.corp.network.model.ReqSignDoc;
import com.ixrotia.did.library.corp.network.model.ReqSignDocFromAppVo;
import com.ixrotia.did.library.corp.network.model.ReqSubmitDeletateVC;
import com.ixrotia.did.library.corp.network.model.ReqSubmitVPVo;
import com.ixrotia.did.library.corp.network.model.ReqVerifyToSignDoc;
import com.ixrotia.did.library.corp.network.model.ReqVerifyVPByVpIdxVo;
import com.ixrotia.did.library.corp.network.model.ReqVerifyVPVo;
import com.ixrotia.did.library.corp.network.model.RequestData;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnect {
    /**
     * Created on the first getInstance call; every caller shares it, and with it the client and
     * both base domains.
     */
    private static HttpConnect instance;
    /**
     * Content type for every posted body: JSON encoded as UTF-8.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built once in the private constructor and used for every call, so all requests share its
     * timeouts and connection handling.
     */
    private OkHttpClient client;
    /**
     * Base domain for every endpoint except verifyToSignDoc. It starts empty, so until setDomain
     * runs a URL is only a path such as "/api/ixrotia/did/vc/submitVP", with no scheme or host.
     */
    private String mUrl = "";
    /**
     * Base domain read only by requestVerifyToSignDoc, which pairs it with the module prefix.
     */
    private String mVerifyUrl = "";

    /**
     * Prefixes placed between the base domain and the endpoint path: did for holder, vc, common
     * and verifierMember endpoints, auth for certify/pc endpoints, module for the client verify
     * endpoint.
     */
    public static final String DOMAIN_PATH = "/api/ixrotia/did";
    public static final String DOMAIN_AUTH_PATH = "/api/ixrotia/auth";
    public static final String DOMAIN_MODULE_PATH = "/api/ixrotia/module";
    public static final String RESULT_DATA = "resultData";
    public static final String BODY = "body";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MESSAGE = "resultMessage";

    /**
     * Removes every carriage return and line feed anywhere in the string, not only at the ends,
     * then trims the edges: "{\r\n \"a\":1\n}" becomes "{ \"a\":1}". A null argument throws
     * NullPointerException.
     */
    public static String StringReplace(String jsonString) {
        return jsonString.replaceAll("(\r\n|\r|\n|\n\r)", "").trim();
    }

    /**
     * Private so instances come only from getInstance; the same 40-second limit applies to
     * connecting, reading and writing.
     */
    private HttpConnect() {
        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .build();
        }catch (Exception e){
            LogUtil.d("Constructor HttpConnect " + e.getMessage());
        }
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static HttpConnect getInstance() {
        if (instance == null)
            instance = new HttpConnect();

        return instance;
    }

    // TA-서버 연동
    public void requestSignDocFromServer(ReqSignDoc data, Callback cb) {
        // With base domain D the URL is D + "/api/ixrotia/auth/certify/pc/signDocFromServer".
        String url = getDomain() + DOMAIN_AUTH_PATH + "/certify/pc/signDocFromServer";
        LogUtil.d("Enter HttpConnect requestSignDocFromServer : " + url);

        onClientEnqueue(data, cb, url);
    }

    // TA-App DID 서버연동
    public void signDocFromApp(ReqSignDocFromAppVo data, Callback cb) {
        String url = getDomain() + DOMAIN_AUTH_PATH + "/certify/pc/signDocFromApp";
        LogUtil.d("Enter HttpConnect signDocFromApp : " + url);

        onClientEnqueue(data, cb, url);
    }

    // TA-App DID Verify 연동
    public void requestVerifyToSignDoc(ReqVerifyToSignDoc data, Callback cb) {
        // The only request built from the verify domain, and the only one sent through the
        // envelope-free helper, so its object is posted as top-level JSON with no header wrapper.
        String url = getVerifyDomain() + DOMAIN_MODULE_PATH + "/certify/client/verifyToSignDoc";
        LogUtil.d("Enter HttpConnect requestSignDocFromServer : " + url);

        onClientEnqueueNoBody(data, cb, url);
    }

    // 대리인 인증용 원문데이터 요청
    public void requestDOriginalText(ReqDOriginalText data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/common/delegationOriginalText";
        LogUtil.d("Enter HttpConnect delegationOriginalText : " + url);

        onClientEnqueue(data, cb, url);
    }

    // 사용자 인증용 원문데이터 요청
    public void originalText(ReqOriginalTextVo data, Callback cb) {
        String url = getDomain() + DOMAIN_AUTH_PATH + "/certify/pc/originalText";
        LogUtil.d("Enter HttpConnect originalText : " + url);

        onClientEnqueue(data, cb, url);
    }

    // 서명 요청 접수
    public void submitVP(ReqSubmitVPVo data, Callback cb) {
        // Every method below follows the same steps: build the URL when called, log it, enqueue.
        // The Callback receives the raw response, and reading fields from it is left to the
        // caller.
        String url = getDomain() + DOMAIN_PATH + "/vc/submitVP";
        LogUtil.d("Enter HttpConnect submitVP : " + url);

        onClientEnqueue(data, cb, url);
    }

    // 서명 요청 조회
    public void getVCList(ReqGetVCListVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getVCList";
        LogUtil.d("Enter HttpConnect getVCList : " + url);

        onClientEnqueue(data, cb, url);
    }

    // 서명 요청 조회
    public void getVCListByHolder(ReqGetVCListByHolderVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getVCListByHolder";
        LogUtil.d("Enter HttpConnect getVCListByHolder : " + url);

        onClientEnqueue(data, cb, url);
    }

    // 서명 확인
    public void verifyVP(ReqVerifyVPVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/verifyVP";
        LogUtil.d("Enter HttpConnect verifyVP : " + url);

        onClientEnqueue(data, cb, url);
    }

    // revokeVC
    public void revokeVC(ReqRevokeVCVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/revokeVC";
        LogUtil.d("Enter HttpConnect createAutoVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // Issuer List 요청
    public void getIssuerList(ReqGetIssuerListVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getIssuerList";
        LogUtil.d("Enter HttpConnect getIssuerList : " + url);

        onClientEnqueue(data, cb, url);
    }

    //====================================
    // DID rest apis
    //====================================

    // createDID
    public void createDID(ReqCreateDIDVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/holder/createDID";
        LogUtil.d("Enter HttpConnect createDID : " + url);

        onClientEnqueue(data, cb, url);
    }

    // revokeDID
    public void revokeDID(ReqRevokeDIDVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/holder/revokeDID";
        LogUtil.d("Enter HttpConnect revokeDID : " + url);

        onClientEnqueue(data, cb, url);
    }

    // checkDuplicateVC
    public void checkDuplicateVC(ReqCheckDuplicateVCVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/checkDuplicateVC";
        LogUtil.d("Enter HttpConnect checkDuplicateVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // checkValidVC
    public void checkValidVC(ReqCheckValidVCVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/checkValidVC";
        LogUtil.d("Enter HttpConnect checkValidVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // createAutoVC
    public void createAutoVC(ReqCreateAutoVCVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/createAutoVC";
        LogUtil.d("Enter HttpConnect createAutoVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // createManualVC
    public void createManualVC(ReqCreateManualVCVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/createManualVC";
        LogUtil.d("Enter HttpConnect createManualVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // revokeOriginalText
    public void revokeOriginalText(ReqRevokeOriginalTextVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/common/revokeOriginalText";
        LogUtil.d("Enter HttpConnect revokeOriginalText : " + url);

        onClientEnqueue(data, cb, url);
    }

    // verifyVPByVpIdx
    public void verifyVPByVpIdxVo(ReqVerifyVPByVpIdxVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/verifyVPByVpIdx";
        LogUtil.d("Enter HttpConnect verifyVPByVpIdx : " + url);

        onClientEnqueue(data, cb, url);
    }

    // requestAESKey
    public void requestAESKey(ReqRequestAESKeyVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/common/requestAESKey";
        LogUtil.d("Enter HttpConnect requestAESKey : " + url);

        onClientEnqueue(data, cb, url);
    }

    // requestCreateTxId
    public void requestCreateTxId(ReqCreateTxId data, Callback cb) {
        // Shares the auth prefix with originalText and signDocFromServer, unlike the other DID
        // calls around it.
        String url = getDomain() + DOMAIN_AUTH_PATH + "/certify/pc/createTxId";
        LogUtil.d("Enter HttpConnect requestCreateTxId : " + url);

        onClientEnqueue(data, cb, url);
    }

    // submitDeletationVC
    public void requestDeletation(ReqSubmitDeletateVC data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/submitDeletationVC";
        LogUtil.d("Enter HttpConnect submitDeletationVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // getDelegationVCList
    public void requestDeletationList(ReqDelegationList data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getDelegationVCList";
        LogUtil.d("Enter HttpConnect submitDeletationVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // verifyDelegationVC
    public void requestDelegationVC(ReqDelegationVC data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/verifyDelegationVC";
        LogUtil.d("Enter HttpConnect submitDeletationVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // requestAssertionMethod
    public void requestAssertionMethod(ReqAssertionMethod data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/common/getAssertionMethod";
        LogUtil.d("Enter HttpConnect submitDeletationVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // getApprovalVC
    public void getApprovalVC(ReqAppprovalVC data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getApprovalVC";
        LogUtil.d("Enter HttpConnect getApprovalVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // getBackupVCInfoList
    public void requestVCRestore(ReqRestoreVC data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/getBackupVCInfoList";
        LogUtil.d("Enter HttpConnect getBackupVCInfoList : " + url);

        onClientEnqueue(data, cb, url);
    }

    // backupVC
    public void requestVCBackup(ReqBackupVC data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/vc/backupVC";
        LogUtil.d("Enter HttpConnect backupVC : " + url);

        onClientEnqueue(data, cb, url);
    }

    // verifier createDID
    public void createVerifierDID(ReqCreateDIDVerifyVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/verifierMember/createDID";
        LogUtil.d("Enter HttpConnect createDID : " + url);

        onClientEnqueue(data, cb, url);
    }

    // verifier revokeDID
    public void revokeVerifierMemberDID(ReqRevokeVerifierDIDVo data, Callback cb) {
        String url = getDomain() + DOMAIN_PATH + "/verifierMember/revokeDID";
        LogUtil.d("Enter HttpConnect revokeVerifierDID : " + url);

        onClientEnqueue(data, cb, url);
    }

    /**
     * Read on every request, so a later setDomain affects only requests built after it; calls
     * already enqueued keep their URL.
     */
    private String getDomain() { return mUrl; }
    private String getVerifyDomain() { return mVerifyUrl; }

    /**
     * Stored exactly as given; no slash is added or removed, so a value ending in "/" produces
     * "//api/..." once the prefix is appended.
     */
    public void setDomain(String url) {
        mUrl = url;
    }
    /**
     * Independent of setDomain; while it is unset, requestVerifyToSignDoc builds a path-only URL.
     */
    public void setVerifyDomain(String url) { mVerifyUrl = url; }

    /**
     * Copies root's top-level keys into a TreeMap so they are visited in ascending String order,
     * then builds a new JSONObject from that map. Nested objects and arrays are put in as the same
     * values without sorting. For {"b":1,"a":2} the keys go in as a, then b; an empty root gives
     * an empty object.
     */
    public JSONObject getSortJSON(JSONObject root) throws JSONException {
        Iterator<String> iterator = root.keys();
        Map<String,Object> map = new TreeMap<String,Object>();

        while(iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, root.get(key));
        }

        return new JSONObject(map);
    }

    public void onClientEnqueue(Object data, Callback cb, String path) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        // set header
        Object header = new Object();

        // Wraps the request object together with an empty header in RequestData; a plain Object
        // has no fields, so Gson writes the header as {}.
        String bodyData = gson.toJson(new RequestData(header, data)).toString();
        // Builds a key-sorted copy by serializing data, reading it back into a TreeMap so
        // top-level keys sort, and serializing again. It is only measured for the log and never
        // sent.
        String sortData = gson.toJson(gson.fromJson(gson.toJson(data), TreeMap.class));

        LogUtil.d("onClientEnqueue path       : " + path);
        // Only the lengths of the request body and its sorted copy are written to the log, not
        // their contents.
        LogUtil.d("onClientEnqueue bodyData   : " + bodyData.length() + " chars");
        LogUtil.d("onClientEnqueue sortedJson : " + sortData.length() + " chars");

        // The posted text is bodyData, the envelope in the field order Gson emits, not the sorted
        // copy.
        RequestBody body = RequestBody.create(JSON, bodyData);

        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .build();

        // enqueue returns immediately; OkHttp later calls cb.onResponse or cb.onFailure on one of
        // its own worker threads, so callbacks must not assume they run on the caller's thread.
        client.newCall(request).enqueue(cb);
    }

    /**
     * Works like onClientEnqueue, but there is no RequestData envelope: the JSON of data alone is
     * the whole posted body.
     */
    public void onClientEnqueueNoBody(Object data, Callback cb, String path) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String bodyData = gson.toJson(data).toString();
        // As in onClientEnqueue, this copy only supplies a length for the log; the body keeps
        // Gson's field order.
        String sortData = gson.toJson(gson.fromJson(gson.toJson(data), TreeMap.class));

        LogUtil.d("onClientEnqueueNoBody path       : " + path);
        LogUtil.d("onClientEnqueueNoBody bodyData   : " + bodyData.length() + " chars");
        LogUtil.d("onClientEnqueueNoBody sortedJson : " + sortData.length() + " chars");

        RequestBody body = RequestBody.create(JSON, bodyData);

        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .build();

        // Asynchronous in the same way as onClientEnqueue, with the result delivered only through
        // cb.
        client.newCall(request).enqueue(cb);
    }
}
