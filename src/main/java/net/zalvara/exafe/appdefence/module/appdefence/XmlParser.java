/*
 * Builds the XML requests for an app-defence exchange with a server and handles its responses,
 * keeping the exchange state in static fields. Request templates are read from assets under
 * appdefence_xml/ and filled by fillTemplate, which picks a set of placeholders from the request
 * code found in the template. dispatchResponse routes a response by the same codes to handlers
 * that extract tag values, set a result code through CommonAPIManager and call clearState on
 * failure. Device info and session data are stored with a hybrid scheme: a fresh SEED key encrypts
 * the data and an RSA pair held in one of three slots wraps that key. Decrypting empties that
 * slot. After a successful update or device response, computeToken joins the device hash and the
 * session into the token that getAppDefenceToken returns.
 */
package net.zalvara.exafe.appdefence.module.appdefence;

import app.settings.AppSettings;
import app.crypto.LordaraCrypto;
import defence.internal.engine.module.base.info.StackFrame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.Keep;

import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.provider.crypto.LordaraProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class XmlParser {
    /**
     * Key under which cacheAppHash stores the app hash; getAppHash reads it, and clearState
     * removes only this entry, not the map.
     */
    public static final String APP_HASH_KEY = "apphash";

    /**
     * Prefix that readAssetBytes puts before every asset name, so request templates must sit in
     * this assets subfolder.
     */
    public static final String xmlDirectory = "appdefence_xml/";
    /**
     * Created on first use by cacheAppHash. While it is null or empty, getAppHash sets result
     * "15", shows error 5005 and returns "".
     */
    public static HashMap<String, byte[]> hashCache;

    /**
     * Session from the last accepted session response. It is "" until storeSession runs and again
     * after clearState, and computeToken makes no token while it is empty.
     */
    public static String session = "";

    /**
     * hybridEncrypt output for key slot 1, set by storeDeviceInfo. getDeviceInfo decrypts it once
     * and nulls it, so a second read returns "" unless the info is stored again.
     */
    public static byte[] encryptedDeviceInfo;
    /**
     * Set by encryptForServer under slot 2 and read once by decryptResult, which nulls it
     * afterwards.
     */
    public static byte[] encryptedSessionData;
    /**
     * Bytes of the ENCRYPTEDMODULEDATA tag text, set by parseModuleData. getTimeStamp, getRandom
     * and getHash read it, so parseModuleData must run before the 02001 template is filled.
     */
    public static byte[] encryptedModuleData;

    /**
     * Base64 of deviceHash + "@" + session, built by computeToken; it is null when either part is
     * missing.
     */
    public static byte[] appDefenceToken;
    /**
     * Bytes of the last getDeviceHash result. A 01001 or 04001 template must be filled, which
     * calls getDeviceHash, before a success handler calls computeToken.
     */
    public static byte[] deviceHash;
    /**
     * hybridEncrypt uses it to join the SEED ciphertext and the wrapped key, and computeToken uses
     * it to join device hash and session. hybridDecrypt splits on it; both halves there are hex
     * text, so neither contains "@".
     */
    public static final String SEPARATOR = "@";

    /**
     * Slot numbers that select keyPair1 to keyPair3. In this class slot 1 carries device info and
     * slot 2 carries session data.
     */
    public static final int KEY_INDEX_1 = 1;
    public static final int KEY_INDEX_2 = 2;
    public static final int KEY_INDEX_3 = 3;

    /**
     * RSA pairs that getKeyPair creates when a slot is empty. hybridDecrypt clears the slot it
     * used, and hybridEncrypt with slot 1 clears all three.
     */
    public static KeyPair keyPair1;
    public static KeyPair keyPair2;
    public static KeyPair keyPair3;

    /**
     * Recorded by readAssetBytes on every template read; handleSessionResult shows its alert on it
     * when the process-kill option is on.
     */
    public static Context appContext;


    /**
     * IV kept as hex text. seedCipher converts it with asciiHexToBytes before building the
     * IvParameterSpec, and both encryption and decryption must see the same value.
     */
    public static final byte[] ivBytes = "61b92ed53581089d2f1b7fb774f29386".getBytes();
    /**
     * Set from the detector by detectRooting, or to "lib" by isDeviceRooted. checkRooting appends
     * it after "01.".
     */
    public static String rootingReason = "";

    /**
     * Decrypts the slot-2 session ciphertext and returns the plaintext as hex text. It returns ""
     * when nothing was stored or when decryption throws one of the caught exceptions.
     */
    public static String decryptResult(Context context) {
        String decryptResult = "";
        try {
            if (encryptedSessionData != null) {
                decryptResult =
                        SecurityUtil.bytesToHex(
                                context,
                                hybridDecrypt(context, encryptedSessionData, KEY_INDEX_2));
            }
        } catch (InvalidAlgorithmParameterException
                | InvalidKeySpecException
                | ExafeException e) {
            LogManager.printStackTrace(e);
        } finally {
            // Cleared even when decryption fails, so a stored ciphertext is read at most once;
            // hybridDecrypt has also dropped the slot-2 key pair by this point.
            encryptedSessionData = null;
        }

        return decryptResult;
    }

    /**
     * Fields are joined with ":". For example, ABI arm64-v8a, model M, product P and SDK 33 give
     * "Android:arm64-v8a:M:P:33".
     */
    public static String getDeviceDescription() {
        return "Android"
                + ":"
                + Build.CPU_ABI
                + ":"
                + Build.MODEL
                + ":"
                + Build.PRODUCT
                + ":"
                + Build.VERSION.SDK_INT;
    }

    public static String getCpuBits() {
        String cpuBits = "64";

        // Any ABI string containing "64", such as arm64-v8a or x86_64, gives "64"; armeabi-v7a
        // gives "32".
        if (!Build.CPU_ABI.contains("64")) {
            cpuBits = "32";
        }

        return cpuBits;
    }

    @Keep
    public static byte[] getAppDefenceToken() {
        if (appDefenceToken == null) {
            LogManager.debug("getAppDefenceToken is null");
        }
        return appDefenceToken;
    }

    public static String getModuleNo() {
        // An empty module number, as left by clearState, is sent as "00".
        return StackFrame.moduleNo.equals("") ? "00" : StackFrame.moduleNo;
    }

    public static String getSession() {
        return session;
    }

    /**
     * Null contents set result "09", show error 3006 and leave the session unchanged. Otherwise
     * the bytes become the session using the platform default charset.
     */
    public static void storeSession(Context context, byte[] contents) {
        if (contents == null) {
            CommonAPIManager.setAppDefenceResult("09");
            ExafeDialogHandler.exafeAlert(
                    context, "Error", ExafeMsgHandler.getErrorMessage(3006));
        } else {
            session = new String(contents);
        }
    }

    public static String getDeviceInfo(Context context) {
        String deviceInfo = "";
        // Any event type containing "1", such as "01" or "10", sends the plain device description.
        // Other types decrypt the stored slot-1 device info and append the SDK level.
        if (CommonAPIManager.getEventType().contains("1")) {
            deviceInfo = getDeviceDescription();
        } else {
            try {
                if (encryptedDeviceInfo != null) {
                    deviceInfo = new String(hybridDecrypt(context, encryptedDeviceInfo, KEY_INDEX_1));

                    deviceInfo = deviceInfo + ":" + Build.VERSION.SDK_INT;
                }
            } catch (InvalidAlgorithmParameterException
                    | InvalidKeySpecException e) {
                LogManager.printStackTrace(e);
            } finally {
                // Cleared even on failure, so each stored device info yields one value and later
                // calls in the same exchange get "".
                encryptedDeviceInfo = null;
            }
        }

        return deviceInfo;
    }

    public static byte[] getAndroidIdBytes(Context context) {
        // Appending "" turns a null Android ID into the text "null" instead of failing on
        // getBytes.
        return (Settings.Secure.getString(
                        context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)
                + "")
                .getBytes();
    }

    public static byte[] getMacAddressBytes(Context context) {
        WifiManager wim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wim.getConnectionInfo().getMacAddress().getBytes();
    }

    /**
     * Slot-1 encryption first drops all three key pairs. Any slot-2 ciphertext made earlier then
     * cannot be decrypted, so call this before encryptForServer.
     */
    public static void storeDeviceInfo(Context context, byte[] deviceInfo) {
        try {
            encryptedDeviceInfo = hybridEncrypt(context, deviceInfo, KEY_INDEX_1);
        } catch (InvalidAlgorithmParameterException
                | InvalidKeySpecException e) {
            LogManager.printStackTrace(e);
        }
    }

    public static String getTimeStamp(Context context) {
        // The module data is Base64, so it is decoded and then every whitespace character removed.
        // For example, TimeStamp="123" varRandom=... becomes TimeStamp="123"varRandom=..., and
        // extractBetween returns 123.
        String dmDecode = LordaraCrypto.decodeBase64(encryptedModuleData);
        dmDecode = Pattern.compile("\\s").matcher(dmDecode).replaceAll("");
        return extractBetween(dmDecode, "TimeStamp=\"", "\"varRandom");
    }

    public static String getRandom(Context context) {
        String dmDecode = LordaraCrypto.decodeBase64(encryptedModuleData);
        dmDecode = Pattern.compile("\\s").matcher(dmDecode).replaceAll("");
        // indexOf finds the first "Random=\"", which is the one inside varRandom. In
        // TimeStamp="123"varRandom="456"function..., the slice is Random="456 and the result is
        // 456.
        return extractBetween(dmDecode, "Random=\"", "\"function");
    }

    public static String getHash(Context context) {
        String decontent = new String(encryptedModuleData);
        byte[] value = null;
        // Rebuild the module data as 64-character lines
        for (int j = 0; j < decontent.length(); j++) {
            // For 130 characters, the loop emits characters 0-63 plus "\n", then 64-127 plus "\n",
            // then 128-129 with no newline, and stops at j=3 because 192 > 130. A length that is
            // an exact multiple of 64 ends with "\n".
            int lineStart = 64 * j;
            int lineEnd = 64 * (j + 1) - 1;
            if (lineStart > decontent.length()) {
                break;
            } else if (lineEnd >= decontent.length()) {
                value = SecurityUtil.concat(value, decontent.substring(lineStart, decontent.length()).getBytes());
            } else {
                value = SecurityUtil.concat(value, (decontent.substring(lineStart, lineEnd + 1) + "\n").getBytes());
            }
        }
        String strResult = "";
        try {
            // The wrapped text is Base64-decoded and hashed. The bytes of the returned hash string
            // are Base64-encoded again. Any failure sets result "07" and returns "".
            byte[] digest = LordaraCrypto.hashString(context, LordaraCrypto.decodeBase64(value)).getBytes();
            strResult = LordaraCrypto.encodeBase64(digest);
        } catch (Exception e) {
            CommonAPIManager.setAppDefenceResult("07");
            LogManager.printStackTrace(e);
        }

        return strResult;
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            // A missing package is logged and gives "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.printStackTrace(e);
            versionName = "";
        }
        return versionName;
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getPackageNameOf(Context context) {
        // Casts the context to Activity, so callers must pass an Activity; any other Context type
        // throws ClassCastException.
        return ((Activity) context).getPackageName();
    }

    public static String getAppHash(Context context) {
        String result = "";

        if (hashCache != null && hashCache.size() > 0) {

            // The log line strips CR/LF pairs and bare LFs from the cached bytes. The returned
            // value is the cached bytes as text, with their line breaks kept.
            String jsEncor = LordaraCrypto.encodeBase64(hashCache.get(APP_HASH_KEY));
            String base64 = new String(hashCache.get(APP_HASH_KEY));
            LogManager.debug(
                    "JS2-3 : " + base64.replaceAll("(\r\n|\n)", ""));
            result = new String(hashCache.get(APP_HASH_KEY));
        } else {
            CommonAPIManager.setAppDefenceResult("15");
            ExafeDialogHandler.exafeAlert(
                    context, "Error", ExafeMsgHandler.getErrorMessage(5005));
        }
        return result;
    }

    public static String getBuildCode(Context context) {
        // Version code as decimal text, e.g. 42 becomes "42".
        return getPackageInfo(context).versionCode + "";
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.printStackTrace(e);
        }
        return pInfo;
    }

    public static String getRootingStatus(Context context) {
        return checkRooting(context);
    }

    public static boolean isRootingFree(Context context) {
        // "00" gives true, and any status containing "01", such as "01.lib", gives false. The full
        // check runs again on every call.
        return !getRootingStatus(context).contains("01");
    }

    /**
     * Finds the launcher activity whose APK path contains this package name followed by "-". It
     * then compares the MD5 of every file under the installed lib folder with the native-library
     * entries packed in that APK. Returns true on the first library with no match, and false when
     * all match, when no such app is found, or when reading throws.
     */
    public static boolean isDeviceRooted(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent =
                new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");

        List<ResolveInfo> infos =
                packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo info : infos) {
            ApplicationInfo packageInfo = info.activityInfo.applicationInfo;
            File apk = new File(packageInfo.publicSourceDir);
            if (apk.getAbsolutePath().contains(context.getPackageName() + "-")) {
                // The fourth path segment is the install folder. /data/app/com.example-1/base.apk
                // splits into "", data, app, com.example-1 and base.apk, so index 3 is
                // com.example-1.
                String apkFolder = apk.getAbsolutePath().split("/")[3];

                try {
                    // MD5 of each native library packed in the APK, mapped to its entry names
                    HashMap<String, Set<String>> cacheReader = new HashMap<>();
                    ZipEntry entry = null;
                    ZipInputStream is =
                            new ZipInputStream(new FileInputStream(apk));
                    // Every non-directory entry whose name contains "lib/" is hashed. md5Hex reads
                    // the zip stream only to the end of the current entry. Identical libraries
                    // under several ABI folders share one MD5 key, so the set collects all their
                    // entry names.
                    while ((entry = is.getNextEntry()) != null) {
                        if (!entry.isDirectory() && entry.toString().contains("lib/")) {
                            String md5 = md5Hex(is);
                            Set<String> names = cacheReader.get(md5);
                            if (names == null) {
                                names = new HashSet<String>();
                                cacheReader.put(md5, names);
                            }
                            names.add(
                                    entry.toString());
                        }
                    }

                    File libFolder = new File("/data/app/" + apkFolder + "/lib");
                    if (libFolder.exists()) {
                        File[] abiFolders = libFolder.listFiles();
                        for (File abi : abiFolders) {
                            for (File file : abi.listFiles()) {
                                // A zero-length installed library counts as a mismatch straight
                                // away.
                                if (file.length() == 0) return true;
                                // An installed lib/arm64/libfoo.so passes only if its MD5 equals
                                // an APK entry whose name ends with libfoo.so, such as
                                // lib/arm64-v8a/libfoo.so. Only the file name is compared, so ABI
                                // folder names may differ.
                                Set<String> origin = cacheReader.get(md5Hex(new FileInputStream(file)));

                                if (origin != null && !origin.isEmpty()) {
                                    boolean passed = false;

                                    for (String path : origin) {
                                        if (path.endsWith(file.getName())) {
                                            passed = true;
                                            break;
                                        }
                                    }
                                    if (!passed) {
                                        rootingReason = "lib";
                                        return true;
                                    }
                                } else {
                                    rootingReason = "lib";
                                    return true;
                                }
                            }
                        }
                    }
                    // Reached when every installed library matched or when the lib folder does not
                    // exist.
                    return false;
                } catch (Exception e) {
                    LogManager.debug(e.getMessage());
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the stream in 8 KB chunks until read returns zero or less. Each digest byte is written
     * as two lowercase hex digits, so an MD5 gives 32 characters.
     */
    public static String md5Hex(InputStream in) {
        MessageDigest digest;
        byte[] buffer = new byte[8192];
        int read;
        try {
            digest = MessageDigest.getInstance("MD5");

            while ((read = in.read(buffer, 0, 8192)) > 0) {
                digest.update(buffer, 0, read);
            }
            buffer = digest.digest();
        } catch (Exception e) { }
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            String hex = Integer.toHexString(b & 0xFF);
            // toHexString gives a single digit for values below 16, e.g. 0x0A gives "a", so a
            // leading "0" is added to make "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The detector runs only when encryptEnabled is set. The library comparison runs only in
     * debugMode and only if the detector did not already report rooting.
     */
    public static String checkRooting(Context context) {
        String checkResult;

        boolean isRooted = false;
        if (AppSettings.encryptEnabled) {
            isRooted = detectRooting(context);
        }

        if ((!isRooted) && AppSettings.debugMode) {
            isRooted = isDeviceRooted(context);
        }

        if (isRooted) {
            // A detected case gives "01." plus the reason, e.g. "01.lib", and sets result "02";
            // isRootingFree looks for the "01".
            checkResult = "01." + rootingReason;
            CommonAPIManager.setAppDefenceResult("02");
            LogManager.debug(
                    "APPDEFENCE CHECK ROOTING :: ERROR : ROOTING PHONE :"
                            + checkResult);
        } else {
            checkResult = "00";
        }

        return checkResult;
    }

    public static boolean detectRooting(Context context) {
        defence.internal.engine.module.base.info.check.RootingDetector rootingDetector =
                new defence.internal.engine.module.base.info.check.RootingDetector(
                        context);
        // The reason is copied before asking for the verdict and is stored whatever the verdict
        // is.
        rootingReason = rootingDetector.getRootingReason();
        return rootingDetector.isRooted();
    }

    /**
     * Resets session data and the StackFrame module and download fields between exchanges.
     * appDefenceToken, the key pairs, rootingReason and the hashCache map itself are kept.
     */
    public static void clearState() {
        session = "";
        encryptedDeviceInfo = null;
        encryptedSessionData = null;
        encryptedModuleData = null;
        deviceHash = null;
        if (hashCache != null) {
            hashCache.remove(APP_HASH_KEY);
        }

        StackFrame.fileName = "";
        StackFrame.moduleNo = "";
        StackFrame.type = "";
        StackFrame.downloadFileName = "";
        StackFrame.downloadModuleNo = "";
        StackFrame.downloadType = "";
        StackFrame.downloadUrl = "";
    }

    /**
     * Returns the text between the first startStr and the first endStr, e.g. a="1"b with "a=\""
     * and "\"b" gives 1. endStr must occur after startStr for substring to accept the bounds.
     * startStr is used as a regex by replaceAll, and every match in the slice is removed. It
     * returns "" when startStr is absent.
     */
    public static String extractBetween(String src, String startStr,
                                        String endStr) {
        String result = "";
        if (src.contains(startStr)) {
            result = src.substring(src.indexOf(startStr),
                    src.indexOf(endStr)).replaceAll(startStr, "");
        }
        return result;
    }

    /**
     * Returns everything from the first <tag> to the last </tag>, with every <tag> removed;
     * <RESULT>00</RESULT> gives 00. The presence test looks for the bare name, so both tags must
     * be present whenever the name appears in src.
     */
    public static String extractTag(String src, final String tag) {
        String result = "";
        if (src.contains(tag)) {
            result = src.substring(src.indexOf("<" + tag + ">"),
                    src.lastIndexOf("</" + tag + ">")).replaceAll(
                    "<" + tag + ">", "");
        }
        return result;
    }

    /**
     * Reads a whole asset as text in one read of available() bytes. Unlike readAssetBytes, it adds
     * no directory prefix and fills no template. Empty names raise error 3004, which is caught
     * with other errors and logged, and those cases return null.
     */
    public static String readAssetText(Context context, String assetName) {
        AssetManager am = context.getResources().getAssets();
        String result = null;
        InputStream is = null;

        try {
            if (assetName == null || assetName.equals("")) {
                throw new ExafeException(
                        context,
                        3004,
                        ExafeMsgHandler.getErrorMessage(3004));
            }
            is = am.open(assetName);
            int length = is.available();

            if (length > 0) {
                byte[] data = new byte[length];
                is.read(data);
                result = new String(data);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        }

        return result;
    }

    public static byte[] readAssetBytes(Context context, String assetName) {
        AssetManager am = context.getResources().getAssets();
        byte[] data = null;
        InputStream is = null;
        // Recorded on every read so that handleSessionResult can show its process-kill alert
        // later.
        appContext = context;

        try {
            assetName = xmlDirectory + assetName;
            is = am.open(assetName);
            int length = is.available();

            if (length > 0) {
                data = new byte[length];
                is.read(data);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        }

        // A missing or empty asset gives null; otherwise the text goes through fillTemplate.
        if (data == null) return null;
        return fillTemplate(context, new String(data));
    }

    /**
     * Request codes are tested as substrings in the order 01001, 02001, 02003, 02004, 03001,
     * 04001, and the first match decides the placeholders. A template with none of them is
     * returned as is. The getters run in chain order, and some of them change state: getDeviceInfo
     * uses up the stored device info, and getDeviceHash sets deviceHash.
     */
    public static byte[] fillTemplate(Context context, String template) {
        if (template.contains("01001")) {
            // Session request. %SESSION% is left blank, %ID% is the package name with the device
            // info directly after it, and %PWDHASH% receives the app version name.
            template = template
                    .replaceAll("%SESSION%", "")
                    .replaceAll("%OSRESULT%", getRootingStatus(context))
                    .replaceAll("%TYPE%", CommonAPIManager.getEventType())
                    .replaceAll("%DEVICEHASH%", getDeviceHash(context))
                    .replaceAll("%ID%", getPackageNameOf(context) + getDeviceInfo(context))
                    .replaceAll("%PWDHASH%", getAppVersion(context));
        } else if (template.contains("02001")) {
            // Module request. It needs the session from a session response and encryptedModuleData
            // from parseModuleData.
            template = template
                    .replaceAll("%SESSION%", getSession())
                    .replaceAll("%TIMESTAMP%", getTimeStamp(context))
                    .replaceAll("%RANDOM%", getRandom(context))
                    .replaceAll("%MODULENO%", StackFrame.moduleNo)
                    .replaceAll("%FILENAME%", StackFrame.fileName)
                    .replaceAll("%HASH%", getHash(context));
        } else if (template.contains("02003")) {
            // %OS% is fixed at "01", and %BIT% is "32" or "64" from getCpuBits.
            template = template
                    .replaceAll("%SESSION%", getSession())
                    .replaceAll("%OS%", "01")
                    .replaceAll("%BIT%", getCpuBits())
                    .replaceAll("%TYPE%", CommonAPIManager.getModuleType());
        } else if (template.contains("02004")) {
            template = template
                    .replaceAll("%SESSION%", getSession())
                    .replaceAll("%OS%", "01")
                    .replaceAll("%BIT%", getCpuBits())
                    .replaceAll("%TYPE%", "APK");
        } else if (template.contains("03001")) {
            // Update request. getAppHash needs an earlier cacheAppHash call, and the same hash is
            // also stored as DefenceApiImpl.clientSignature.
            template = template
                    .replaceAll("%SESSION%", getSession())
                    .replaceAll("%APPID%", getPackageNameOf(context))
                    .replaceAll("%DEVICEINFO%", getDeviceInfo(context))
                    .replaceAll("%MODULENO%", getModuleNo());
            String hash = getAppHash(context);
            template = template.replaceAll("%HASH%", hash);
            DefenceApiImpl.clientSignature = hash;
            template = template.replaceAll("%BUILDCODE%", getBuildCode(context));

            // Only AppDefence version 2 templates get %OS% and %APPVERSION% filled.
            if (CommonAPIManager.getAppDefenceVersion() == 2) {
                template = template
                        .replaceAll("%OS%", "01")
                        .replaceAll("%APPVERSION%", getAppVersion(context));
            }
        } else if (template.contains("04001")) {
            // Device request. It fills the same app fields as 03001 but no session or module
            // number, plus the rooting status and a device hash that later feeds computeToken.
            template = template
                    .replaceAll("%APPID%", getPackageNameOf(context))
                    .replaceAll("%DEVICEINFO%", getDeviceInfo(context));
            String hash = getAppHash(context);
            template = template.replaceAll("%HASH%", hash);
            DefenceApiImpl.clientSignature = hash;
            template = template.replaceAll("%BUILDCODE%", getBuildCode(context));

            if (CommonAPIManager.getAppDefenceVersion() == 2) {
                template = template
                        .replaceAll("%OS%", "01")
                        .replaceAll("%APPVERSION%", getAppVersion(context));
            }
            template = template
                    .replaceAll("%OSRESULT%", getRootingStatus(context))
                    .replaceAll("%DEVICEHASH%", getDeviceHash(context));
        }
        return template.getBytes();
    }

    /**
     * Thin wrappers over seedCipher, which catches every exception itself and returns null
     * instead.
     */
    public static byte[] encryptSeed(Context context, SecretKey key, byte[] bytes)
            throws InvalidAlgorithmParameterException, InvalidKeySpecException {
        return seedCipher(context, true, key, bytes);
    }

    public static byte[] seedDecrypt(Context context, SecretKey key, byte[] bytes)
            throws InvalidAlgorithmParameterException, InvalidKeySpecException {
        return seedCipher(context, false, key, bytes);
    }

    /**
     * Encryption returns the ciphertext as hex text bytes. Decryption expects that hex text,
     * converts it to bytes first and returns raw plaintext. With PKCS5 padding and 16-byte blocks,
     * a 20-byte input becomes 32 ciphertext bytes, or 64 hex characters. Any failure returns null.
     */
    public static byte[] seedCipher(Context context, boolean isEncrypt, SecretKey key, byte[] bytes) {
        byte[] keyBytes;
        IvParameterSpec iv;

        com.lordara.cryptox.Cipher c;
        try {
            byte[] ivBytes = SecurityUtil.asciiHexToBytes(context, XmlParser.ivBytes);
            iv = new IvParameterSpec(ivBytes);
            // The literal "CBC" always passes isValidCipherMode, so the IV form of init is the one
            // that runs.
            boolean ivFlag = isValidCipherMode("CBC");

            if (isEncrypt) {
                c =

                        com.lordara.cryptox.Cipher.getInstance(
                                "SEED/CBC/PKCS5Padding",
                                LordaraProvider.NAME);

                // mode 1: encrypt
                if (ivFlag) {
                    c.init(com.lordara.cryptox.Cipher.ENCRYPT_MODE, key, iv);
                } else {
                    c.init(com.lordara.cryptox.Cipher.ENCRYPT_MODE, key);
                }

                keyBytes = c.doFinal(bytes);
                String base64e = SecurityUtil.bytesToHex(context, keyBytes);
                keyBytes = base64e.getBytes();
            } else {
                c =

                        com.lordara.cryptox.Cipher.getInstance(
                                "SEED/CBC/PKCS5Padding",
                                LordaraProvider.NAME);

                // mode 2: decrypt
                if (ivFlag) {
                    c.init(com.lordara.cryptox.Cipher.DECRYPT_MODE, key, iv);
                } else {
                    c.init(com.lordara.cryptox.Cipher.DECRYPT_MODE, key);
                }

                bytes = SecurityUtil.asciiHexToBytes(context, bytes);
                keyBytes = c.doFinal(bytes);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
            keyBytes = null;
        }

        return keyBytes;
    }

    /**
     * Expects Base64 text of raw key bytes, as hybridEncrypt produces. It returns null when the
     * provider or key spec is rejected.
     */
    public static SecretKey decodeSeedKey(byte[] key) {
        SecretKey retval = null;

        try {
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(
                            "SEED",
                            LordaraProvider.NAME);
            byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);

            retval =
                    factory.generateSecret(
                            new SecretKeySpec(
                                    decodedKey,
                                    0,
                                    decodedKey.length,
                                    "SEED"));
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidKeySpecException ex) {
            LogManager.printStackTrace(ex);
        }

        return retval;
    }

    public static SecretKey createSeedKey() {
        // 16 random bytes form a 128-bit SEED key; the result is null if the provider cannot build
        // it.
        byte[] keyBytes = new byte[16];
        new SecureRandom().nextBytes(keyBytes);
        SecretKey key = null;

        try {
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(
                            "SEED",
                            LordaraProvider.NAME);

            key =
                    factory.generateSecret(
                            new SecretKeySpec(keyBytes, "SEED"));
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidKeySpecException ex) {
            LogManager.printStackTrace(ex);
        }

        return key;
    }

    /**
     * Case-insensitive match against the listed modes; "cfb64" gives true, while "ECB" and null
     * give false.
     */
    public static boolean isValidCipherMode(String cipherMode) {
        return cipherMode != null
                && (cipherMode.equalsIgnoreCase("CBC")
                || cipherMode.equalsIgnoreCase("CFB")
                || cipherMode.equalsIgnoreCase("CFB16")
                || cipherMode.equalsIgnoreCase("CFB32")
                || cipherMode.equalsIgnoreCase("CFB64")
                || cipherMode.equalsIgnoreCase("CFB128")
                || cipherMode.equalsIgnoreCase("OFB")
                || cipherMode.equalsIgnoreCase("OFB16")
                || cipherMode.equalsIgnoreCase("OFB32")
                || cipherMode.equalsIgnoreCase("OFB64")
                || cipherMode.equalsIgnoreCase("OFB128"));
    }

    // Result is the SEED-encrypted data and the RSA-wrapped SEED key, joined by SEPARATOR
    public static byte[] hybridEncrypt(
            Context context, byte[] data, int keyIndex)
            throws InvalidAlgorithmParameterException,
            InvalidKeySpecException {

        // Encrypting for slot 1 starts a new set of key pairs, so getKeyPair generates fresh ones.
        // Ciphertext made earlier under any slot can no longer be decrypted.
        if (keyIndex == KEY_INDEX_1) {
            keyPair1 = null;
            keyPair2 = null;
            keyPair3 = null;
        }

        SecretKey key = createSeedKey();
        // The SEED key is wrapped as Base64 text. Its 16 bytes become 24 characters, well inside
        // the 117-byte limit of PKCS#1 v1.5 padding with a 1024-bit key.
        byte[] rsaKey = LordaraCrypto.encodeBase64(key.getEncoded()).getBytes();
        byte[] seedEnc = encryptSeed(context, key, data);
        byte[] rsaEnc = rsaEncrypt(context, rsaKey, keyIndex);

        // Result layout is hex(SEED ciphertext) "@" hex(RSA ciphertext); a 1024-bit RSA block is
        // 128 bytes, or 256 hex characters.
        String enc = new String(seedEnc) + SEPARATOR + new String(rsaEnc);
        return enc.getBytes();
    }

    public static byte[] hybridDecrypt(
            Context context, byte[] cipherBytes, int keyIndex)
            throws InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        // The input must contain SEPARATOR so that split[1] exists. The right half is turned from
        // hex into bytes, RSA-decrypted into the Base64 key text, and rebuilt as a SEED key, which
        // then decrypts the left hex half.
        String cipher = new String(cipherBytes);
        String[] split = cipher.split(SEPARATOR);
        String top;
        byte[] topBytes;
        byte[] botBytes;
        SecretKey key;
        byte[] retval = null;

        try {
            botBytes = SecurityUtil.hexStringToBytes(context, new String(split[1]));
            key = decodeSeedKey(rsaDecrypt(context, botBytes, keyIndex));
            top = new String(split[0]);
            topBytes = top.getBytes();
            retval = seedDecrypt(context, key, topBytes);
        } catch (ExafeException | UnsupportedEncodingException e) {
            LogManager.printStackTrace(e);
        }

        // The slot is emptied after one attempt, whether it succeeded or not. A later decryption
        // with this slot gets a newly generated pair that cannot open the old ciphertext.
        switch (keyIndex) {
            case KEY_INDEX_1:
                keyPair1 = null;
                break;

            case KEY_INDEX_2:
                keyPair2 = null;
                break;

            case KEY_INDEX_3:
                keyPair3 = null;
                break;
        }

        return retval;
    }

    public static byte[] rsaEncrypt(
            Context context, byte[] data, int keyIndex)
            throws InvalidKeySpecException,
            InvalidAlgorithmParameterException {

        try {
            Cipher c =
                    Cipher.getInstance(
                            "RSA/ECB/PKCS1Padding",
                            LordaraProvider.NAME);

            // Uses the public key of the chosen slot, creating the pair if the slot is empty. The
            // 128-byte result goes out as hex text, and any caught error gives null.
            c.init(
                    Cipher.ENCRYPT_MODE, getKeyPair(keyIndex).getPublic());

            byte[] retval = c.doFinal(data);
            String base64e = SecurityUtil.bytesToHex(context, retval);
            return base64e.getBytes();
        } catch (IllegalStateException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException
                | NoSuchPaddingException
                | ExafeException e) {
            LogManager.printStackTrace(e);
        } catch (javax.crypto.NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] rsaDecrypt(Context context, byte[] data, int keyIndex)
            throws InvalidAlgorithmParameterException,
            InvalidKeySpecException,
            ExafeException,
            UnsupportedEncodingException {

        try {
            Cipher c =
                    Cipher.getInstance(
                            "RSA/ECB/PKCS1Padding",
                            LordaraProvider.NAME);
            // Needs the same pair that encrypted the data still in its slot. An emptied slot gets
            // a fresh pair here, so the data fails to decrypt and null is returned.
            c.init(Cipher.DECRYPT_MODE, getKeyPair(keyIndex).getPrivate());
            return c.doFinal(data);
        } catch (IllegalStateException
                | NoSuchPaddingException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException e) {
            LogManager.printStackTrace(e);
        } catch (javax.crypto.NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the slot, generates a 1024-bit RSA pair with LordaraCrypto.secureRandom() if it is
     * empty, and stores the pair back. An index outside 1 to 3 gets a fresh pair on every call
     * that is never stored.
     */
    public static KeyPair getKeyPair(int keyIndex) {
        KeyPair keyPair = null;

        switch (keyIndex) {
            case KEY_INDEX_1:
                keyPair = keyPair1;
                break;

            case KEY_INDEX_2:
                keyPair = keyPair2;
                break;

            case KEY_INDEX_3:
                keyPair = keyPair3;
                break;
        }

        if (keyPair == null) {
            KeyPairGenerator keyGen = null;
            try {
                keyGen =
                        KeyPairGenerator.getInstance(
                                "RSA");
            } catch (NoSuchAlgorithmException ex) {
                LogManager.printStackTrace(ex);
            }

            keyGen.initialize(1024, LordaraCrypto.secureRandom());
            keyPair = keyGen.generateKeyPair();
        }

        switch (keyIndex) {
            case KEY_INDEX_1:

                keyPair1 = keyPair;
                break;

            case KEY_INDEX_2:

                keyPair2 = keyPair;
                break;

            case KEY_INDEX_3:

                keyPair3 = keyPair;
                break;
        }

        return keyPair;
    }

    /**
     * The local session variable hides the static field; storeSession is what writes the static
     * one. RESULT is tested for "02" before "01". A result with neither, such as "00", stores the
     * SESSION tag and returns "00".
     */
    public static String handleSessionResult(Context context, String xmlResponse) {
        String result = extractTag(xmlResponse, "RESULT");
        String session = extractTag(xmlResponse, "SESSION");
        String returnCode;
        String errorInfo;
        String errorMsg;
        CommonAPIManager.setAppDefenceResult("00");
        returnCode = "00";
        if (result.contains("02")) {
            CommonAPIManager.setAppDefenceResult("02");
            clearState();
            returnCode = "02";
            errorInfo = ExafeMsgHandler.getErrorMessage(3002);
            // With process kill enabled, the alert is shown on appContext from the last template
            // read instead of the passed context.
            if (CommonAPIManager.isAppDefenceProcessKill()) {
                errorMsg = returnCode + " : " + errorInfo;
                ExafeDialogHandler.showAlertMessage(appContext, null, errorMsg);
            } else if (CommonAPIManager.isAlertMessageVisible()) {
                ExafeDialogHandler.exafeAlert(context, "Error", returnCode + " : " + errorInfo);
            }
        } else if (result.contains("01")) {
            CommonAPIManager.setAppDefenceResult("01");
            clearState();
            returnCode = "01";
            errorInfo = ExafeMsgHandler.getErrorMessage(3003);
            if (CommonAPIManager.isAlertMessageVisible()) {
                ExafeDialogHandler.exafeAlert(context, "Error", returnCode + " : " + errorInfo);
            }
        } else {
            storeSession(context, session.getBytes());
        }
        return returnCode;
    }

    public static String handleIntegrityResult(Context context, String xmlResponse) {
        String result = extractTag(xmlResponse, "RESULT");
        String resultInfo = extractTag(xmlResponse, "RESULTINFO");

        String returnCode;
        CommonAPIManager.setAppDefenceResult("00");
        returnCode = "00";
        // Any RESULT without "00", including a missing tag that yields "", returns "03" and shows
        // RESULTINFO.
        if (!result.contains("00")) {
            returnCode = "03";
            CommonAPIManager.setAppDefenceResult("03");
            clearState();
            if (CommonAPIManager.isAlertMessageVisible()) {
                ExafeDialogHandler.exafeAlert(context, "Error", returnCode + " : " + resultInfo);
            }
        }

        return returnCode;
    }

    public static String handleUpdateResult(Context context, String xmlResponse)
            throws ExafeException {
        String result = extractTag(xmlResponse, "RESULT");
        String resultInfo = extractTag(xmlResponse, "RESULTINFO");

        String returnCode;
        if (result.contains("00")) {
            CommonAPIManager.setAppDefenceResult("00");
            returnCode = "00";
            // computeToken must run before clearState, because clearState wipes the deviceHash and
            // session it reads.
            computeToken();
            clearState();
        } else {
            // Failure returns "06", and RESULTINFO appears in whichever alert the settings allow.
            returnCode = "06";
            CommonAPIManager.setAppDefenceResult("06");
            clearState();
            if (CommonAPIManager.isAppDefenceProcessKill()) {
                ExafeDialogHandler.showAlertMessage(context, "Error", returnCode + " : " + resultInfo);
            } else if (CommonAPIManager.isAlertMessageVisible()) {
                ExafeDialogHandler.exafeAlert(context, "Error", returnCode + " : " + resultInfo);
            }
        }

        return returnCode;
    }

    public static String handleDeviceResult(Context context, String xmlResponse)
            throws ExafeException {
        String result = extractTag(xmlResponse, "RESULT");
        String resultInfo = extractTag(xmlResponse, "RESULTINFO");

        String returnCode;
        if (result.contains("00")) {
            CommonAPIManager.setAppDefenceResult("00");
            returnCode = "00";
            computeToken();
            clearState();
        } else {
            // Same flow as handleUpdateResult, but a failure returns "07".
            returnCode = "07";
            CommonAPIManager.setAppDefenceResult("07");
            clearState();
            if (CommonAPIManager.isAppDefenceProcessKill()) {
                ExafeDialogHandler.showAlertMessage(context, "Error", returnCode + " : " + resultInfo);
            } else if (CommonAPIManager.isAlertMessageVisible()) {
                ExafeDialogHandler.exafeAlert(context, "Error", returnCode + " : " + resultInfo);
            }
        }

        return returnCode;
    }

    public static String parseModuleData(String xmlResponse) {
        String moduleData;
        CommonAPIManager.setAppDefenceResult("00");
        // Module file name, number and type go into StackFrame, where the 02001 template and
        // getModuleNo read them. The return value is the Base64-decoded module text.
        StackFrame.fileName = extractTag(xmlResponse, "FILENAME");
        StackFrame.moduleNo = extractTag(xmlResponse, "MODULENO");
        StackFrame.type = extractTag(xmlResponse, "TYPE");
        encryptedModuleData = extractTag(xmlResponse, "ENCRYPTEDMODULEDATA").getBytes();
        if (encryptedModuleData == null) {
            moduleData = "04";
            CommonAPIManager.setAppDefenceResult("04");
        } else {
            moduleData = LordaraCrypto.decodeBase64(encryptedModuleData);
        }
        return moduleData;
    }

    /**
     * Stores the download fields in StackFrame and returns "00", or "05" when DOWNLOADURL is
     * missing or empty.
     */
    public static String parseDownloadInfo(String xmlResponse) {
        String downloadInfo = "";
        StackFrame.downloadFileName = extractTag(xmlResponse, "FILENAME");
        StackFrame.downloadModuleNo = extractTag(xmlResponse, "MODULENO");
        StackFrame.downloadType = extractTag(xmlResponse, "TYPE");
        StackFrame.downloadUrl = extractTag(xmlResponse, "DOWNLOADURL");
        CommonAPIManager.setAppDefenceResult("00");
        downloadInfo = "00";
        if (StackFrame.downloadUrl.isEmpty()) {
            downloadInfo = "05";
            CommonAPIManager.setAppDefenceResult("05");
        }
        return downloadInfo;
    }

    /**
     * Request types are tested as substrings in the same order as fillTemplate. An unmatched type,
     * or an ExafeException from the update or device handlers, returns "".
     */
    public static String dispatchResponse(Context context, String requestType, String xmlResponse) {
        String result = "";
        if (requestType.contains("01001")) {
            result = handleSessionResult(context, xmlResponse);
        } else if (requestType.contains("02001")) {
            result = handleIntegrityResult(context, xmlResponse);
        } else if (requestType.contains("02003")) {
            result = parseModuleData(xmlResponse);
        } else if (requestType.contains("02004")) {
            result = parseDownloadInfo(xmlResponse);
        } else if (requestType.contains("03001")) {
            try {
                result = handleUpdateResult(context, xmlResponse);
            } catch (ExafeException e) {
                LogManager.printStackTrace(e);
            }
        } else if (requestType.contains("04001")) {
            try {
                result = handleDeviceResult(context, xmlResponse);
            } catch (ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * The Android ID bytes, followed directly by the Wi-Fi MAC bytes, are hashed. The result is
     * also kept in deviceHash for computeToken.
     */
    public static String getDeviceHash(Context context) {

        byte[] androidIdBytes = getAndroidIdBytes(context);
        byte[] macAddressBytes = getMacAddressBytes(context);

        byte[] buffer = SecurityUtil.concat(androidIdBytes, macAddressBytes);
        String encodedString = null;
        try {
            encodedString = LordaraCrypto.hashBytes(context, buffer);
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        deviceHash = encodedString.getBytes();
        return encodedString;
    }

    /**
     * Encrypts under slot 2 for decryptResult. Run it after storeDeviceInfo, because slot-1
     * encryption drops the slot-2 key pair.
     */
    public static void encryptForServer(Context context, byte[] content) {
        try {
            encryptedSessionData =
                    hybridEncrypt(context, content, KEY_INDEX_2);
        } catch (InvalidAlgorithmParameterException
                | InvalidKeySpecException e) {
            LogManager.printStackTrace(e);
        }
    }

    /**
     * Replaces any earlier app hash, so the map holds at most this one entry from this class.
     */
    public static void cacheAppHash(byte[] hash) {
        if (hashCache == null) {
            hashCache = new HashMap<String, byte[]>();
        }
        if (hashCache != null && hashCache.size() > 0) {
            hashCache.remove(APP_HASH_KEY);
        }

        hashCache.put(APP_HASH_KEY, hash);
    }

    /**
     * Device hash "abc" and session "S1" are joined as "abc@S1" and Base64-encoded into the token.
     * With no device hash or an empty session, the token becomes null instead.
     */
    public static void computeToken() {
        byte[] buffer = SecurityUtil.concat(deviceHash, SEPARATOR.getBytes());
        buffer = SecurityUtil.concat(buffer, session.getBytes());
        if (deviceHash == null || session.isEmpty()) {
            appDefenceToken = null;
        } else {
            String base64 = LordaraCrypto.encodeBase64(buffer);
            appDefenceToken = base64.getBytes();
        }
    }
}
