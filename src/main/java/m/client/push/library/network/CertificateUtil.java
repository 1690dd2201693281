/*
 * Persists an X.509 certificate into app-private files, either as PEM text or as raw DER in a .crt
 * file, and records the written file name under PUSH_CERT_PATH. Builds a TLS socket factory whose
 * trust store holds a single CA certificate, loaded from a raw resource or from the app files
 * directory; on any failure it returns null. Also builds a date-based name usable as the file
 * name.
 */
package m.client.push.library.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import m.client.push.library.utils.PushUtils;

public class CertificateUtil {

    /**
     * Writes the header, the Base64 of the DER encoding on one unbroken line, and the footer. The
     * path is stored before writing, so it stays stored even if the write fails.
     */
    public static void saveCertificatePem(final X509Certificate cert, final String fileName, Context context) {
        String fileToWrite = fileName + ".pem";
        PushUtils.setUserStringToStorage("PUSH_CERT_PATH", fileToWrite, context);
        try (OutputStream os = context.openFileOutput(fileToWrite, Context.MODE_PRIVATE)) {
            os.write("-----BEGIN CERTIFICATE-----\n".getBytes());
            // java.util.Base64 exists only from API 26; older devices use android.util.Base64 with
            // NO_WRAP, which also yields one line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                os.write(Base64.getEncoder().encode(cert.getEncoded()));
            } else {
                os.write(android.util.Base64.encode(cert.getEncoded(), android.util.Base64.NO_WRAP));
            }
            os.write("\n-----END CERTIFICATE-----\n".getBytes());
            System.out.println("Certificate saved to: " + fileToWrite);
        } catch (Exception e) {
            System.err.println("Failed to save PEM certificate: " + e.getMessage());
        }
    }
    /**
     * Writes the DER bytes with no PEM armour; encoding and I/O errors are only printed.
     */
    public static void saveCertificateCrt(final X509Certificate cert, final String fileName, Context context) {
        String fileToWrite = fileName + ".crt";
        PushUtils.setUserStringToStorage("PUSH_CERT_PATH", fileToWrite, context);
        try (OutputStream os = context.openFileOutput(fileToWrite, Context.MODE_PRIVATE)) {
            os.write(cert.getEncoded());
            System.out.println("Certificate saved to: " + fileToWrite);
        } catch (CertificateEncodingException e) {
            System.err.println("Failed to encode certificate: " + e.getMessage());
        } catch (Exception e) {
            System.err.println("Failed to save certificate: " + e.getMessage());
        }
    }

    public static SSLSocketFactory getPinnedCertSslDocFactory(final Context context, final String filePath) {
        // An empty path returns null; a null path throws NullPointerException here.
        if (filePath.isEmpty()) {
            return null;
        }

        File file = new File(context.getFilesDir(), filePath);
        // Two candidates are checked: files/<path> and files/res/<path>. The res/ copy wins when
        // both exist.
        File rawFile = new File(context.getFilesDir(), "res/"+filePath);

        // CA 인증서 로드
        InputStream caInput = null;
        try {
            if (filePath.startsWith("res/raw")) {
                // Takes the last path segment up to its first dot: "res/raw/server_ca.pem" gives
                // "server_ca". getIdentifier returns 0 when there is no such raw resource.
                String resourceName = filePath.substring(filePath.lastIndexOf("/") + 1).split("\\.")[0];
                int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
                if (resourceId == 0) {
                    new StringBuilder().append("리소스 ID를 찾을 수 없습니다: ").append(resourceName);
                    return null;
                }
                caInput = context.getResources().openRawResource(resourceId);
            } else {
                if (!rawFile.exists() && !file.exists()) {
                    new StringBuilder().append("파일이 존재하지 않습니다: ").append(file.getAbsolutePath());
                    return null;
                }
                caInput = new FileInputStream(rawFile.exists() ? rawFile : file);
            }

            // CA 인증서 생성
            CertificateFactory caCf = CertificateFactory.getInstance("X.509");
            X509Certificate ca = (X509Certificate) caCf.generateCertificate(caInput);
            new StringBuilder().append("CA 인증서 로드 완료: ").append(ca.getSubjectDN());

            // KeyStore 설정
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls creates an empty store; setCertificateEntry would throw
            // KeyStoreException on an unloaded one.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // TrustManagerFactory 설정
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers accept only chains that lead to this one CA, not the system
            // roots.
            tmf.init(keyStore);

            // SSLContext 설정
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        } catch (Exception exception) {
            // Any failure, such as a non-certificate file, returns null after the finally block
            // closes the stream.
            Log.e("PinnedCertSsl_from_Doc", "SSLContext 생성 중 오류 발생", exception);
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    Log.e("PinnedCertSsl_from_Doc", "스트림 닫기 중 오류 발생", e);
                }
            }
        }

        return null;
    }

    public static String getStrNowDate(){
        String resultDate = "";

        final Calendar cal = Calendar.getInstance();
        int nYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence +1; month 3 and day 5 give "<year>_03_05_cert".
        int nMonth = cal.get(Calendar.MONTH) +1;
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        resultDate = nYear + "_" + (nMonth<10 ? "0" + nMonth : nMonth + "") + "_" + (nDay<10 ? "0" + nDay : nDay +"") + "_cert";

        return  resultDate;
    }
}
