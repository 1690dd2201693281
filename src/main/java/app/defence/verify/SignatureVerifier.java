/*
 * Checks that the running app's own APK is signed consistently and turns its signing certificate
 * plus version data into one SHA-256 tag. verifySignature opens the APK and reads the manifest's
 * certificates with readEntryCertificates. verifyEntries then requires every other file entry to
 * carry the same first certificate, digestBase64 hashes that certificate, and buildSignatureTag
 * turns the hash into the tag. When the manifest is present but its certificates cannot be read,
 * it falls back to the installed package's signature from getSignatureDigest. Errors are logged
 * and produce null rather than an exception.
 */
package app.defence.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.zalvara.exafe.common.log.LogManager;

public class SignatureVerifier {

    public static final String HASH_ALGORITHM = "SHA256";

    /**
     * Returns null if the APK cannot be opened, if the manifest is missing, or if any entry fails
     * verification after the manifest's certificates were obtained.
     */
    public String verifySignature(Context context) {
        String sam = null;
        {
            JarFile jf = null;
            boolean manifestFound = false;
            boolean certsFound = false;
            try {
                String fn = context.getApplicationInfo().publicSourceDir;
                File f = new File(fn);
                jf = new JarFile(f.getAbsolutePath());

                // 파일을 검사해서 무결성 여부 판단.
                {
                    JarEntry je = jf.getJarEntry("AndroidManifest.xml");
                    if (je == null) {
                        throw VerifyException.create(VerifyException.ErrorType.WrongAPKFormat,
                                f.getAbsolutePath(), null);
                    }
                    // Set before the certificates are read, so a ForgeryAPK thrown while reading
                    // the manifest itself still lets the fallback below run.
                    manifestFound = true;
                    Certificate[] certs = readEntryCertificates(jf, je);
                    if (certs == null || certs.length == 0) {
                        throw VerifyException.create(VerifyException.ErrorType.WrongCert,
                                je.getName(), null);
                    }
                    certsFound = true;
                    // Every entry must match certs[0]; any mismatch throws and leaves sam null,
                    // and the fallback is skipped because certsFound is already true.
                    verifyEntries(jf, certs[0]);

                    sam = digestBase64(HASH_ALGORITHM, certs[0].getEncoded());
                    // 서명값 tag생성
                    sam = buildSignatureTag(context, sam);
                }
            } catch (Exception e) {
                LogManager.debug(e.getMessage());
            } finally {
                if (jf != null) {
                    try {
                        jf.close();
                    } catch (IOException e) {
                    }
                }
            }
            // 매니페스트는 있으나 인증서를 얻지 못한 경우, 설치된 패키지의 서명으로 tag를 만든다.
            if (manifestFound && !certsFound) {
                sam = getSignatureDigest(context);
                sam = buildSignatureTag(context, sam);
            }
        }

        return sam;
    }

    /**
     * Formats version name, version code and certificate hash as, e.g., "1.0.5V:5B:abc=H" for
     * version 1.0.5, code 5 and hash abc=, then returns the Base64 SHA-256 of those bytes. Returns
     * null if the package lookup fails, and a null certSignature is formatted as the text null.
     */
    public final String buildSignatureTag(Context context, String certSignature) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String version = packageInfo.versionName;
            if (version == null) {
                version = "-"; // use the unknown marker
            }

            int versionCode = packageInfo.versionCode;
            if (versionCode < 0) {
                versionCode = 0;
            }

            String string =
                    String.format("%sV:%dB:%sH", version, versionCode, certSignature);

            return digestBase64(HASH_ALGORITHM, string.getBytes());

        } catch (Exception e) {
            LogManager.debug(e.getMessage());
        }

        return null;
    }

    /**
     * Returns the digest as Base64 without line breaks; a 32-byte SHA-256 digest becomes 44
     * characters.
     */
    public final String digestBase64(String algorithm, byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e("Exafe", e.getMessage(), e);
        }
        return Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
    }

    /**
     * Checks every file entry outside META-INF, except names containing .DS_Store, and
     * AndroidManifest.xml is included. Throws WrongCert when an entry has no certificates. After
     * closing the jar, throws ForgeryAPK when the entry's first certificate is null or differs
     * from the given one.
     */
    public final void verifyEntries(JarFile jarFile, Certificate certificate) throws VerifyException {
        java.util.Enumeration<JarEntry> en = jarFile.entries();
        while (en.hasMoreElements()) {
            JarEntry je = en.nextElement();
            /* 파일만 처리하며, 메타데이터(META-INF)와 .DS_Store 항목은 제외. */
            if (!je.isDirectory() && !je.getName().startsWith("META-INF/") && !je.getName().contains(".DS_Store")) {
                Certificate[] certs = readEntryCertificates(jarFile, je);
                if (certs == null || certs.length == 0) {
                    throw VerifyException.create(VerifyException.ErrorType.WrongCert,
                            je.getName(), null);
                }

                if (certs[0] == null) {
                    try {
                        jarFile.close();
                    } catch (IOException e) {
                        Log.e("Exafe", e.getMessage(), e);
                    }
                    throw VerifyException.create(VerifyException.ErrorType.ForgeryAPK,
                            je.getName(), null);
                }

                if (!certificate.equals(certs[0])) {
                    try {
                        jarFile.close();
                    } catch (IOException e) {
                        Log.e("Exafe", e.getMessage(), e);
                    }
                    throw VerifyException.create(VerifyException.ErrorType.ForgeryAPK,
                            je.getName(), null);
                }
            }
        }
    }

    /**
     * Reads the entry to its end first, because a JarEntry reports certificates only after its
     * data has been fully read and verified. A SecurityException during that read means the
     * content does not match its signature and becomes ForgeryAPK. An I/O failure is logged and
     * gives null.
     */
    public final Certificate[] readEntryCertificates(JarFile jarFile, JarEntry entry) throws VerifyException {
        if (jarFile == null || entry == null) {
            return null;
        }

        try {
            byte[] readBuffer = new byte[1024];
            InputStream is = jarFile.getInputStream(entry);
            int numRead = 0;
            try {
                do {
                    try {
                        numRead = is.read(readBuffer, 0, readBuffer.length);
                    } catch (SecurityException e) {
                        throw VerifyException.create(VerifyException.ErrorType.ForgeryAPK,
                                entry.getName(), e);
                    }
                } while (numRead != -1);
            } finally {
                is.close();
            }
            return entry.getCertificates();
        } catch (IOException e) {
            Log.e("Exafe", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Hashes the first signing certificate the package manager reports for this package; any
     * failure, including an empty signature array, is swallowed and yields null.
     */
    public final String getSignatureDigest(Context context) {
        String signatureDigest = null;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();

            // cert의 hash를 뜬다.
            signatureDigest = digestBase64(HASH_ALGORITHM, cert);

        } catch (Exception e) {
        }

        return signatureDigest;
    }

}
