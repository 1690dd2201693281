/*
 * Wraps a single BCCert certificate store behind numeric result codes and JSON replies for
 * checking, issuing, saving, signing with, and deleting a device certificate along with its PIN
 * and extra authentication type. getInstance must run first, because every instance method and the
 * static bcGetCert read the shared static bcCert that it creates. Many methods call
 * checkExistCertificate or getAuthType before touching the store, and deleteCertificateAuthType
 * sits in front of addAuthType, deleteCertificate and bcIssueSaveCert. Every failure path copies
 * any "[...]" fragment of the exception message onto the shared LogBuffer.text string.
 */
package app.certificate;

import android.content.Context;
import android.util.Log;

import com.soltato.casdklib.BCCert;
import com.soltato.casdklib.protocol.BCCertException;
import com.ixrotia.auth.library.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Callers are expected to get this object through getInstance rather than the constructor, because
 * only getInstance builds the static BCCert that the methods use.
 */
public class CertificateManager {
    /**
     * Replaced by each getInstance call, even after the singleton and bcCert already exist.
     */
    public static Context context;
    public static CertificateManager instance;
    /**
     * Shared by every instance and by the static bcGetCert, and created only once, using the
     * Context from the first getInstance call.
     */
    public static BCCert bcCert;

    /**
     * Returns 0 when a certificate is stored and 2500 when none is. It returns 2507 when bcCert is
     * still null or when certExist throws, so callers can treat any nonzero value as "no usable
     * certificate".
     */
    public int checkExistCertificate(){
        Log.e("CertificationManager", "checkExistCertificate");

        // Stays in place when certExist throws, so an exception reports the same code as a null
        // bcCert.
        int sResult = 2507;

        try {
            BCCert cert = bcCert;
            if (cert == null) {
                return 2507;
            }
            if (cert.certExist()) {
                sResult = 0;
            } else {
                sResult = 2500;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // Copies the bracketed part of the message. For example, "load failed [42] retry"
            // appends "[42]" to LogBuffer.text.
            if (message != null && message.contains("[") && message.contains("]")) {
                // Unlike the other methods, this check does not require "]" to come after "[". It
                // only requires both characters to be present.
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager checkExistCertificate : " + sResult);

        return sResult;
    }

    /**
     * Asks BCCert to change the PIN from sOldPin to sNewPin. It returns 0 on success and 2532 on
     * any exception, with no separate code for a wrong old PIN.
     */
    public int modifyPinNumber(String sNewPin, String sOldPin){
        int sResult;
        try {
            byte[] OLDPIN = sOldPin.getBytes();
            byte[] NEWPIN = sNewPin.getBytes();
            bcCert.changePin(OLDPIN, NEWPIN);

            sResult = 0;
            // Overwrites the PIN byte copies with zeros once changePin returns, so they do not
            // stay in memory. This step is reached only on the success path.
            for (int i = 0; i < OLDPIN.length; i ++)
                OLDPIN[i] = 0;
            for (int i = 0; i < NEWPIN.length; i ++)
                NEWPIN[i] = 0;
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }

            sResult = 2532;
        }

        LogUtil.d("[Ixrotia]", "CertificateManager modifyPinNumber sResult : " + sResult);

        return sResult;
    }

    /**
     * Asks BCCert whether sAuthString matches the registered authentication of type nAuthType. A
     * false answer and a thrown exception both return 2504, so callers cannot tell a mismatch from
     * an error.
     */
    public int checkAuth(int nAuthType, String sAuthString) {
        int sResult;

        try {
            boolean ret = bcCert.checkAuth(nAuthType, sAuthString);
            if (ret) {
                sResult = 0;
            } else {
                sResult = 2504;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;

            }
            sResult = 2504;
        }

        LogUtil.d("[Ixrotia]", "CertificateManager checkAuth sResult : " + sResult);

        return sResult;
    }

    /**
     * Signs oriDoc with the certificate, unlocked by the given authentication type and value
     * instead of the PIN. On success it returns
     * {"code":0,"result":{"signedData":...,"randomNum":...}}, and on any failure
     * {"code":2552,"result":1}.
     */
    public JSONObject makeSignCertWithAuth(int nAuthType, String sAuthString, String oriDoc) {
        LogUtil.d("[Ixrotia]", "CertificateManager makeSignCertWithAuth nAuthType : " + nAuthType);
        // The authentication value is never logged, but oriDoc is logged in full.
        LogUtil.d("[Ixrotia]", "CertificateManager makeSignCertWithAuth sAuthString : ****");
        LogUtil.d("[Ixrotia]", "CertificateManager makeSignCertWithAuth oriDoc : " + oriDoc);

        JSONObject sResult = new JSONObject();
        try {
            // Uses the platform default charset for the document bytes, so a signer and a verifier
            // on different charsets could see different bytes for non-ASCII text.
            String signedData = bcCert.certMakeSignAuth(nAuthType, sAuthString, oriDoc.getBytes(), 0);
            // Runs only after signing succeeds. If it throws, the signature already made is
            // dropped and the 2552 reply is returned instead.
            String randomNum = bcCert.getVIDRandFromAuth(nAuthType, sAuthString);

            JSONObject subResult = new JSONObject();
            // A JSONException here leaves sResult partly or wholly empty with no "code" key,
            // rather than turning it into a failure code.
            try {
                subResult.put("signedData", signedData);
                subResult.put("randomNum", randomNum);

                sResult.put("code", 0);
                sResult.put("result", subResult);
            } catch (JSONException ex) {
            }

        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }

            try {
                sResult.put("code", 2552);
                sResult.put("result", 1);
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager makeSignCertWithAuth sResult : " + sResult);

        return sResult;
    }

    /**
     * Registers a new authentication type protected by sPin. Any type already registered is
     * removed first. If that removal returns a nonzero code, the method returns that code without
     * calling addAuth. An exception from addAuth returns 2553.
     */
    public int addAuthType(int nAuthType, String sAuthString, String sPin){
        LogUtil.d("[Ixrotia]", "CertificateManager addAuthType sPin : ****");
        LogUtil.d("[Ixrotia]", "CertificateManager addAuthType nAuthType : " + nAuthType);
        LogUtil.d("[Ixrotia]", "CertificateManager addAuthType sValue : ****");

        // Only one extra authentication type is kept at a time, since getAuthType reports just the
        // first one it finds.
        int sResult = deleteCertificateAuthType();
        if (sResult == 0) {
            try {
                byte[] bPIN = sPin.getBytes();

                bcCert.addAuth(bPIN, nAuthType, sAuthString);

                sResult = 0;
            } catch (Exception e) {
                String message = e.getMessage();
                if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                    String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                    LogBuffer.text += bracketedCode;
                }
                sResult = 2553;
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager addAuthType sResult : " + sResult);

        return sResult;
    }

    /**
     * Asks the CA to issue a certificate through issueAddress, but only when none is stored. It
     * returns {"code":2501} if one already exists, and {"code":0,"result":...} with the issue
     * result, which is passed to bcIssueSaveCert later.
     */
    public JSONObject issueCert(String issueAddress) {
        LogUtil.d("[Ixrotia]", "CertificateManager issueCert");
        JSONObject sResult = new JSONObject();

        try {
            if (bcCert.certExist()) {
                sResult.put("code", 2501);
            } else {
                sResult.put("code", 0);
                sResult.put("result", bcCert.ca_IssueCert(null, issueAddress));
            }
        } catch (JSONException e) {
        } catch (Exception e) {
            // Only non-JSON exceptions get here, for example from certExist or ca_IssueCert. A
            // JSONException thrown while building the reply is swallowed and the object is
            // returned as far as it was filled.
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            try {
                sResult.put("code", 2533);
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager issueCert sResult : " + sResult);

        return sResult;
    }

    /**
     * Returns 0 when sPin matches and 1 otherwise. Because sResult starts at 1 and the catch does
     * not change it, an exception also returns 1.
     */
    public int checkPIN(String sPin){
        int sResult = 1;

        try {
            byte[] PIN = sPin.getBytes();
            boolean ret = bcCert.checkPin(PIN);
            sResult = (ret == true) ? 0 : 1;

            // Clears the PIN bytes only after checkPin returns normally. If checkPin throws, the
            // array is left as it was.
            for (int i = 0; i < PIN.length; i ++)
                PIN[i] = 0;

        } catch (Exception e) {
            String message = e.getMessage();

            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager checkPIN sResult : " + sResult);

        return sResult;
    }

    /**
     * Removes the extra authentication type and then the certificate itself. It ignores the result
     * of the first step and has no try block, so an unchecked exception from certDelete reaches
     * the caller.
     */
    public void deleteCertificate() {
        LogUtil.d("[Ixrotia]", "CertificateManager deleteCertificate");

        deleteCertificateAuthType();

        boolean ret = bcCert.certDelete();
        LogUtil.d("[Ixrotia]", "CertificateManager deleteCertificate result ==> " + ret);
    }

    /**
     * Stores the issue result from issueCert under sPin and sUtxoID, unless a certificate is
     * already stored, which returns 2501. Any exception returns 2534.
     */
    public int bcIssueSaveCert(String sIssueResult, String sPin, String sUtxoID){
        LogUtil.d("[Ixrotia]", "CertificateManager bcIssueSaveCert sPin : ****");
        LogUtil.d("[Ixrotia]", "CertificateManager bcIssueSaveCert sUtxoID : " + sUtxoID);

        int sResult;

        try {
            if (bcCert.certExist()) {
                sResult = 2501;
            } else {
                byte[] PIN = sPin.getBytes();
                bcCert.certSave(sIssueResult, PIN, sUtxoID);
                LogUtil.d("[Ixrotia]", "CertificateManager bcIssueSaveCert mBcc.certSave AFTER");

                sResult = 0;

                for (int i = 0; i < PIN.length; i ++)
                    PIN[i] = 0;
            }
        } catch (Exception e) {
            String message = e.getMessage();

            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }

            sResult = 2534;
        }

        // Runs on every path, whether the save succeeded, was refused or failed, so no extra
        // authentication type is left registered after this call.
        deleteCertificateAuthType();

        LogUtil.d("[Ixrotia]", "CertificateManager bcIssueSaveCert sResult : " + sResult);

        return sResult;
    }

    /**
     * Uses double-checked locking so that only one CertificateManager and one BCCert are created.
     * The static context field is still overwritten on each call, outside the lock.
     */
    public static CertificateManager getInstance(Context context1) {
        context = context1;
        if (instance == null) {
            synchronized (CertificateManager.class) {
                if (instance == null) {
                    instance = new CertificateManager();
                    bcCert = new BCCert(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the error count for iType only when checkExistCertificate returns 0. A missing
     * certificate gives {"code":2503,"result":""}, and an exception from certGetErrorCount gives
     * {"code":2503,"result":1}.
     */
    public JSONObject getCertErrorCountForType(int iType) {
        JSONObject sResult = new JSONObject();

        int nRet = checkExistCertificate();
        if (nRet == 0) {
            try {
                int errorCnt = bcCert.certGetErrorCount(iType);

                sResult.put("code", 0);
                sResult.put("result", errorCnt);
            } catch (JSONException e) {
            } catch (Exception e) {
                String message = e.getMessage();
                if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                    String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                    LogBuffer.text += bracketedCode;
                }
                try {
                    sResult.put("code", 2503);
                    sResult.put("result", 1);
                } catch (JSONException ex) {
                }
            }
        } else {
            try {
                sResult.put("code", 2503);
                sResult.put("result", "");
            } catch (JSONException ex) {
            }
        }
        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateErrorCount sResult : " + sResult);

        return sResult;
    }

    /**
     * Signs data with the certificate unlocked by pinNumber. It returns the signature together
     * with a random value that getVIDRand derives from the same data bytes, or
     * {"code":2509,"result":1} on failure.
     */
    public JSONObject makeSignCertWithPinNumber(String data, String pinNumber) {
        JSONObject sResult = new JSONObject();

        try {
            String signedData = bcCert.certMakeSignPin(data.getBytes(), pinNumber.getBytes(), 0);
            String randomNum = bcCert.getVIDRand(0, data.getBytes());

            JSONObject subResult = new JSONObject();
            try {
                subResult.put("signedData", signedData);
                subResult.put("randomNum", randomNum);

                sResult.put("code", 0);
                sResult.put("result", subResult);
            } catch (JSONException ex) {
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            try {
                sResult.put("code", 2509);
                sResult.put("result", 1);
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager makeSignCertWithPinNumber sResult : " + sResult);

        return sResult;
    }

    /**
     * Static, so it works without an instance but still needs getInstance to have built bcCert. If
     * bcCert is null, the resulting exception is caught and the reply becomes
     * {"code":2507,"result":1}.
     */
    public static JSONObject bcGetCert() {

        JSONObject sResult = new JSONObject();

        try {
            // "code" is set to 0 before certGet runs. If certGet throws, the catch replaces it
            // with 2507.
            sResult.put("code", 0);
            sResult.put("result", bcCert.certGet());

        } catch (JSONException e) {
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            try {
                sResult.put("code", 2507);
                sResult.put("result", 1);
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager bcGetCert sResult : " + sResult);

        return sResult;
    }

    /**
     * Removes whichever extra authentication type getAuthType reports. It returns 0 when there is
     * none to remove or the removal succeeds, passes on getAuthType's nonzero code, and returns
     * 2554 when deleteAuth throws.
     */
    public int deleteCertificateAuthType(){
        // Returned unchanged only when reading "code" or "result" throws a JSONException, for
        // example when getAuthType's reply has no "code" key.
        int sResult = 9505;

        try {
            JSONObject getResult = getAuthType();

            if (getResult.getInt("code") == 0) {
                int type = getResult.getInt("result");
                // Type 0 is what getAuthType reports when no type is registered, so nothing is
                // deleted in that case.
                if(type != 0)
                    bcCert.deleteAuth(type);

                sResult = 0;
            } else {
                sResult = getResult.getInt("code");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            sResult = 2554;
        }

        LogUtil.d("[Ixrotia]", "CertificateManager deleteCertificateAuthType sResult : " + sResult);

        return sResult;
    }

    /**
     * Finds the first authentication type out of 1 and 2 for which authExist is true, and returns
     * it as "result" or 0 if neither is found. "code" is 0, or 2552 when a probe throws or no
     * certificate exists. For example, if type 1 throws and type 2 exists, the reply is
     * {"code":2552,"result":2}.
     */
    public JSONObject getAuthType(){
        int sResult = 0;
        JSONObject result = new JSONObject();

        int nRet = checkExistCertificate();
        try {
            Object resultValue = "";
            if (nRet == 0) {
                // The JSON array holds the candidate types in the order they are probed, so type 1
                // wins over type 2 when both exist.
                JSONArray authArr = new JSONArray("[1, 2]");
                int code = 0;
                for (int i = 0; i < authArr.length(); i++) {
                    int nAuthType = (int) authArr.get(i);
                    try {
                        if (bcCert.authExist(nAuthType)) {
                            sResult = nAuthType;
                            break;
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                            String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                            LogBuffer.text += bracketedCode;
                        }

                        resultValue = e.getMessage();
                        code = 2552;
                    }
                }
                result.put("code", code);
                if (sResult != -1) {
                    resultValue = sResult;
                }
            } else {
                // Without a certificate, "result" stays the empty string instead of a type number.
                result.put("code", 2552);
            }
            result.put("result", resultValue);
        } catch (JSONException e) {
        }

        LogUtil.d("[Ixrotia]", "CertificateManager return getAuthType : " + sResult);

        return result;
    }

    /**
     * Returns the certificate's BC ID from bc_BCID as {"code":0,"result":id} when a certificate
     * exists. The gotBcId flag decides whether the 2500 fallback below overwrites the reply.
     */
    public JSONObject getCertBcID() {

        JSONObject sResult = new JSONObject();
        boolean gotBcId = false;
        int nRet = checkExistCertificate();
        if (nRet == 0) {
            try {
                String vid = bcCert.bc_BCID();
                sResult.put("code", 0);
                sResult.put("result", vid);
                gotBcId = true;
            } catch (BCCertException e) {
                String message = e.getMessage();
                if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                    String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                    LogBuffer.text += bracketedCode;
                }
            } catch (JSONException e) {
                // Counted as success so the fallback does not run. This means a JSONException
                // thrown after "code" was set can leave a reply that has no "result".
                gotBcId = true;
            }
        }
        // Missing certificate or failed lookup both report 2500
        if (!gotBcId) {
            try {
                sResult.put("code", 2500);
                sResult.put("result", "");
            } catch (JSONException e) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager getCertBcID sResult : " + sResult);

        return sResult;
    }

    /**
     * Reads the error count for type 0 and returns it directly, with -1 standing for any
     * exception. It does not check first that a certificate exists.
     */
    public int getCertificateErrorCount(){
        int iResult;

        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateErrorCount");

        try {
            int errorCount = bcCert.certGetErrorCount(0);
            iResult = errorCount;
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            iResult = -1;
        }

        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateErrorCount : " + iResult);

        return iResult;
    }

    /**
     * Formats the certificate's end date with the pattern "yyyy.MM.dd". When no certificate
     * exists, "code" is checkExistCertificate's own code, 2500 or 2507, with an empty result. An
     * exception from certEndDate or from formatting gives code 1.
     */
    public JSONObject getCertificateExpireDate(){
        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateExpireDate");

        JSONObject sResult = new JSONObject();
        try {
            int existCode = checkExistCertificate();

            if (existCode == 0) {
                String endDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(bcCert.certEndDate());
                sResult.put("code", 0);
                sResult.put("result", endDate);
            } else {
                sResult.put("code", existCode);
                sResult.put("result", "");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            try {
                sResult.put("code", 1);
                sResult.put("result", "");
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateExpireDate : " + sResult);

        return sResult;
    }

    /**
     * Works like getCertificateExpireDate but uses certStartDate. It reports the same codes:
     * checkExistCertificate's code when there is no certificate, and 1 on an exception.
     */
    public JSONObject getCertificateStartDate(){
        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateStartDate");

        JSONObject sResult = new JSONObject();
        try {
            int existCode = checkExistCertificate();

            if (existCode == 0) {
                String startDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(bcCert.certStartDate());
                sResult.put("code", 0);
                sResult.put("result", startDate);
            } else {
                sResult.put("code", existCode);
                sResult.put("result", "");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("[") && message.indexOf("]") > message.indexOf("[")) {
                String bracketedCode = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                LogBuffer.text += bracketedCode;
            }
            try {
                sResult.put("code", 1);
                sResult.put("result", "");
            } catch (JSONException ex) {
            }
        }

        LogUtil.d("[Ixrotia]", "CertificateManager getCertificateStartDate : " + sResult);

        return sResult;
    }

    /**
     * Shared, append-only store for the bracketed fragments of exception messages. It starts as a
     * single space, grows with every failure across all methods, and nothing here clears it.
     */
    public static class LogBuffer {
        public static String text = " ";
    }
}
