/*
 * Builds an integrity fingerprint of the installed app by joining several string readings of its
 * package and hashing the result. The readings are signature-derived hashes, manifest lines about
 * class files, a manifest hash, an APK file hash and a hash of APK data. computeFingerprint sets
 * the shared static digester from the package info, calls the readers in a fixed order and closes
 * the digester at the end. Most readers catch their own exceptions, log them and return null, 0 or
 * an empty string, so a failed reading adds that value to the joined text instead of aborting the
 * build. getFingerprint takes a separate path through SignatureVerifier.
 */
package app.defence.verify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.security.cert.CertificateException;

import app.defence.verify.signature.SignatureInfo;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;

public class AppFingerprint {
    /**
     * The digester-based helpers below need this set first, as computeFingerprint does. Being
     * static, it is shared by every call on every thread.
     */
    public static ApkPathProvider digester;

    public static byte[] getFingerprint(Context context) {
        return buildFingerprint(context);
    }

    /**
     * The result is hash(certHash) + hash(joined signatureValues) + hash(joined digestValues),
     * with each list joined without separators, so ["ab","cd"] is hashed as "abcd". If a later
     * step throws, the pieces gathered so far are returned, or null if the first read failed.
     */
    public static String buildSignatureText() {
        // 입력값 초기화
        String strResultValue = null;
        try {
            SignatureInfo signatureInfo = digester.readSignatureInfo();

            // 인증서 해시와 두 목록의 값을 각각 해시하여 이어 붙임
            strResultValue = digester.hash(signatureInfo.certHash);

            List<String> markList = signatureInfo.signatureValues;
            String[] markStrList = markList.toArray(new String[markList.size()]);
            String str = "";
            for (String mark : markStrList) {
                str += mark;
            }
            strResultValue += digester.hash(str);

            markList = signatureInfo.digestValues;
            markStrList = markList.toArray(new String[markList.size()]);
            String value = "";
            for (String mark : markStrList) {
                value += mark;
            }
            strResultValue += digester.hash(value);
        } catch (IOException | ExafeException | CertificateEncodingException e) {
            LogManager.printStackTrace(e);
        }
        return strResultValue;
    }

    public static byte[] buildFingerprint(Context context) {
        // Uses SignatureVerifier's string rather than the digester, so it works without digester
        // being set; the bytes use the platform default charset.
        return new SignatureVerifier().verifySignature(context).getBytes();
    }

    public static String getSignatureHash() {
        String result = null;
        try {
            // Hashes the raw signature read from the digester and returns null if reading or
            // hashing fails.
            result = digester.hash(digester.readSignature());
        } catch (IOException | CertificateEncodingException | ExafeException e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    public static String readCertificateHash() {
        String result = null;
        try {
            result = digester.readCertificateHash();
        } catch (IOException | CertificateException e) {
            LogManager.printStackTrace(e);
        }
        return result;

    }

    public static String getManifestHash() {
        String result = null;
        try {
            result = digester.readManifestHash();
        } catch (IOException e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    public static int getEntryCount() {
        int result = 0;
        try {
            // A failed read leaves 0, which cannot be told apart from a real count of zero.
            result = digester.readEntryCount();
        } catch (IOException e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    public static byte[] computeFingerprint(Context context) {
        String result = "";
        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // This must run before the calls below, because each digester-based helper reads this
            // package's provider. The append order fixes the fingerprint, so reordering changes
            // the output for an unchanged app.
            digester = ApkPathProvider.open(packageInfo);
            result = buildSignatureText();
            result += readManifestClasses(context, context.getPackageName());
            result += getSignatureHash();
            result += getManifestHash();
            result += readHardwareId(context);
            result += readApkDigest(context);
            // Only reached when every step succeeded; after a caught exception the partial,
            // unhashed text is returned instead, e.g. "" if getPackageInfo failed. Null parts are
            // appended as the text "null".
            result = digester.hash(result);
        } catch (PackageManager.NameNotFoundException | ExafeException | CertificateEncodingException e) {
            LogManager.printStackTrace(e);
        } finally {
            // Releases the provider opened above on both the success and the exception path.
            digester.close();
        }
        return result.getBytes();
    }

    public static String readManifestClasses(Context context, String packageName) {
        String str = "";
        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Opens the installed APK as a zip archive so its signing manifest entry can be read.
            final ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");

            Enumeration<? extends ZipEntry> enumeration = zf.entries();
            while (enumeration.hasMoreElements()) {
                ze = enumeration.nextElement();
                if (ze.toString().equals("META-INF/MANIFEST.MF")) {
                    String line;
                    InputStream tempIs = zf.getInputStream(ze);
                    BufferedReader brTemp = new BufferedReader(new InputStreamReader(tempIs));
                    // For each line containing "classes", the following line is appended; in a JAR
                    // manifest that is normally the digest line of a class entry. The consumed
                    // line is not itself tested, and a missing line at end of file appends "null".
                    while ((line = brTemp.readLine()) != null) {
                        if (line.contains("classes")) {
                            line = brTemp.readLine();
                            str += line;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.printStackTrace(ex);
        }
        // Spaces are stripped so the result does not depend on manifest line formatting; any
        // failure returns what was gathered, often "".
        return str.replaceAll(" ", "");
    }

    public static String readHardwareId(Context context) {
        try {
            // Returns ApkUtils' APK file hash; any exception is logged and gives null.
            return ApkUtils.getApkFileHash(context);
        } catch (ApkUtils.ApkException | IOException e) {
            LogManager.printStackTrace(e);
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        return null;
    }

    public static String readApkDigest(Context context) {
        String result = null;
        try {
            String apkData = digester.readApkData();

            // These failure texts from the provider become error 3004, which the catch below logs,
            // so null is returned rather than a hash of the error text.
            if (apkData.contains("APK file read failed.") || apkData.contains("Wrong APK file format.")) {
                throw new ExafeException(context, 3004,
                        ExafeMsgHandler.getErrorMessage(3004));
            }
            result = digester.hash(apkData);
        } catch (IOException | ExafeException | CertificateEncodingException e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    public static String sha256Hex(String string) {
        StringBuffer hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(string.getBytes());

            byte byteData[] = md.digest();

            // convert the bytes to hex format
            hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff stops sign extension: byte -1 gives "ff" rather than
                // "ffffffff", and byte 10 gives "a", padded below to "0a", so the result is always
                // 64 hex characters.
                String hex = Integer.toHexString(0xff & byteData[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString != null ? hexString.toString() : null;
    }
}
