/*
 * Stores and reads a wallet's identity data in EncryptedShared under the SHARED_* keys, and builds
 * an encrypted verifiable presentation from that data. DIDs are kept as one JSON map of DID key to
 * DID info, and VCs as one JSON object of VC ID to VC text. A third map links each VC ID to the
 * DID that owns it, so removeDID, removeVCinDID, removeVC and removeDIDinVCID cascade through
 * these maps in that order. The selected DID lives only in a static field. Removing the last DID
 * calls clearAll, and makeVPresentationInfo needs a saved VC and the stored AES key JSON.
 */
package com.ixrotia.did.library.corp.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrotia.did.common.jwe.Jwe;
import com.ixrotia.did.library.corp.common.model.JWTSign;
import com.ixrotia.did.library.corp.common.model.ProofVP;
import com.ixrotia.did.library.corp.common.model.VCredential;
import com.ixrotia.did.library.corp.common.model.VPresentation;
import com.ixrotia.did.library.corp.common.util.CryptoUtil;
import com.ixrotia.did.library.corp.common.util.EncryptedShared;
import com.ixrotia.did.library.corp.common.util.JWTUtil;
import com.ixrotia.did.library.corp.common.util.LogUtil;
import com.ixrotia.did.library.corp.common.util.Util;
import com.nimbusds.jose.JOSEException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class Common {
    /**
     * Each SHARED_* string is the EncryptedShared key for one stored value, so renaming one leaves
     * data saved under the old key unreadable by these methods.
     */
    public static final String SHARED_DID = "DID";
    public static final String SHARED_PUBKEY = "PUBKEY";
    public static final String SHARED_PUBKEYID = "PUBKEYID";
    public static final String SHARED_HEX_PUBKEY = "HEXPUBKEYID";
    public static final String SHARED_BASE58_PUBKEY = "BASE58PUBKEY";
    /**
     * These are three separate private-key slots; setPriKey and getPriKey pick one by the
     * auth-type codes below.
     */
    public static final String SHARED_PRIKEY_PIN = "PRIKEY_PIN";
    public static final String SHARED_PRIKEY_BIO = "PRIKEY_BIO";
    public static final String SHARED_PRIKEY_ANOTHER = "PRIKEY_ANOTHER";
    public static final String SHARED_VC = "VC";
    public static final String SHARED_VCID_IN_DID = "VCID_IN_DID";     // VC ID 와 연결된 DID 정보를 저장한다
    public static final String SHARED_UUID = "UUID";
    public static final String SHARED_AES = "AES";
    public static final String SHARED_ECPUB = "ECPUB";
    /**
     * Auth-type codes are compared with TextUtils.equals in setPriKey and getPriKey. "01" is the
     * PIN slot and "02" the BIO slot; any other value, including null, uses the ANOTHER slot.
     */
    public static final String SHARED_PRIKEY_PIN_CODE = "01";
    public static final String SHARED_PRIKEY_BIO_CODE = "02";
    public static final String SHARED_PRIKEY_ANOTHER_CODE = "03";

    /**
     * Held only in memory, not in EncryptedShared, so getDID returns null in a new process until
     * setDID is called.
     */
    private static String mSelected_DID;
    private static String mSelected_verifierDID;


    public static final String VP_PROOF_TYPE = "Secp256r1VerificationKey2018";
    public static final String VP_PROOF_PURPOSE = "authentication";
    public static final String VP_TYPE = "VerifiablePresentation";

    public static final String DID_CREDENTIAL_JSON_LD = "https://www.w3.org/2018/credentials/v1";
    public static final String DID_CREDENTIAL_JSON_LD2 = "https://www.w3.org/2018/credentials/examples/v1";



    /**
     * Encodes the text's UTF-8 bytes with Base64.DEFAULT, which wraps long output and adds a
     * trailing newline; for example, "abc" gives "YWJj\n". The empty default is returned only if
     * UTF-8 encoding fails, and a null text throws NullPointerException.
     */
    public static String StringToBase64String(String text) {
        String returnString = "";
        try {
            returnString = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtil.d(e.getMessage());
        }
        return returnString;
    }


    /**
     * Returns the cached device UUID when one is stored. Otherwise it derives the UUID once and
     * saves it, so every later call returns that same value.
     */
    public static String getDeviceUUID(Context c) {
        // 기존에 획득된 값이 있다면 리턴
        String returnUUID = EncryptedShared.getInstance().getSharedPref(SHARED_UUID);
        // The cache is checked first so the result stays fixed even if ANDROID_ID or the phone
        // state changes later.
        if (!TextUtils.isEmpty(returnUUID)) return returnUUID.replace("[-]", "");
        UUID uuid = null;
        String androidId = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // Any ANDROID_ID except one fixed value is hashed with UUID.nameUUIDFromBytes into a
            // name-based type 3 UUID, so the same ID always yields the same UUID.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                ContextCompat.checkSelfPermission(c, "android.permission.READ_PHONE_STATE");
                final String deviceId = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                // With no device ID a random UUID is used; saving it below is what keeps it stable
                // across calls.
                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                        .getBytes("utf8")) : UUID.randomUUID();
            }
        } catch (UnsupportedEncodingException e) {
        }
        returnUUID = uuid.toString().replace("[-]", "");
        EncryptedShared.getInstance().setSharedPref(SHARED_UUID, returnUUID);
        return returnUUID;
    }




    //--------------------------------------------------------------------------------------------------------------------------------
    // AES Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------

    public static void setAESKey(String key) {
        // The stored value is JSON text whose secretKey and keyIndex fields are read by
        // getAESSECKey and getKeyIndex; clearAll stores an empty string here.
        EncryptedShared.getInstance().setSharedPref(SHARED_AES, key);
    }

    public static String getAESKey() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_AES);
    }

    /**
     * Parses the stored AES JSON and returns its secretKey; for example,
     * {"secretKey":"k1","keyIndex":"2"} gives "k1". Nothing stored, an empty string, bad JSON or a
     * missing field is caught, and each gives "-1".
     */
    public static String getAESSECKey() {
        LogUtil.d("Enter getAESSECKey");
        String secKey = "-1";
        try {
            JSONObject jObjAESInfo = new JSONObject(getAESKey());
            secKey = jObjAESInfo.getString("secretKey");
        } catch (Exception e) {
            LogUtil.d("getAESSECKey Exception : " + e.getMessage());
        }
        return secKey;
    }

    /**
     * Uses the same parse as getAESSECKey but returns keyIndex, for example "2" for the JSON
     * above, or "-1" on any failure.
     */
    public static String getKeyIndex() {
        LogUtil.d("Enter getKeyIndex");
        String keyIndex = "-1";
        try {
            JSONObject jObjAESInfo = new JSONObject(getAESKey());
            keyIndex = jObjAESInfo.getString("keyIndex");
            LogUtil.d("getKeyIndex keyIndex : " + keyIndex);
        } catch (Exception e) {
            LogUtil.d("getKeyIndex Exception : " + e.getMessage());
        }
        return keyIndex;
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // AES Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------




    //--------------------------------------------------------------------------------------------------------------------------------
    // EC PUB Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setECPUBKey(String pubKey) {
        EncryptedShared.getInstance().setSharedPref(SHARED_ECPUB, pubKey);
    }

    public static String getECPUBKey() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_ECPUB);
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // EC PUB Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------




    //--------------------------------------------------------------------------------------------------------------------------------
    // DID METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    // DID 저장하기
    public static void saveDID(String didKey, String jsonDIDInfo) {
        LogUtil.d("START saveDID didKey : " + didKey);
        LogUtil.d("START saveDID jsonDIDInfo : " + jsonDIDInfo);

        // The DID store is one JSON object of DID key to DID info. Saving adds a key or replaces
        // the info of an existing one, and all other DIDs are kept.
        HashMap<String, String> mapDID;

        // 이미 저장된 값이 있는지 확인
        String srtDIDListInfo = EncryptedShared.getInstance().getSharedPref(SHARED_DID);

        // With no stored list yet, the map starts empty and this DID becomes its only entry.
        if (TextUtils.isEmpty(srtDIDListInfo)) {
            LogUtil.d("saveDID CASE1 저장된 DID가 없을 경우");
            mapDID = new HashMap<>();
        } else {
            mapDID = Util.toHashMapFromString(srtDIDListInfo);
            if (mapDID.containsKey(didKey)) {
                LogUtil.d("saveDID CASE2 저장된 DID가 있을 경우 1");
                // Removing before put gives the same result as overwriting, since a HashMap keeps
                // no entry order.
                mapDID.remove(didKey);
            } else {
                LogUtil.d("saveDID CASE3 저장된 DID가 있을 경우 2");
            }
        }
        mapDID.put(didKey, jsonDIDInfo);
        // Written back with Gson; for example, saving key B onto {A:x} stores a map holding A:x
        // and B:y in unspecified order.
        EncryptedShared.getInstance().setSharedPref(SHARED_DID, new Gson().toJson(mapDID));

        LogUtil.d("ENDsaveDID : " + EncryptedShared.getInstance().getSharedPref(SHARED_DID));
    }

    // 특정DID 선택하기
    public static void setDID(String didKey) {
        LogUtil.d("START setDID didKey : " + didKey);
        // The key is not checked against the stored DID list, so any string, including an empty
        // one, becomes the selection.
        mSelected_DID = didKey;
        LogUtil.d("setDID mSelected_DID : " + mSelected_DID);
    }

    public static String getDID() {
        LogUtil.d("START getDID : " + mSelected_DID);
        return mSelected_DID;
    }


    // DID LIST 호출하기
    public static String getDIDList() {
        LogUtil.d("START getDIDList");
        // Returns the raw JSON text of the DID map, or whatever EncryptedShared gives for a
        // missing key.
        return EncryptedShared.getInstance().getSharedPref(SHARED_DID);
    }


    // DID 삭제하기
    public static boolean removeDID(String didKey) {
        LogUtil.d("START removeDID didKey : " + didKey);

        // Returns false when nothing is stored or the key is absent, and true once the DID is
        // gone.
        HashMap<String, String> mapDID;

        // 이미 저장된 값이 있는지 확인
        String srtDIDListInfo = EncryptedShared.getInstance().getSharedPref(SHARED_DID);

        if (TextUtils.isEmpty(srtDIDListInfo)) {
            LogUtil.d("removeDID CASE3 저장된 DID가 없을 경우");
            return false;
        } else {
            mapDID = Util.toHashMapFromString(srtDIDListInfo);
            if (!mapDID.containsKey(didKey)) {
                return false;
            }

            LogUtil.d("removeDID CASE1 저장된 DID가 있을 경우");
            // Deleting the last DID calls clearAll, which also blanks the AES key, public keys,
            // VCs and PIN/BIO private keys, not only the DID list.
            if (mapDID.size() == 1) {
                // 마지막 DID라면 전체 삭제한다.
                clearAll();
                return true;
            } else {
                // 한개더 남아있다면 해당 DID만 삭제해 준다.
                mapDID.remove(didKey);
                // The shorter map is saved first. removeVCinDID then deletes each VC linked to
                // this DID from both VC stores.
                EncryptedShared.getInstance().setSharedPref(SHARED_DID, new Gson().toJson(mapDID));
                // DID 와 연결된 VC가 있다면 VC도 삭제한다
                removeVCinDID(didKey);
            }
        }

        LogUtil.d("removeDID : " + EncryptedShared.getInstance().getSharedPref(SHARED_DID));
        return true;
    }

    /**
     * Removes only the stored DID map; the selected DID in memory keeps its value.
     */
    public static void clearDID() {
        LogUtil.d("START clearDID");
        EncryptedShared.getInstance().removeSharedPref(SHARED_DID);
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // DID METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------








    // Public Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setPubKey(String pubKey) {
        // The public key, its ID and its hex and Base58 forms are stored under separate keys and
        // never checked against each other. clearAll sets each of them to an empty string.
        EncryptedShared.getInstance().setSharedPref(SHARED_PUBKEY, pubKey);
    }

    public static String getPubKey() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_PUBKEY);
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // Public Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------


    // Hex Public Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setHexPubKey(String pubKeyID) {
        EncryptedShared.getInstance().setSharedPref(SHARED_HEX_PUBKEY, pubKeyID);
    }

    public static String getHexPubKey() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_HEX_PUBKEY);
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // Hex Public Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------



    // Public Key ID METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setPubKeyID(String pubKeyID) {
        EncryptedShared.getInstance().setSharedPref(SHARED_PUBKEYID, pubKeyID);
    }

    public static String getPubKeyID() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_PUBKEYID);
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // Public Key ID METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------


    // Base 58 Public Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setBase58PubKey(String pubKey) {
        EncryptedShared.getInstance().setSharedPref(SHARED_BASE58_PUBKEY, pubKey);
    }

    public static String getBase58PubKey() {
        return EncryptedShared.getInstance().getSharedPref(SHARED_BASE58_PUBKEY);
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // Base 58 Public Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------



    // Private Key METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    public static void setPriKey(String authType, String secretHash, String priKeyInfo) throws NoSuchPaddingException, BadPaddingException,
                                                                                               NoSuchAlgorithmException, IllegalBlockSizeException,
                                                                                               UnsupportedEncodingException, InvalidParameterSpecException,
                                                                                               InvalidKeyException, InvalidKeySpecException {

        LogUtil.d("CommonVo setPriKey authType : " + authType);

        // PIN code "01" stores priKeyInfo AES-256 encrypted by CryptoUtil, with secretHash as the
        // key material. The BIO and ANOTHER slots store it without that step and ignore
        // secretHash.
        if (TextUtils.equals(authType, SHARED_PRIKEY_PIN_CODE)) {
            EncryptedShared.getInstance().setSharedPref(SHARED_PRIKEY_PIN, CryptoUtil.encryptAES256(priKeyInfo, secretHash));
        } else if (TextUtils.equals(authType, SHARED_PRIKEY_BIO_CODE)) {
            EncryptedShared.getInstance().setSharedPref(SHARED_PRIKEY_BIO, priKeyInfo);
        } else {
            EncryptedShared.getInstance().setSharedPref(SHARED_PRIKEY_ANOTHER, priKeyInfo);
        }
    }


    /**
     * Reads the slot chosen by authType exactly as setPriKey wrote it. For PIN, the same
     * secretHash used when saving must be given, and any exception from CryptoUtil.decryptAES256
     * reaches the caller.
     */
    public static String getPriKey(String authType, String secretHash) throws NoSuchPaddingException, InvalidKeyException,
                                                                                              NoSuchAlgorithmException, IllegalBlockSizeException,
                                                                                              BadPaddingException, InvalidAlgorithmParameterException,
                                                                                              InvalidKeySpecException{
        LogUtil.d("CommonVo getPriKey authType : " + authType);

        if (TextUtils.equals(authType, SHARED_PRIKEY_PIN_CODE)) {
            // An empty PIN slot, for example after clearPriKey or clearAll, returns "" before any
            // decryption is tried.
            if (TextUtils.isEmpty(EncryptedShared.getInstance().getSharedPref(SHARED_PRIKEY_PIN))) return "";
            return CryptoUtil.decryptAES256(EncryptedShared.getInstance().getSharedPref(SHARED_PRIKEY_PIN), secretHash);
        } else if (TextUtils.equals(authType, SHARED_PRIKEY_BIO_CODE)) {
            return EncryptedShared.getInstance().getSharedPref(SHARED_PRIKEY_BIO);
        } else {
            return EncryptedShared.getInstance().getSharedPref(SHARED_PRIKEY_ANOTHER);
        }

    }


    /**
     * Blanks only the PIN and BIO slots with empty strings; the ANOTHER slot keeps its value.
     */
    public static void clearPriKey() {
        LogUtil.d("CommonVo clearPriKey ");
        EncryptedShared.getInstance().setSharedPref(SHARED_PRIKEY_PIN, "");
        EncryptedShared.getInstance().setSharedPref(SHARED_PRIKEY_BIO, "");
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    // Private Key METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------




    // Verifiable Credential METHOD START
    //--------------------------------------------------------------------------------------------------------------------------------
    // 전달받은 VC 저장하기 VC 상세정보를 저장한다 . (VC 정보를 JsonObject 로 관리 <vcID, vcinfo>
    public static void saveVC(String vcID, String sVCString) {
        LogUtil.d("Enter CommonVo saveVC sVCString : " + sVCString);
        LogUtil.d("START VC DETAIL INFO SAVE");
        JsonObject jsonDetailVC = getSavedVCDetailInfo();
        if (jsonDetailVC != null) {
            // addProperty stores the VC as a JSON string value, for example {"vc1":"{...}"}, so
            // readers must parse that string again, as getVCDetailInfo does.
            jsonDetailVC.remove(vcID);
        } else {
            jsonDetailVC = new JsonObject();
        }
        jsonDetailVC.addProperty(vcID, sVCString);
        EncryptedShared.getInstance().setSharedPref(Common.SHARED_VC, jsonDetailVC.toString());
        LogUtil.d("END VC DETAIL INFO SAVE : " + EncryptedShared.getInstance().getSharedPref(Common.SHARED_VC));

        LogUtil.d("END CommonVo saveVC");
    }

    // 요청받은 VCID로 VC 정보 보여주기
    public static VCredential getVCDetailInfo(String vcID) {
        LogUtil.d("Enter CommonVo getVCDetailInfo : " + vcID);
        // VC 상세정보 가져오기
        JsonObject jsonDetailVC = new Gson().fromJson(EncryptedShared.getInstance().getSharedPref(SHARED_VC), JsonObject.class);
        String srtVCDetailInfo = jsonDetailVC.get(vcID).getAsString();
        LogUtil.d("Enter CommonVo getVCDetailInfo srtVCDetailInfo : " + srtVCDetailInfo);
        // The stored string is parsed into a VCredential with Gson, so its field names must match
        // those of the VCredential class.
        VCredential returnVC =  new Gson().fromJson(srtVCDetailInfo, VCredential.class);
        LogUtil.d("Finish CommonVo getSavedVCDetailInfo");
        return returnVC;
    }



    /**
     * Deletes the VC from the detail store and then removes its VC-to-DID link, keeping both maps
     * in step. An unknown vcID leaves the contents of both unchanged.
     */
    public static void removeVC(String vcID) {
        LogUtil.d("Enter CommonVo removeVC vcID : " + vcID);
        LogUtil.d("START VC DETAIL INFO SAVE");
        JsonObject jsonDetailVC = getSavedVCDetailInfo();
        jsonDetailVC.remove(vcID);
        EncryptedShared.getInstance().setSharedPref(Common.SHARED_VC, jsonDetailVC.toString());
        LogUtil.d("END VC DETAIL INFO SAVE : " + EncryptedShared.getInstance().getSharedPref(Common.SHARED_VC));

        removeDIDinVCID(vcID);
        LogUtil.d("END CommonVo removeVC");
    }




    /**
     * Removes both VC stores outright, which is how clearAll drops every VC and every link at
     * once.
     */
    public static void clearVC() {
        LogUtil.d("Enter CommonVo clearVC");
        LogUtil.d("START VC DETAIL INFO CLEAR");
        EncryptedShared.getInstance().removeSharedPref(SHARED_VC);
        EncryptedShared.getInstance().removeSharedPref(SHARED_VCID_IN_DID);
        LogUtil.d("END CommonVo clearVC");
    }

    // VC detail info 리턴하기
    public static JsonObject getSavedVCDetailInfo() {
        LogUtil.d("Enter CommonVo getSavedVCDetailInfo");
        // Never returns null: empty storage gives a new empty JsonObject, so saveVC and removeVC
        // can edit it and save it back directly.
        JsonObject returnJson;
        String srtJSONInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VC);
        if (!TextUtils.isEmpty(srtJSONInfo)) {
            returnJson = new Gson().fromJson(srtJSONInfo, JsonObject.class);
            LogUtil.d("Finish CommonVo getSavedVCDetailInfo : " + returnJson.toString());
        } else {
            returnJson = new JsonObject();
        }
        return returnJson;
    }

    // VC와 DID 를 연결해 준다. 모든 VCID가 <vcID, DID>로 저장된다.
    public static void addDIDinVCID(String vcID, String did) {
        LogUtil.d("Enter CommonVo addDIDinVCID vcID : " + vcID);
        LogUtil.d("CommonVo addDIDinVCID did : " + did);
        // Each vcID maps to exactly one DID, so adding a vcID again moves it; for example,
        // {vc1:didA} plus (vc1, didB) gives {vc1:didB}.
        HashMap<String, String> mapVCIDList;
        String srtVCIDListInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID);
        if (TextUtils.isEmpty(srtVCIDListInfo)) {
            LogUtil.d("addDIDinVCID CASE1 저장된 VCID가 없을 경우");
            // 일단 vcID 정보가 없다면 HashMap을 생성한다
            mapVCIDList = new HashMap<>();
        } else {
            LogUtil.d("addDIDinVCID CASE2 저장된 VCID가 있을 경우");
            mapVCIDList = Util.toHashMapFromString(srtVCIDListInfo);
            mapVCIDList.remove(vcID);
        }

        mapVCIDList.put(vcID, did);
        // Saved with Util.toStringFromHashMap, and every reader of this key parses it back with
        // Util.toHashMapFromString.
        EncryptedShared.getInstance().setSharedPref(Common.SHARED_VCID_IN_DID, Util.toStringFromHashMap(mapVCIDList));
        LogUtil.d("END addDIDinVCID : " + EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID));
    }


    // 특정 DID에 연결된 모든 VC 정보를 리턴한다.    <did, vcID>
    public static ArrayList<String> getVCIDinDID(String did) {
        LogUtil.d("Enter CommonVo getVCIDinDID did : " + did);
        HashMap<String, String> mapVCIDList;
        // Collects every vcID whose linked DID equals did by scanning all entries. For example,
        // {vc1:didA, vc2:didB, vc3:didA} with didA gives vc1 and vc3 in HashMap order. The list is
        // empty, never null, when nothing matches.
        ArrayList<String> lstVCID = new ArrayList<>();
        String srtVCIDListInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID);
        if (TextUtils.isEmpty(srtVCIDListInfo)) {
            LogUtil.d("getVCIDinDID CASE1 저장된 값이 없습니다.");
        } else {
            mapVCIDList = Util.toHashMapFromString(srtVCIDListInfo);
            for (String vcID : mapVCIDList.keySet()) {
                if (TextUtils.equals(did, mapVCIDList.get(vcID))) lstVCID.add(vcID);
            }
            if (!lstVCID.isEmpty()) {
                LogUtil.d("getVCIDinDID CASE2 저장된 DID가 있을 경우");
            } else {
                LogUtil.d("getVCIDinDID CASE3 DID로 저장된 값이 없습니다.");
            }
        }
        LogUtil.d("END getVCIDinDID : " + Util.toStringFromArrayList(lstVCID));
        return lstVCID;
    }



    // 특정 VC와 연결된 DID 정보를 리턴한다.      <vcID, did>
    public static String getDIDinVC(String vcID) {
        LogUtil.d("Enter CommonVo getDIDinVC vcID : " + vcID);
        HashMap<String, String> mapVCIDList;
        // Returns an empty string, not null, when nothing is stored or the vcID has no link.
        String returnDID = "";
        String srtVCIDListInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID);
        if (TextUtils.isEmpty(srtVCIDListInfo)) {
            returnDID = "";
            LogUtil.d("getDIDinVC CASE1 저장된 값이 없습니다.");
        } else {
            mapVCIDList = Util.toHashMapFromString(srtVCIDListInfo);
            if (mapVCIDList.containsKey(vcID)) {
                LogUtil.d("getDIDinVC CASE2 저장된 vcID가 있을 경우");
                returnDID = mapVCIDList.get(vcID);
            } else {
                LogUtil.d("getDIDinVC CASE3 저장된 vcID 값이 없습니다.");
            }
        }
        LogUtil.d("END CommonVo getDIDinVC did : " + returnDID);
        return returnDID;
    }




    // 특정 DID에 연결된 VC정보를 삭제한다.
    public static void removeVCinDID(String did) {
        LogUtil.d("Enter CommonVo removeDIDSinVCID did : " + did);
        HashMap<String, String> mapVCIDList;
        String srtVCIDListInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID);
        if (TextUtils.isEmpty(srtVCIDListInfo)) {
            LogUtil.d("removeDIDSinVCID CASE1 저장된 값이 없을 경우");
        } else {
            LogUtil.d("removeDIDSinVCID CASE2 저장된 값이 없을 경우");
            // The loop only reads mapVCIDList. Each removeVC call reparses and rewrites the stored
            // maps itself, so the iteration is not disturbed.
            mapVCIDList = Util.toHashMapFromString(srtVCIDListInfo);
            for (Object key : mapVCIDList.keySet()) {
                String vcID = key.toString();
                String savedDID = mapVCIDList.get(vcID);
                if (TextUtils.equals(did, savedDID)) {
                    LogUtil.d("removeDIDSinVCID CASE2 VCID Remove : " + vcID);
                    // removeVC drops both the VC detail and its link, so after the loop no VC of
                    // this DID remains in either store.
                    removeVC(vcID);
                }
            }
        }

        LogUtil.d("END removeDIDSinVCID : " + EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID));
    }

    // 특정 VCID와 연결된 DID 정보를 삭제한다.
    public static void removeDIDinVCID(String vcID) {
        LogUtil.d("Enter CommonVo removeVCIDinDID vcID : " + vcID);
        LogUtil.d("CommonVo removeVCIDinDID did : " + vcID);
        HashMap<String, String> mapVCIDList;
        String srtVCIDListInfo = EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID);
        if (TextUtils.isEmpty(srtVCIDListInfo)) {
            LogUtil.d("removeVCIDinDID CASE1 저장된 값이 없을 경우");
        } else {
            LogUtil.d("removeVCIDinDID CASE2 저장된 값이 없을 경우");
            mapVCIDList = Util.toHashMapFromString(srtVCIDListInfo);
            // Only the link is removed and the VC detail stays, which is why removeVC deletes the
            // detail itself before calling this.
            mapVCIDList.remove(vcID);
            EncryptedShared.getInstance().setSharedPref(Common.SHARED_VCID_IN_DID, Util.toStringFromHashMap(mapVCIDList));
        }
        LogUtil.d("END removeVCIDinDID : " + EncryptedShared.getInstance().getSharedPref(Common.SHARED_VCID_IN_DID));
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // Verifiable Credential METHOD END
    //--------------------------------------------------------------------------------------------------------------------------------




    public static void clearAll() {
        // Blanks or removes the AES key, the DID list, the public keys, the VCs and the PIN/BIO
        // private keys, and sets the selected DID to "". The device UUID, the EC public key and
        // the ANOTHER private-key slot are left as they were.
        setAESKey("");
        setDID("");
        clearDID();
        setPubKey("");
        setPubKeyID("");
        clearVC();
        setBase58PubKey("");
        setHexPubKey("");
        clearPriKey();
    }


    /**
     * Wraps one saved VC in a VPresentation, signs it and returns it JWE-encoded. First the VC is
     * loaded, and the proof gets a creation time and purpose. Next a JWT over the credential list
     * fills proof.jwt, and the whole presentation is serialized with Gson. That JSON is signed
     * again with the same challenge, serviceID and userDID, then encoded with the stored AES
     * secretKey.
     */
    public static String makeVPresentationInfo(String vcID, String proofPurpose, String challenge, String serviceID, String userDID) throws JOSEException, ParseException, NoSuchPaddingException, InvalidKeyException,
                                                                                                                          NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
                                                                                                                          InvalidAlgorithmParameterException, InvalidKeySpecException {
        LogUtil.d("CommonVo makeVPresentation vcId : " + vcID);
        LogUtil.d("CommonVo makeVPresentation proofPurpose : " + proofPurpose);
        LogUtil.d("CommonVo makeVPresentation uuid : " + challenge);

        VPresentation verifiablePresentationVO = new VPresentation();

        // verifiableCredential Info Update
        ArrayList<VCredential> lstVcCredential = new ArrayList<>();
        // getVCDetailInfo throws for an unknown vcID, which ends this method before any signing.
        lstVcCredential.add(Common.getVCDetailInfo(vcID));
        verifiablePresentationVO.setVerifiableCredential(lstVcCredential);

        // Proof Update
        ProofVP verifiablePresentationProofVO = new ProofVP();
        // Gives device-local time with milliseconds and no zone marker, using SimpleDateFormat's
        // default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        verifiablePresentationProofVO.setCreated(dateFormat.format(date));
        verifiablePresentationProofVO.setProofPurpose(proofPurpose);
        // The proof's challenge and domain are left empty; the challenge argument reaches only the
        // two JWTs.
        verifiablePresentationProofVO.setChallenge("");
        verifiablePresentationProofVO.setDomain("");
        JWTSign jwtSignVO = new JWTSign();
        // The inner JWT covers lstVcCredential.toString(), which is ArrayList's bracketed join of
        // each VCredential.toString(), not the Gson JSON.
        jwtSignVO.setSign(JWTUtil.makeJWT(challenge, lstVcCredential.toString(), serviceID, userDID));
        verifiablePresentationProofVO.setJwt(jwtSignVO);
        verifiablePresentationVO.setProof(verifiablePresentationProofVO);

        // vcVP Object Info
        String jsonStringVP = new Gson().toJson(verifiablePresentationVO);
        LogUtil.d("makeVPresentation jsonStringVP\n" + jsonStringVP);
        Jwe jwe = new Jwe();

        // vcVP Object Info to Json Web Token Info
        String lastJWTString = JWTUtil.makeJWT(challenge, jsonStringVP, serviceID, userDID);
        LogUtil.d("makeVPresentation lastJWTString\n" + lastJWTString);

        // Json Web Token Info to JWE Type code
        String jweStringVP = jwe.encode(lastJWTString, getAESSECKey());
        LogUtil.d("makeVPresentation jweStringVP : " + jweStringVP);
        return jweStringVP;
    }

}
