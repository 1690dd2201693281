package app.defence.verify;

import android.content.pm.PackageInfo;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.security.cert.CertificateException;

import app.defence.verify.signature.SignatureInfo;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;

/**
 * Reads the installed APK of a package: its signature files, manifest, entries and bytes.
 */
public class ApkPathProvider {

    /**
     * Set by open() before it constructs an instance, since each new instance copies this value
     * into path when it is created.
     */
    public static String apkPath = null;

    public JarFile jarFile;

    /**
     * Copied once at construction, so a later open() for another package does not move an existing
     * instance to the other APK.
     */
    private final String path = apkPath;

    public static String getApkPath() {
        return apkPath;
    }

    /**
     * Records the package's installed APK location first, then builds the instance that captures
     * it.
     */
    public static ApkPathProvider open(PackageInfo packageInfo) {
        apkPath = packageInfo.applicationInfo.sourceDir;
        return new ApkPathProvider();
    }

    /**
     * Opened lazily with verification on and kept until close(); after close() the next call opens
     * the file again.
     */
    public JarFile jar() throws IOException {
        if (jarFile == null) {
            jarFile = new JarFile(path, true);
        }
        return jarFile;
    }

    /**
     * Reads the stream to its end and closes it, so callers pass a fresh stream and must not reuse
     * it.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toByteArray();
    }

    /**
     * Matches the signature block files of META-INF, which end in .RSA, .DSA or .EC; .SF files are
     * handled separately.
     */
    public static boolean isSignatureBlock(String name) {
        return name.startsWith("META-INF/") && (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"));
    }

    /**
     * The certificate that signed AndroidManifest.xml; the entry must be read through for the
     * jar to know it.
     */
    public Certificate readSignerCertificate() throws IOException {
        JarEntry entry = jar().getJarEntry("AndroidManifest.xml");
        if (entry == null) {
            return null;
        }
        // JarFile reports an entry's certificates only after the entry has been read to its end,
        // so the bytes are read and then dropped.
        readAll(jar().getInputStream(entry));
        Certificate[] certs = entry.getCertificates();
        return (certs == null || certs.length == 0) ? null : certs[0];
    }

    /**
     * certHash stays empty when no signer certificate is found; the lists follow the jar's entry
     * order.
     */
    public SignatureInfo readSignatureInfo() throws IOException, CertificateEncodingException {
        SignatureInfo info = new SignatureInfo();
        Certificate cert = readSignerCertificate();
        if (cert != null) {
            info.certHash = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        }
        Enumeration<JarEntry> entries = jar().entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            if (isSignatureBlock(name)) {
                info.signatureValues.add(Base64.encodeToString(readAll(jar().getInputStream(entry)), Base64.NO_WRAP));
            } else if (name.startsWith("META-INF/") && name.endsWith(".SF")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(jar().getInputStream(entry), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // at > 0 requires an algorithm name before the marker, so a line that begins
                    // with "-Digest: " is skipped. "SHA-256-Digest: abc=" adds "abc=".
                    int at = line.indexOf("-Digest: ");
                    if (at > 0) {
                        info.digestValues.add(line.substring(at + "-Digest: ".length()).trim());
                    }
                }
                reader.close();
            }
        }
        return info;
    }

    /**
     * SHA-256 of the text, in hex.
     */
    public String hash(String text) throws CertificateEncodingException, ExafeException {
        if (text == null) {
            throw new ExafeException(3004, "nothing to hash");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives each byte two hex digits, so the result is always 64 lowercase
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new ExafeException(3004, e.getMessage(), e);
        }
    }

    /**
     * The Base64 blocks are joined with no separator; the result is empty when the APK has none.
     */
    public String readSignature() throws IOException, CertificateEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String value : readSignatureInfo().signatureValues) {
            sb.append(value);
        }
        return sb.toString();
    }

    public String readCertificateHash() throws IOException, CertificateException {
        Certificate cert = readSignerCertificate();
        if (cert == null) {
            return null;
        }
        try {
            javax.security.cert.X509Certificate x509 = javax.security.cert.X509Certificate.getInstance(cert.getEncoded());
            // The digest is taken over the Base64 text of the encoded certificate, not over its
            // raw bytes.
            return hash(Base64.encodeToString(x509.getEncoded(), Base64.NO_WRAP));
        } catch (CertificateEncodingException | ExafeException e) {
            throw new CertificateException(e.getMessage());
        }
    }

    /**
     * Returns null when the APK has no META-INF/MANIFEST.MF.
     */
    public String readManifestHash() throws IOException {
        JarEntry entry = jar().getJarEntry("META-INF/MANIFEST.MF");
        if (entry == null) {
            return null;
        }
        try {
            return hash(new String(readAll(jar().getInputStream(entry)), "UTF-8"));
        } catch (CertificateEncodingException | ExafeException e) {
            throw new IOException(e);
        }
    }

    public int readEntryCount() throws IOException {
        return jar().size();
    }

    /**
     * The APK file's bytes as Base64, or the reason it could not be read.
     */
    public String readApkData() throws IOException, CertificateEncodingException {
        // This returns a message instead of Base64 data, so callers cannot tell the two apart by
        // type.
        if (path == null) {
            return "APK file read failed.";
        }
        return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
    }

    public void close() {
        if (jarFile != null) {
            try {
                jarFile.close();
            } catch (IOException e) {
                LogManager.printStackTrace(e);
            }
            // Cleared even when closing fails, so jar() opens a new JarFile next time.
            jarFile = null;
        }
    }
}
