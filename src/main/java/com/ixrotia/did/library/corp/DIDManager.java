/*
 * Wraps the DID lifecycle for holders and verifiers: registration, revocation and lookups over the
 * DIDs stored on the device. Registration is a two-request chain. The device's AES key is
 * requested and saved through saveAESInfo, then startReqDID or startReqVerifierDID generates a key
 * pair, asks the server for a DID and saves a small JSON record for it. Revocation is also two
 * requests: the server's original text for the selected DID is fetched, then startRevokeDID or
 * startRevokeVerifierDID signs it, sends the revoke request and removes the selected DID from
 * storage. Every asynchronous step reports through the caller's CCallback as onSuccess or onFailed
 * with a code string. The lookup methods all read the same stored map of DID to record JSON held
 * by Common.
 */
package com.ixrotia.did.library.corp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrotia.did.library.corp.common.Common;
import com.ixrotia.did.library.corp.common.CommonCallback;
import com.ixrotia.did.library.corp.common.define.E_ResultCodeDefine;
import com.ixrotia.did.library.corp.common.util.EncryptedShared;
import com.ixrotia.did.library.corp.common.util.JWTUtil;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.ixrotia.did.library.corp.common.util.Util;
import com.ixrotia.did.library.corp.network.HttpConnect;
import com.ixrotia.did.library.corp.network.model.ReqCreateDIDVerifyVo;
import com.ixrotia.did.library.corp.network.model.ReqCreateDIDVo;
import com.ixrotia.did.library.corp.network.model.ReqRequestAESKeyVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeDIDVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeOriginalTextVo;
import com.ixrotia.did.library.corp.network.model.ReqRevokeVerifierDIDVo;
import com.ixrotia.did.library.corp.network.model.ResCreateDIDVerifyVo;
import com.ixrotia.did.library.corp.network.model.ResCreateDIDVo;
import com.ixrotia.did.library.corp.network.model.ResRevokeOriginalTextVo;
import com.nimbusds.jose.JOSEException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.ParseException;
import java.util.HashMap;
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

/**
 * Carries no instance fields. Persistent data sits behind Common and EncryptedShared, so the
 * singleton mainly guarantees that the constructor's provider and storage setup happens once per
 * process.
 */
public class DIDManager
{
    /**
     * Created lazily by getInstance and never cleared in this class, so the first instance stays
     * in use for the life of the process.
     */
    private static DIDManager didInstance = null;

    /**
     * Set together with the first instance and used only to obtain the device UUID, which goes
     * into the key generation and into the AES key, create and revoke requests.
     */
    private static Context mContext = null;

    /**
     * Method name : DIDManager, Method description :
     *
     * @param context
     */
    private DIDManager(Context context)
    {
        // Puts the BouncyCastle provider at priority 1, so JCA lookups that name no provider find
        // it before the platform providers. If a provider with that name is already installed, the
        // JCA leaves the list unchanged.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        // Storage is initialised inside the private constructor, so it is ready before any public
        // method can be reached through getInstance.
        EncryptedShared.getInstance(context);
    }

    /**
     * Method name : getInstance, Method description :
     *
     * @return
     */
    public static DIDManager getInstance(Context context)
    {
        // The null check is the only guard, with no locking. Once an instance exists, later calls
        // return it and ignore their context argument.
        if (didInstance == null)
        {
            didInstance = new DIDManager(context);
            // Assigned after construction: the constructor works from its parameter, while later
            // methods read this static field.
            DIDManager.mContext = context;
        }
        return didInstance;
    }

    /**
     * Method name : saveAESInfo, Method description :
     *
     * @param responseData
     */
    private E_ResultCodeDefine saveAESInfo(String responseData)
    {
        LogUtil.d("DIDManager saveAESInfo ============================================");

        // Starts as SUCCESS because its result code is the value that the server's resultCode must
        // equal for the key to be stored.
        E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

        try
        {
            // The response is expected to have the shape
            // {"body":{"resultCode":...,"resultData":...}}. The cast on the next line throws
            // ClassCastException if body is not an object, and that lands in the generic catch as
            // ERR_8999.
            JSONObject jObject = new JSONObject(responseData);
            jObject = (JSONObject)jObject.get("body");
            // getString throws JSONException when either key is missing, which maps to ERR_8998.
            String resultCode = jObject.getString("resultCode");
            String resultData = jObject.getString("resultData");

            // TextUtils.equals is null-safe, so a null code counts as a mismatch rather than a
            // crash.
            if(TextUtils.equals(eReturn.getResultCode(), resultCode))
            {
                // The key string from resultData is handed to Common only on a matching code. On
                // any failure the previously stored key, if any, is left as it was.
                Common.setAESKey(resultData);
            }
            else
            {
                // Every non-success server code becomes ERR_8001, so the server's own code is not
                // passed back. startReqDID, by contrast, forwards the server code unchanged.
                eReturn = E_ResultCodeDefine.ERR_8001;
            }
        }
        catch (JSONException e)
        {
            eReturn = E_ResultCodeDefine.ERR_8998;
        }
        catch (Exception e)
        {
            eReturn = E_ResultCodeDefine.ERR_8999;
        }

        // registDID and registVerifierDID compare this value with SUCCESS to decide whether the
        // second registration stage runs.
        return eReturn;
    }

