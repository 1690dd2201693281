/*
 * Keeps a certificate algorithm policy as JSON keyed first by cert type ("P", "C", "L" or "A"),
 * then by use kind, with each leaf holding an "algorithm" string. applyPolicyResponse loads the
 * cached policy and its date from the private ".bc_device_id" preferences. It then either decrypts
 * a Base64 AES/CBC server response and, when that response is newer, rebuilds and stores the
 * policy through applyPolicy, or keeps the cache and recomputes the has* flags from it.
 * getAlgorithm reads the resulting object; until applyPolicyResponse has run, policy is null and
 * getAlgorithm returns "RSA/2048".
 */
package com.soltato.casdklib.storage2;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltato.jcaos.util.encoders.Base64;

import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CertPolicy {
    /**
     * Null until applyPolicyResponse runs; after that it maps cert type to use kind to
     * {"algorithm": ...}.
     */
    private JSONObject policy;
    private String prefName = ".bc_device_id";
    private String policyKey = "cert_policy_key";
    private String policyDateKey = "cert_policy_date_key";
    /**
     * Text in yyyyMMddHHmmss form; empty when nothing has been stored.
     */
    private String policyDate;
    private Context context;

    /**
     * 알고리즘 정책 여부 (기본값)
     * RSA/2048 : true
     * RSA/3072 : false
     * RSA/4096 : false
     * ECDSA/256 : false
     * */
    public boolean hasRsa2048 = true, hasRsa3072, hasRsa4096, hasEcdsa256;
    /**
     * Set when an applied policy item has cert type "L".
     */
    private boolean hasLevelL;

    /**
     * preference 에서 policy 적용 일자를 불러온다.
     */
    public final String loadPolicyDate() {
        // Also refreshes the policyDate field; returns "" if no policy has been stored.
        return policyDate = getPref(policyDateKey);
    }

    public CertPolicy(Context context) {
        this.context = context;
    }

    /**
     * Only sets flags and never clears them, and strings it does not recognise are ignored, so
     * applyPolicy resets all four flags before calling this.
     */
    private void setAlgorithm(String algorithm) {
        if (algorithm.equals("RSA/2048")) {
            hasRsa2048 =true;
        } else if (algorithm.equals("RSA/3072")) {
            hasRsa3072 =true;
        } else if (algorithm.equals("RSA/4096")) {
            hasRsa4096 =true;
        } else if (algorithm.equals("ECDSA/256")) {
            hasEcdsa256 =true;
        }
    }

    /**
     * Maps purpose 0 to "P", 1 to "C", 2 to "L" and any other value to "A", then reads
     * policy[key][kind]["algorithm"]. For example, purpose 1 with kind "X" against
     * {"C":{"X":{"algorithm":"ECDSA/256"}}} returns "ECDSA/256". A missing level, or a null
     * policy, is swallowed and gives "RSA/2048".
     */
    public final String getAlgorithm(int purpose, String kind) {
        String key = "A";

        switch (purpose) {
            case 0 :
                key = "P";
                break;

            case 1 :
                key = "C";
                break;

            case 2 :
                key = "L";
                break;
        }

        String algorithm = "RSA/2048";

        try {
            algorithm = policy.getJSONObject(key).getJSONObject(kind).getString("algorithm");
        } catch (Exception ex) {
        }

        return algorithm;
    }

    /**
     * 암호화된 certPolicy 정보를 복호화하여 적용한다.
     *
     * @param response 암호화된 정책 문자열
     */
    public final void applyPolicyResponse(String response) {
        try {
            // Reloaded from preferences on every call, so the date comparison uses the stored
            // value.
            policyDate = getPref(policyDateKey);

            String policyJSON = getPref(policyKey);

            // getPref returns "" for an absent key, so a length of 0 means there is no cached
            // policy.
            if (policyJSON.length() > 0) {
                policy = new JSONObject(policyJSON);
            } else {
                policy = new JSONObject();
            }


            // With no response and an empty cache, a minimal {"A":{"algorithm":"RSA/2048"}} is
            // kept in memory only, without being stored, and the method returns. Because
            // "algorithm" sits directly under "A" rather than under a kind, getAlgorithm still
            // falls back to its default. With a non-empty cache, control falls through to
            // recompute the flags from that cache.
            if (response == null || response.length() <= 0) {
                if (policy.length() <= 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("algorithm", "RSA/2048");
                    setAlgorithm("RSA/2048");
                    policy.put("A", obj);
                    return;
                }
            } else {
                String key = "KEY_PLACEHOLDER_";
                String vect = "IV_PLACEHOLDER__";
                byte[] ky = key.getBytes();
                byte[] iv = vect.getBytes();
                Key k = new SecretKeySpec(ky, "AES");
                IvParameterSpec ivs = new IvParameterSpec(iv);

                StringBuilder algorithmBuilder = new StringBuilder();

                // Builds "AES/CBC/PKCS5Padding" from the key's algorithm name. The "JCAOS"
                // provider must already be registered, or getInstance throws, and the outer catch
                // prints the error.
                algorithmBuilder.append(k.getAlgorithm());
                algorithmBuilder.append("/CBC/PKCS5Padding");

                Cipher cipher = Cipher.getInstance(algorithmBuilder.toString(), "JCAOS");
                cipher.init(Cipher.DECRYPT_MODE, k, ivs);

                byte[] encrypted = Base64.decode(response);
                // A bad Base64 string, a wrong key or bad padding throws here; the in-memory
                // policy then stays as loaded from the cache, and the flags are not recomputed.
                byte[] decrypted = cipher.doFinal(encrypted);

                String resp = new String(decrypted);

                JSONObject obj = new JSONObject(resp);

                // When a date is cached, the response is applied only if its svrStartDate is
                // strictly later; equal timestamps compare as 0 and the cache is kept. In that
                // case control falls through to the flag recomputation below.
                if (policyDate.length() > 0) {
                    String svrDate = obj.getString("svrStartDate");
                    SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmss");
                    // A malformed date throws ParseException, which ends the call in the outer
                    // catch.
                    Date newDate = dfm.parse(svrDate);
                    Date oldDate = dfm.parse(policyDate);

                    // only a newer server policy replaces the stored one
                    if (newDate.compareTo(oldDate) > 0) {
                        applyPolicy(obj);
                        return;
                    }
                } else {
                    applyPolicy(obj);
                    return;
                }
            }

            // Recomputes the flags from whichever policy is in memory. Each block swallows its own
            // exception, so a missing section does not stop the others. Flags are only set here,
            // never cleared, so the default hasRsa2048 = true stays set.
            try {
                JSONObject dns = policy.getJSONObject("P");

                Iterator<String> keys = dns.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    setAlgorithm(dns.getJSONObject(key).getString("algorithm"));
                }
            } catch (Exception ex) {
            }

            try {
                JSONObject dns = policy.getJSONObject("C");

                Iterator<String> keys = dns.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    setAlgorithm(dns.getJSONObject(key).getString("algorithm"));
                }
            } catch (Exception ex) {
            }

            try {
                JSONObject dns = policy.getJSONObject("A");

                Iterator<String> keys = dns.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    setAlgorithm(dns.getJSONObject(key).getString("algorithm"));
                }
            } catch (Exception ex) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 복호화된 certPolicy 목록으로 정책을 새로 구성하고 preference 에 저장한다.
     */
    private void applyPolicy(JSONObject obj) throws JSONException {
        // Replaces the in-memory policy rather than merging into it, and all four flags are
        // cleared, so only algorithms in this response end up true.
        this.policy = new JSONObject();

        // Both fields are required; if either is missing, JSONException goes to the caller after
        // policy has already been emptied and before anything is stored.
        JSONArray arr = obj.getJSONArray("certPolicy");
        String svrStartDate = obj.getString("svrStartDate");

        hasRsa2048 = false;
        hasRsa3072 = false;
        hasRsa4096 = false;
        hasEcdsa256 = false;

        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);

            String certType = item.getString("certType");
            String kind = item.getString("certUseKind");
            String algorithm = item.getString("algorithm");
            setAlgorithm(algorithm);

            JSONObject algorithmObject = new JSONObject();

            JSONObject algObj = new JSONObject();
            algObj.put("algorithm", algorithm);

            if (certType.equals("L")) {
                hasLevelL = true;
            }

            algorithmObject.put(kind, algObj);

            // The first item for a cert type creates its object, and later items add their kind to
            // it. For example, ("C","sign","RSA/2048") followed by ("C","enc","ECDSA/256") gives
            // {"C":{"sign":{...},"enc":{...}}}. A repeated (certType, kind) pair keeps the last
            // algorithm.
            JSONObject certTypeObject = null;
            try {
                certTypeObject =  policy.getJSONObject(certType);
            } catch (Exception ex) {
                // certType not present yet
            }

            if (certTypeObject == null) {
                policy.put(certType, algorithmObject);
            } else {
                certTypeObject.put(kind, algObj);
                policy.put(certType, certTypeObject);
            }
        }

        policyDate = svrStartDate;

        // Stored with commit(), so the policy and its date are on disk before the method returns;
        // the next applyPolicyResponse compares against this date.
        putPref(policyKey, policy.toString());
        putPref(policyDateKey, policyDate);
    }

    private String getPref(String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    private void putPref(String key, String val) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, val);
        editor.commit();
    }
}