    /**
     * Method name : startReqDID, Method description :
     *
     * @param userHash
     * @param jsonOther
     * @param authType
     * @param secretHash
     * @param didName
     * @param didType
     */
    private void startReqDID(String userHash, String jsonOther, String authType, String secretHash, String didName, String didType, CommonCallback.CCallback callback)
    {
        // Second stage of holder registration, reached only after saveAESInfo succeeded. It
        // generates the key pair, builds the create request from userHash, jsonOther and the key
        // material, and on success stores the record and makes the new DID the selected one.
        LogUtil.d("DIDManager startReqDID ============================================");

        LogUtil.d("userHash : " + userHash);
        LogUtil.d("jsonOther : " + jsonOther);
        LogUtil.d("authType : " + authType);
        LogUtil.d("didName : " + didName);

        //------------------------------------------- BEGIN. 키 생성/저장
        try
        {
            // Runs before the request is built, so the public key encodings and key index read
            // further down are fetched only after generation has finished. The device UUID,
            // authType and secretHash are all passed through to JWTUtil.
            JWTUtil.generateKeypair(Common.getDeviceUUID(mContext), authType, secretHash);
        }
        catch (JOSEException | NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException |
               IllegalBlockSizeException | InvalidKeySpecException | BadPaddingException |
               UnsupportedEncodingException | InvalidParameterSpecException | InvalidAlgorithmParameterException e)
        {
            // On any of the listed crypto exceptions the caller gets ERR_8010 and the method
            // returns before any network call, so nothing is stored.
            LogUtil.d("Enter startReqDID generateKeypair Error : " + e.getMessage());
            E_ResultCodeDefine eReturn = E_ResultCodeDefine.ERR_8010;
            callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
            return;
        }
        //------------------------------------------- END. 키 생성/저장

        ReqCreateDIDVo reqCreateDIDVo = new ReqCreateDIDVo();
        // userHash is sent exactly as received, with no check for null or empty.
        reqCreateDIDVo.setUserHash(userHash);

        // Each field is looked up by name in the jsonOther string; a key missing from jsonOther
        // is sent as "".
        reqCreateDIDVo.setName(Util.parseJson(jsonOther, "name"));
        reqCreateDIDVo.setEmail(Util.parseJson(jsonOther, "email"));
        reqCreateDIDVo.setBirthDay(Util.parseJson(jsonOther, "birthday"));
        reqCreateDIDVo.setMobile(Util.parseJson(jsonOther, "mobile"));

        // Both the Base58 and hex encodings of the public key are sent. They are read from Common,
        // not from a value returned by generateKeypair.
        reqCreateDIDVo.setEcHolderPublicKey(Common.getBase58PubKey());
        reqCreateDIDVo.setEcHolderPublicKeyHex(Common.getHexPubKey());
        // This is the same device UUID that was passed to generateKeypair above, so the server
        // sees a matching device id.
        reqCreateDIDVo.setDeviceId(Common.getDeviceUUID(mContext));
        reqCreateDIDVo.setKeyIndex(Common.getKeyIndex());

        //키 생성 및 서버에 DID 발급 요청

        HttpConnect.getInstance().createDID(reqCreateDIDVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("createDID onFailure : " + e.getMessage());
                // A transport failure is reported as ERR_9000, carrying the IOException's message
                // rather than the enum's fixed message.
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The body can be read only once. Every later step works on this string.
                String responseData = response.body().string();

                LogUtil.d("createDID onResponse\n" + responseData);

                //DID 생성 여기서 받아서 저장하면 된다.
                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData);
                    jObject = (JSONObject)jObject.get("body");
                    String resultCode = jObject.getString("resultCode");
                    String resultData = jObject.getString("resultData");


                    // Only an exact match with SUCCESS's result code leads to storing anything.
                    // Any other server code goes to the else branch unchanged.
                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        // Gson maps the resultData JSON text onto ResCreateDIDVo. Fields absent
                        // from the JSON stay at their defaults.
                        ResCreateDIDVo resCreateDIDVo = new Gson().fromJson(resultData, ResCreateDIDVo.class);


                        LogUtil.d("createDID onResponse ResCreateDIDVo\n" + resCreateDIDVo.toString());
                        //공개키 ID, 공개키 저장하기.
                        Common.setPubKey(resCreateDIDVo.getPublicKey());
                        // The server-assigned public key and its id are stored before the DID
                        // record, so they are already in place when onSuccess fires.
                        Common.setPubKeyID(resCreateDIDVo.getPublicKeyId());

                        // Builds the stored record. For example, didName "Main" with didType "02"
                        // becomes {"did":"<issued did>","didName":"Main","didType":"02"}, which
                        // the lookup methods parse later.
                        JsonObject resultItemJson = new JsonObject();
                        resultItemJson.addProperty("did", resCreateDIDVo.getDid());
                        resultItemJson.addProperty("didName", didName);
                        resultItemJson.addProperty("didType", didType);

                        // The issued DID is both the map key and the "did" field, which is how
                        // getDIDName and getDIDInfo match a DID to its record.
                        Common.saveDID(resCreateDIDVo.getDid(), resultItemJson.toString());
                        // Makes the new DID the selected one. unRegistDID, getDIDName and
                        // getDIDInfo all depend on a selected DID.
                        Common.setDID(resCreateDIDVo.getDid());
                        callback.onSuccess(eReturn.getResultCode(), "DID 발급 완료되었습니다.");
                    }
                    else
                    {
                        // The server's resultCode goes back to the caller as-is, with a fixed
                        // failure message.
                        callback.onFailed(resultCode, "DID 발급에 실패하였습니다.");
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON or a missing key gives ERR_8998. Any other exception,
                    // including a failed cast of body, gives ERR_8999 with that exception's
                    // message.
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8998;
                    callback.onFailed(errorCode.getResultCode(), errorCode.getResultMessage());
                }
                catch (Exception e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8999;
                    callback.onFailed(errorCode.getResultCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Method name : startReqVerifierDID, Method description :
     *
     * @param verifierDID
     * @param jsonOther
     * @param didName
     * @param didType
     */
    private void startReqVerifierDID(String verifierDID, String jsonOther, String didName, String didType, CommonCallback.CCallback callback)
    {
        // Second stage of verifier registration. It differs from startReqDID in four ways: it uses
        // the fixed auth type "03" and an empty secret, sends no public key or key index, reports
        // literal codes, and does not change the selected DID.
        LogUtil.d("DIDManager startReqDID ============================================");

        LogUtil.d("verifierDID : " + verifierDID);
        LogUtil.d("jsonOther : " + jsonOther);

        //------------------------------------------- BEGIN. 키 생성/저장
        try
        {
            // Generates the key pair with fixed arguments, so no user secret is involved for
            // verifier DIDs.
            JWTUtil.generateKeypair(Common.getDeviceUUID(mContext), "03", "");
        }
        catch (JOSEException | NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException |
               IllegalBlockSizeException | InvalidKeySpecException | BadPaddingException |
               UnsupportedEncodingException | InvalidParameterSpecException | InvalidAlgorithmParameterException e)
        {
            LogUtil.d("Enter startReqVerifierDID generateKeypair Error : " + e.getMessage());
            E_ResultCodeDefine eReturn = E_ResultCodeDefine.ERR_8010;
            callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
            return;
        }
        //------------------------------------------- END. 키 생성/저장

        ReqCreateDIDVerifyVo reqCreateDIDVerifyVo = new ReqCreateDIDVerifyVo();

        reqCreateDIDVerifyVo.setVerifierDID(verifierDID);
        // verifierMemberInfo, name, mobile and email are read by name from jsonOther. The "mobile"
        // key feeds the phone field here.
        reqCreateDIDVerifyVo.setVerifierMemberInfo(Util.parseJson(jsonOther, "verifierMemberInfo"));
        reqCreateDIDVerifyVo.setName(Util.parseJson(jsonOther, "name"));
        reqCreateDIDVerifyVo.setPhone(Util.parseJson(jsonOther, "mobile"));
        reqCreateDIDVerifyVo.setEmail(Util.parseJson(jsonOther, "email"));

        //키 생성 및 서버에 DID 발급 요청

        HttpConnect.getInstance().createVerifierDID(reqCreateDIDVerifyVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("createDID onFailure : " + e.getMessage());
                // A transport failure is reported as the literal "9997" instead of ERR_9000.
                callback.onFailed("9997", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("createDID onResponse\n" + responseData);

                //DID 생성 여기서 받아서 저장하면 된다.
                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData);
                    jObject = (JSONObject)jObject.get("body");
                    // Both keys must be present; either missing throws JSONException and leads to
                    // "9996".
                    String resultData = jObject.getString("resultData");
                    String resultCode = jObject.getString("resultCode");

                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        // The verifier member DID from the response is what gets stored, not the
                        // verifierDID that was sent.
                        ResCreateDIDVerifyVo resCreateDIDVerifyVo = new Gson().fromJson(resultData, ResCreateDIDVerifyVo.class);

                        JsonObject resultItemJson = new JsonObject();
                        resultItemJson.addProperty("did", resCreateDIDVerifyVo.getVerifierMemberDID());
                        resultItemJson.addProperty("didName", didName);
                        resultItemJson.addProperty("didType", didType);

                        // The record is saved with the same {did, didName, didType} shape as the
                        // holder path. Common.setDID is not called here, so the previously
                        // selected DID stays selected.
                        Common.saveDID(resCreateDIDVerifyVo.getVerifierMemberDID(), resultItemJson.toString());

                        // Success is reported with the literal "0000" rather than
                        // E_ResultCodeDefine.SUCCESS.
                        callback.onSuccess("0000", "DID 발급이 완료되었습니다.");
                    }
                    else
                    {
                        // Unlike the holder path, the server's resultData is used as the failure
                        // message.
                        callback.onFailed(resultCode, resultData);
                    }
                }
                catch (JSONException e)
                {
                    // Only JSONException is handled in this method. It is reported as "9996" with
                    // the parser's message.
                    callback.onFailed("9996", e.getMessage());
                }
            }
        });
    }

    /**
     * Method name : startRevokeDID, Method description :
     */
    private void startRevokeDID(ResRevokeOriginalTextVo pItem, String authType, String secretHash, CommonCallback.CCallback callback)
    {
        // Final stage of holder revocation, called by unRegistDID with the original text the
        // server returned. It signs that text, sends the revoke request and deletes the selected
        // DID on success.
        LogUtil.d("DIDManager startRevokeDID ============================================");
        LogUtil.d("pItem : " + pItem.toString());
        LogUtil.d("authType : " + authType);

        ReqRevokeDIDVo reqRevokeDIDVo = new ReqRevokeDIDVo();
        // The holder DID is the currently selected DID, the same one unRegistDID checked and sent
        // when it fetched the original text.
        reqRevokeDIDVo.setHolderDID(Common.getDID());
        // The index from the original-text response ties this revoke request to the text being
        // signed.
        reqRevokeDIDVo.setOriIdx(pItem.getIdx());
        reqRevokeDIDVo.setRevokeReason("사용자 폐기");

        try
        {
            // Signs the server-supplied oriDoc with the caller's authType and secretHash. Any
            // signing exception reports ERR_8005 and returns, so no revoke request is sent.
            reqRevokeDIDVo.setSignDoc(JWTUtil.signature(pItem.getOriDoc(), authType, secretHash));
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException |
               IllegalBlockSizeException | BadPaddingException | InvalidKeyException | InvalidKeySpecException |
               ParseException | JOSEException | SignatureException e)
        {
            LogUtil.d("revokeOriginalText 서명 오류 : " + e.getMessage());
            E_ResultCodeDefine eReturn = E_ResultCodeDefine.ERR_8005;
            callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
            return;
        }

        // The key index is set after signing and read from Common, like the one unRegistDID sent
        // in the first request.
        reqRevokeDIDVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().revokeDID(reqRevokeDIDVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("revokeOriginalText onFailure : " + e.getMessage());
                // A transport failure maps to ERR_9000 with the IOException message, the same as
                // the other network calls here.
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("startRevokeDID onResponse\n" + responseData);

                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData);
                    jObject = (JSONObject)jObject.get("body");
                    String resultCode = jObject.getString("resultCode");
                    String resultData = jObject.getString("resultData");

                    // On success the entry for Common.getDID() is removed. This value is read when
                    // the response arrives, not captured when the request was built.
                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        //DID 값을 삭제해야 함.
                        Common.removeDID(Common.getDID());
                        callback.onSuccess(eReturn.getResultCode(), "DID 폐기에 성공하였습니다.");
                        LogUtil.d("createDID onResponse DID 폐기 성공");
                    }
                    else
                    {
                        // The server code is forwarded with a fixed failure message. Storage is
                        // left untouched.
                        callback.onFailed(resultCode, "DID 폐기에 실패하였습니다.");
                        LogUtil.d("createDID onResponse DID 폐기 원문 조회 실패 : " + resultCode);
                    }
                }
                catch (JSONException e)
                {
                    // ERR_8998 for JSON problems and ERR_8999 for anything else, the same mapping
                    // as startReqDID.
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8998;
                    callback.onFailed(errorCode.getResultCode(), errorCode.getResultMessage());
                }
                catch (Exception e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8999;
                    callback.onFailed(errorCode.getResultCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Method name : startRevokeVerifierDID, Method description :
     */
    private void startRevokeVerifierDID(ResRevokeOriginalTextVo pItem, CommonCallback.CCallback callback)
    {
        // Verifier version of startRevokeDID. It signs with the fixed auth type "03" and an empty
        // secret, sends a fixed reason and admin id, and sends no key index.
        LogUtil.d("DIDManager startRevokeDID ============================================");
        LogUtil.d("pItem : " + pItem.toString());

        ReqRevokeVerifierDIDVo reqRevokeVerifierDIDVo = new ReqRevokeVerifierDIDVo();
        // The verifier member DID is taken from the selected DID, so it must be the verifier's
        // stored DID that is currently selected.
        reqRevokeVerifierDIDVo.setVerifierMemberDID(Common.getDID());
        reqRevokeVerifierDIDVo.setOriIdx(pItem.getIdx());
        reqRevokeVerifierDIDVo.setRevokeReason("검증자 폐기");
        reqRevokeVerifierDIDVo.setAdminId("superAdmin");

        try
        {
            // The signing arguments match the ones startReqVerifierDID used to generate the key
            // pair.
            reqRevokeVerifierDIDVo.setSignDoc(JWTUtil.signature(pItem.getOriDoc(), "03", ""));
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException |
               IllegalBlockSizeException | BadPaddingException | InvalidKeyException | InvalidKeySpecException |
               ParseException | JOSEException | SignatureException e)
        {
            LogUtil.d("revokeOriginalText 서명 오류 : " + e.getMessage());
            E_ResultCodeDefine eReturn = E_ResultCodeDefine.ERR_8005;
            callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
            return;
        }

        // Sent through revokeVerifierMemberDID rather than revokeDID. The response is handled in
        // the same way.
        HttpConnect.getInstance().revokeVerifierMemberDID(reqRevokeVerifierDIDVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("startRevokeVerifierDID onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("startRevokeVerifierDID onResponse\n" + responseData);

                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData);
                    jObject = (JSONObject)jObject.get("body");
                    String resultCode = jObject.getString("resultCode");
                    String resultData = jObject.getString("resultData");

                    // A successful revoke removes the selected DID's stored record. Any other code
                    // leaves storage as it is.
                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        //DID 값을 삭제해야 함.
                        Common.removeDID(Common.getDID());
                        callback.onSuccess(eReturn.getResultCode(), "DID 폐기에 성공하였습니다.");
                        LogUtil.d("startRevokeVerifierDID onResponse DID 폐기 성공");
                    }
                    else
                    {
                        callback.onFailed(resultCode, "DID 폐기에 실패하였습니다.");
                        LogUtil.d("startRevokeVerifierDID onResponse DID 폐기 원문 조회 실패 : " + resultCode);
                    }
                }
                catch (JSONException e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8998;
                    callback.onFailed(errorCode.getResultCode(), errorCode.getResultMessage());
                }
                catch (Exception e)
                {
                    // Unlike startReqVerifierDID, this handler maps non-JSON exceptions to
                    // ERR_8999 and reports them.
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8999;
                    callback.onFailed(errorCode.getResultCode(), e.getMessage());
                }
            }
        });

    }

    /**
     * Method name : getDIDList, Method description :
     *
     * @return
     */
    public JsonArray getDIDList()
    {
        // Returns every stored record as a JsonObject. A null or empty stored list gives an empty
        // array. Order follows HashMap key iteration, not the order in which the DIDs were saved.
        LogUtil.d("DIDManager getDIDList ============================================");

        JsonArray returnDataList = new JsonArray();
        String result = Common.getDIDList();

        if(TextUtils.isEmpty(result))
        {
            LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
        }
        else
        {
            // The stored string is turned into a map from DID to record JSON, the shape written by
            // saveDID in the registration paths.
            HashMap<String, String> hmpList = Util.toHashMapFromString(result);
            Iterator<String> iter = hmpList.keySet().iterator();

            while(iter.hasNext())
            {
                String key = iter.next().toString();
                String valueJson =  hmpList.get(key);
                // Each value is parsed with Gson. getAsJsonObject throws IllegalStateException if
                // a stored value is not a JSON object.
                JsonElement element = new JsonParser().parse(valueJson);

                LogUtil.d("getDIDList CASE2 저장된 DID : " + element.getAsJsonObject().toString());

                returnDataList.add(element.getAsJsonObject());
            }
        }

        LogUtil.d("END getDIDList : " + returnDataList.toString());
        return returnDataList;
    }

    public JsonArray getDIDList(String didtype)
    {
        // Same walk as getDIDList(), but keeps only records whose didType exactly matches the
        // argument, case-sensitively. For example, with stored types "02" and "03", passing "02"
        // returns just the first record.
        LogUtil.d("DIDManager getDIDList ============================================");

        JsonArray returnDataList = new JsonArray();
        String result = Common.getDIDList();

        if(TextUtils.isEmpty(result))
        {
            LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
        }
        else
        {
            HashMap<String, String> hmpList = Util.toHashMapFromString(result);
            Iterator<String> iter = hmpList.keySet().iterator();

            while(iter.hasNext())
            {
                String key = iter.next().toString();
                String valueJson =  hmpList.get(key);
                JsonElement element = new JsonParser().parse(valueJson);
                // get returns null when a record has no didType field, and getAsString is then
                // called on that result.
                JsonElement elementType = element.getAsJsonObject().get("didType");
                String type = elementType.getAsString();

                if (type == null)
                {
                    continue;
                }

                // didtype is the receiver of equals, so the argument must not be null.
                if (didtype.equals(type))
                {
                    // Parses valueJson a second time. The result has the same content as element.
                    JsonElement jObject = new JsonParser().parse(valueJson).getAsJsonObject();


                    LogUtil.d("getDIDList CASE2 저장된 DID : " + element.toString());

                    returnDataList.add(jObject.getAsJsonObject());
                }
            }
        }

        LogUtil.d("END getDIDList : " + returnDataList.toString());
        return returnDataList;
    }

    public boolean existDID()
    {
        LogUtil.d("DIDManager existDID ============================================");

        // True whenever the stored list string is non-empty. No entry is parsed, and the selected
        // DID is not consulted.
        boolean bResult = !TextUtils.isEmpty(Common.getDIDList());

        LogUtil.d("DIDManager existDID Result : " + bResult);
        return bResult;
    }

    /**
     * 나한테 발급 된 DID가 존재하는지 체크
     * @param didtype
     * @return
     */
    public boolean existDID(String didtype)
    {
        // Reports whether any stored record has the given didType, stopping at the first match.
        // With no stored list, or no match, it returns false.
        LogUtil.d("DIDManager existDID ============================================");
        LogUtil.d("didType : " + didtype);
        JsonArray returnDataList = new JsonArray();
        String result = Common.getDIDList();
        boolean bResult = false;

        if(TextUtils.isEmpty(result))
        {
            LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
        }
        else
        {
            HashMap<String, String> hmpList = Util.toHashMapFromString(result);
            Iterator<String> iter = hmpList.keySet().iterator();

            while(iter.hasNext())
            {
                String key = iter.next().toString();
                String valueJson =  hmpList.get(key);
                JsonElement element = new JsonParser().parse(valueJson);
                JsonElement elementType = element.getAsJsonObject().get("didType");
                String type = elementType.getAsString();

                // Exact, case-sensitive match on didType. Non-matching records are only logged.
                if (type != null && didtype.equals(type))
                {
                    bResult = true;
                    break;
                }
                else
                {
                    LogUtil.d("getDIDList CASE2 저장된 DID : " + element.toString());
                }
            }
        }

        LogUtil.d("DIDManager existDID Result : " + returnDataList.toString());
        return bResult;
    }

    public boolean existDIDWithName(String name)
    {
        // Same scan as existDID(String), but on the didName field. For example, with records named
        // "Main" and "Work", "Work" gives true and "work" gives false.
        LogUtil.d("DIDManager existDID ============================================");
        LogUtil.d("name : " + name);

        JsonArray returnDataList = new JsonArray();
        String result = Common.getDIDList();
        boolean bResult = false;

        if(TextUtils.isEmpty(result))
        {
            LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
        }
        else
        {
            HashMap<String, String> hmpList = Util.toHashMapFromString(result);
            Iterator<String> iter = hmpList.keySet().iterator();

            while(iter.hasNext())
            {
                String key = iter.next().toString();
                String valueJson =  hmpList.get(key);
                JsonElement element = new JsonParser().parse(valueJson);
                JsonElement elementType = element.getAsJsonObject().get("didName");
                String type = elementType.getAsString();

                if (type != null && name.equals(type))
                {
                    bResult = true;
                    break;
                }
                else
                {
                    LogUtil.d("getDIDList CASE2 저장된 DID : " + element.toString());
                }
            }
        }

        LogUtil.d("DIDManager existDID Result : " + returnDataList.toString());
        return bResult;
    }

    /**
     * Method name : deleteDID, Method description :
     */
    public void deleteDID()
    {
        LogUtil.d("DIDManager deleteDID ============================================");

        // Delegates entirely to Common.clearAll. Unlike removeDID, it takes no key and sends no
        // server request.
        Common.clearAll();
    }

    public void registDID(String userHash, String jsonOther, String authType, String secretHash, String didName, CommonCallback.CCallback callback)
    {
        // Holder registration with didType fixed to "02". It first requests and saves the AES key
        // for this device, and only on success continues to startReqDID, which carries the same
        // callback to the end.
        LogUtil.d("DIDManager registDID ============================================");

        LogUtil.d("userHash : " + userHash);
        LogUtil.d("jsonOther : " + jsonOther);
        LogUtil.d("authType : " + authType);
        LogUtil.d("didName : " + didName);

        ReqRequestAESKeyVo reqRequestAESKeyVo = new ReqRequestAESKeyVo();
        // The AES key request identifies the device only by its UUID, derived from the context
        // kept by getInstance.
        reqRequestAESKeyVo.setDeviceID(Common.getDeviceUUID(mContext));


        HttpConnect.getInstance().requestAESKey(reqRequestAESKeyVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("requestAESKey onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("requestAESKey onResponse");


                // saveAESInfo parses and stores the key. Its result alone decides whether
                // registration continues.
                E_ResultCodeDefine eReturn = saveAESInfo(responseData);

                // Continues only when saveAESInfo returned SUCCESS. Otherwise the callback gets
                // the mapped code, such as ERR_8001, ERR_8998 or ERR_8999, with its fixed message.
                if (TextUtils.equals(eReturn.getResultCode(), E_ResultCodeDefine.SUCCESS.getResultCode()))
                {
                    //다음 단계 진행하면 됨.
                    startReqDID(userHash, jsonOther, authType, secretHash, didName, "02", callback);
                }
                else
                {
                    callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
                }
            }
        });
    }

    public void registDID(String userHash, String jsonOther, String authType, String secretHash, String didName, String didType, CommonCallback.CCallback callback)
    {
        // Same chain as the six-argument registDID, except that the caller chooses the didType
        // stored in the record.
        LogUtil.d("DIDManager registDID ============================================");

        LogUtil.d("userHash : " + userHash);
        LogUtil.d("jsonOther : " + jsonOther);
        LogUtil.d("authType : " + authType);
        LogUtil.d("didName : " + didName);
        LogUtil.d("didType : " + didType);

        ReqRequestAESKeyVo reqRequestAESKeyVo = new ReqRequestAESKeyVo();
        reqRequestAESKeyVo.setDeviceID(Common.getDeviceUUID(mContext));


        HttpConnect.getInstance().requestAESKey(reqRequestAESKeyVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("requestAESKey onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("requestAESKey onResponse");


                E_ResultCodeDefine eReturn = saveAESInfo(responseData);

                if (TextUtils.equals(eReturn.getResultCode(), E_ResultCodeDefine.SUCCESS.getResultCode()))
                {
                    //다음 단계 진행하면 됨.
                    startReqDID(userHash, jsonOther, authType, secretHash, didName, didType, callback);
                }
                else
                {
                    callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
                }
            }
        });
    }

    public void registVerifierDID(String verifierDID, String jsonOther, String didName, String didType, CommonCallback.CCallback callback)
    {
        // Verifier registration. It runs the same AES key request and on success moves to
        // startReqVerifierDID, which uses its own fixed key arguments instead of an auth type and
        // secret.
        LogUtil.d("DIDManager registDID ============================================");

        LogUtil.d("verifierDID : " + verifierDID);
        LogUtil.d("jsonOther : " + jsonOther);

        ReqRequestAESKeyVo reqRequestAESKeyVo = new ReqRequestAESKeyVo();
        reqRequestAESKeyVo.setDeviceID(Common.getDeviceUUID(mContext));

        HttpConnect.getInstance().requestAESKey(reqRequestAESKeyVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("requestAESKey onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("requestAESKey onResponse");


                E_ResultCodeDefine eReturn = saveAESInfo(responseData);

                if (TextUtils.equals(eReturn.getResultCode(), E_ResultCodeDefine.SUCCESS.getResultCode()))
                {
                    //다음 단계 진행하면 됨.
                    startReqVerifierDID(verifierDID, jsonOther, didName, didType, callback);
                }
                else
                {
                    callback.onFailed(eReturn.getResultCode(), eReturn.getResultMessage());
                }
            }
        });

    }

    /**
     * Method name : unRegistDID, Method description :
     *
     * @param type
     */
    public void unRegistDID(String type, String authType, String secretHash, CommonCallback.CCallback callback)
    {
        // Holder revocation, first step. It fetches the server's original text for the selected
        // DID and passes it to startRevokeDID, which signs it and completes the revoke.
        LogUtil.d("DIDManager unRegistDID ============================================");

        // Without a selected DID it reports ERR_9999 synchronously and sends no request.
        if(TextUtils.isEmpty(Common.getDID()))
        {
            LogUtil.d("unRegistDID 선택된 DID가 없을 경우");
            callback.onFailed(E_ResultCodeDefine.ERR_9999.getResultCode(), E_ResultCodeDefine.ERR_9999.getResultMessage());
            return;
        }

        ReqRevokeOriginalTextVo reqRevokeOriginalTextVo = new ReqRevokeOriginalTextVo();
        reqRevokeOriginalTextVo.setDid(Common.getDID());
        // The caller's type string is passed to the server unchanged. unRegistVerifierDID uses "3"
        // here.
        reqRevokeOriginalTextVo.setType(type);
        reqRevokeOriginalTextVo.setDeviceId(Common.getDeviceUUID(mContext));
        // Sends the stored key index along with the DID and device UUID.
        reqRevokeOriginalTextVo.setKeyIndex(Common.getKeyIndex());

        HttpConnect.getInstance().revokeOriginalText(reqRevokeOriginalTextVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("revokeOriginalText onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("revokeOriginalText onResponse\n" + responseData);

                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData );
                    jObject = (JSONObject)jObject.get("body");
                    String resultCode = jObject.getString("resultCode");
                    String resultData = jObject.getString("resultData");

                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        // The original text and its index are mapped from resultData and become
                        // the input for the signing step.
                        ResRevokeOriginalTextVo resRevokeOriginalTextVo = new Gson().fromJson(resultData, ResRevokeOriginalTextVo.class);

                        LogUtil.d("createDID onResponse ResRevokeOriginalTextVo\n" + resRevokeOriginalTextVo.toString());

                        // Chains into the revoke call with the same callback, so on this path the
                        // final onSuccess or onFailed comes from startRevokeDID.
                        startRevokeDID(resRevokeOriginalTextVo, authType, secretHash, callback);
                    }
                    else
                    {
                        LogUtil.d("createDID onResponse DID 폐기 원문 조회 실패 : " + resultCode);
                        // The server code is forwarded with a fixed message, and no revoke request
                        // is made.
                        callback.onFailed(resultCode, "DID 폐기 원문조회에 실패하였습니다.");
                    }
                }
                catch (JSONException e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8998;
                    callback.onFailed(errorCode.getResultCode(), errorCode.getResultMessage());
                    LogUtil.d("createDID onResponse DID 폐기 원문 조회 실패 : 8998");
                }
                catch (Exception e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8999;
                    callback.onFailed(errorCode.getResultCode(), e.getMessage());
                    LogUtil.d("createDID onResponse DID 폐기 원문 조회 실패 : 8999");
                }
            }
        });
    }

    public void unRegistVerifierDID(CommonCallback.CCallback callback)
    {
        // Verifier revocation, first step. It needs a selected DID, requests the original text
        // with type "3" and no key index, then hands the result to startRevokeVerifierDID.
        LogUtil.d("DIDManager unRegistVerifierDID ============================================");

        if(TextUtils.isEmpty(Common.getDID()))
        {
            LogUtil.d("unRegistDID 선택된 DID가 없을 경우");
            callback.onFailed(E_ResultCodeDefine.ERR_9999.getResultCode(), E_ResultCodeDefine.ERR_9999.getResultMessage());
            return;
        }

        ReqRevokeOriginalTextVo reqRevokeOriginalTextVo = new ReqRevokeOriginalTextVo();
        reqRevokeOriginalTextVo.setDid(Common.getDID());
        // The type is fixed to "3", unlike unRegistDID, which takes it from the caller.
        reqRevokeOriginalTextVo.setType("3");
        reqRevokeOriginalTextVo.setDeviceId(Common.getDeviceUUID(mContext));

        HttpConnect.getInstance().revokeOriginalText(reqRevokeOriginalTextVo, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtil.d("revokeOriginalText onFailure : " + e.getMessage());
                callback.onFailed(E_ResultCodeDefine.ERR_9000.getResultCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String responseData = response.body().string();

                LogUtil.d("revokeOriginalText onResponse\n" + responseData);

                E_ResultCodeDefine eReturn = E_ResultCodeDefine.SUCCESS;

                try
                {
                    JSONObject jObject = new JSONObject(responseData );
                    jObject = (JSONObject)jObject.get("body");
                    String resultCode = jObject.getString("resultCode");
                    String resultData = jObject.getString("resultData");

                    if(TextUtils.equals(eReturn.getResultCode(), resultCode))
                    {
                        ResRevokeOriginalTextVo resRevokeOriginalTextVo = new Gson().fromJson(resultData, ResRevokeOriginalTextVo.class);

                        LogUtil.d("revokeOriginalText onResponse ResRevokeOriginalTextVo\n" + resRevokeOriginalTextVo.toString());

                        // The callback goes along to startRevokeVerifierDID, which delivers the
                        // final result.
                        startRevokeVerifierDID(resRevokeOriginalTextVo, callback);
                    }
                    else
                    {
                        LogUtil.d("revokeOriginalText onResponse DID 폐기 원문 조회 실패 : " + resultCode);
                        callback.onFailed(resultCode, "DID 폐기 원문조회에 실패하였습니다.");
                    }
                }
                catch (JSONException e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8998;
                    callback.onFailed(errorCode.getResultCode(), errorCode.getResultMessage());
                    LogUtil.d("revokeOriginalText onResponse DID 폐기 원문 조회 실패 : 8998");
                }
                catch (Exception e)
                {
                    E_ResultCodeDefine errorCode = E_ResultCodeDefine.ERR_8999;
                    callback.onFailed(errorCode.getResultCode(), e.getMessage());
                    LogUtil.d("revokeOriginalText onResponse DID 폐기 원문 조회 실패 : 8999");
                }
            }
        });
    }

    /**
     * Method name : changePin, Method description :
     *
     * @param oldPinHsah
     * @param newPinHash
     */
    public boolean changePin(String oldPinHsah, String newPinHash)
    {
        // Re-protects the private key stored under "01" with a new PIN hash, returning true only
        // when the old hash yields a non-empty key and the re-store does not throw.
        LogUtil.d("DIDManager changePin ============================================");

        try
        {
            // Only the "01" entry is read and rewritten. Keys kept under other auth types are not
            // touched.
            String pKey = Common.getPriKey("01", oldPinHsah);

            if (!TextUtils.isEmpty(pKey))
            {
                // The same key text is stored again under the new hash. The old entry is not
                // explicitly removed here.
                Common.setPriKey("01", newPinHash, pKey);
            }
            else
            {
                // An empty lookup result means nothing is rewritten and the method returns false.
                LogUtil.d("Enter Change pKey : isEmpty");
                return false;
            }
        }
        catch (Exception e)
        {
            // Any exception from reading or writing also returns false, and the exception is only
            // logged.
            LogUtil.d("Enter Change Pin Error : " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Method name : setDIDServerDomain, Method description :
     *
     * @param sDomain
     */
    public void setDIDServerDomain(String sDomain)
    {
        LogUtil.d("DIDManager setDIDServerDomain ============================================");

        LogUtil.d("sDomain : " + sDomain);
        // Passed straight to HttpConnect with no validation. It must be set before any
        // registration or revocation call that relies on it.
        HttpConnect.getInstance().setDomain(sDomain);
    }

    /**
     * Method name : setVerifyServerDomain, Method description :
     *
     * @param sDomain
     */
    public void setVerifyServerDomain(String sDomain)
    {
        // Sets the separate verification domain on HttpConnect. No logging and no validation.
        HttpConnect.getInstance().setVerifyDomain(sDomain);
    }

    /**
     * Method name : setDID, Method description :
     *
     * @param didKey
     * @return
     */
    public String setDID(String didKey)
    {
        LogUtil.d("DIDManager setDID ============================================");

        LogUtil.d("didKey : " + didKey);
        // Makes the given DID the selected one used by the revoke and info methods. It is not
        // checked against the stored list.
        Common.setDID(didKey);

        // Returns whatever Common reads back after the write, not the argument itself.
        return Common.getDID();
    }

    /**
     * Method name : getDIDName, Method description :
     *
     * @param didKey
     * @return
     */
    public String getDIDName(String didKey)
    {
        // Looks up didName for didKey in the stored map. It returns "" if no DID is selected, the
        // list is empty or didKey is not a stored key.
        LogUtil.d("DIDManager getDIDName ============================================");

        LogUtil.d("did : " + didKey);
        String returnData = "";

        // A selected DID is required even though the lookup itself uses didKey, not the selection.
        if(TextUtils.isEmpty(Common.getDID()))
        {
            LogUtil.d("getDIDName 선택된 DID가 없을 경우");
            returnData = "";
        }
        else
        {
            String result = Common.getDIDList();

            if(TextUtils.isEmpty(result))
            {
                LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
            }
            else
            {
                HashMap<String, String> hmpList = Util.toHashMapFromString(result);
                Iterator<String> iter = hmpList.keySet().iterator();

                while(iter.hasNext())
                {
                    String key = iter.next().toString();

                    // Matches by map key, which is the DID string under which the registration
                    // paths saved the record.
                    if(TextUtils.equals(didKey, key))
                    {
                        String valueJson =  hmpList.get(key);
                        JsonElement element = new JsonParser().parse(valueJson);
                        // Reads the didName field. For example, the record
                        // {"did":"<did>","didName":"Main","didType":"02"} yields "Main".
                        returnData = element.getAsJsonObject().get("didName").getAsString();
                        LogUtil.d("getDIDList CASE2 DID Name : " + returnData);
                        break;
                    }
                }
            }

            LogUtil.d("END getDIDName : " + returnData);
        }

        return returnData;
    }

    /**
     * Method name : getDIDinVC, Method description :
     *
     * @param vcID
     * @return
     */
    public String getDIDinVC(String vcID)
    {
        LogUtil.d("DIDManager getDIDinVC ============================================");

        LogUtil.d("vcID : " + vcID);

        // Delegates entirely to Common. The VC id is only logged here.
        return Common.getDIDinVC(vcID);
    }

    /**
     * Method name : removeDID, Method description :
     *
     * @param didKey
     */
    public boolean removeDID(String didKey)
    {
        LogUtil.d("DIDManager removeDID ============================================");

        LogUtil.d("didKey : " + didKey);

        // Returns Common's result for removing this key from the stored list. No server request is
        // made.
        return Common.removeDID(didKey);
    }

    public String getDIDInfo()
    {
        // Returns the raw stored record JSON for the selected DID, for example
        // {"did":"<did>","didName":"Main","didType":"02"}, or "" when nothing is selected or no
        // stored key matches.
        LogUtil.d("DIDManager getDIDInfo ============================================");

        String returnData = "";

        if(TextUtils.isEmpty(Common.getDID()))
        {
            LogUtil.d("getDIDInfo 선택된 DID가 없을 경우");
        }
        else
        {
            String result = Common.getDIDList();

            if(TextUtils.isEmpty(result))
            {
                LogUtil.d("getDIDList CASE1 저장된 DID가 없을 경우");
            }
            else
            {
                HashMap<String, String> hmpList = Util.toHashMapFromString(result);
                Iterator<String> iter = hmpList.keySet().iterator();

                while(iter.hasNext())
                {
                    String key = iter.next().toString();

                    // Compares each key with Common.getDID(), which is read again on every pass,
                    // and stops at the first match.
                    if(TextUtils.equals(Common.getDID(), key))
                    {
                        String valueJson =  hmpList.get(key);
                        returnData = valueJson;
                        LogUtil.d("getDIDList CASE2 저장된 didInfo : " + returnData);
                        break;
                    }
                }
            }

            LogUtil.d("END getDIDInfo : " + returnData);
        }

        return returnData;
    }
}
