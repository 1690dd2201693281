/*
 * Downloads resource archives described by JSON groups, one group at a time, then checks each
 * archive and unpacks it beside itself. The constructor sums the groups' sizes and starts the
 * first GroupDownloadThread. That thread deletes the group's listed files and launches one
 * DownloadResourcesThread per file entry. Each file thread either hands the transfer to a network
 * manager found by reflection or downloads it itself, verifies it, extracts it and marks its JSON
 * entry "done". handleGroupDone advances to the next group or reports success. Progress counters,
 * the callback and the failure flag are static and shared by all threads, and
 * processResUpdateError sets that flag so later errors are not reported again.
 */
package m.client.android.library.core.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.MD5Util;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;
import m.client.android.library.core.zip.mzip.ZipEntry;
import m.client.android.library.core.zip.mzip.ZipInputStreamM;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAppUpdatingManager {

    /**
     * Receives the outcome of an update. handleGroupDone calls the two-argument onSuccess with the
     * last group's version and role_id, then the no-argument one. processResUpdateError calls
     * onFail with the code "UPDATE_RESOURCE_ERROR" and a null exception. onFail and onProgress do
     * nothing unless overridden.
     */
    public static abstract class HttpUpdateCallBack {
        public abstract void onSuccess();

        public abstract void onSuccess(String sVersion, String sRoleId);

        public void onFail(String sErrCd, Exception e) {
        }

        /**
         * Arguments arrive from deliveryProgressInfo: the overall total, the byte count of the
         * read that triggered the call (not a running sum), the bytes still remaining, and the
         * truncated percentage.
         */
        public synchronized void onProgress(int totalDownloadSize, int curProcessSize, int currDownloadSize, int procPercentInt) { 
        }
    }

    /**
     * Downloads, verifies and extracts one file entry of a group. It runs either as its own thread
     * or as a task submitted to an executor.
     */
    public class DownloadResourcesThread extends Thread {
        public String url;
        public String md5;
        public File targetFile;
        /**
         * Starts true and is only ever set to false, by a failed check or a failed extraction.
         */
        public boolean success = true;
        /**
         * Set from the response Content-Length in run, which is -1 when the server sends none. It
         * is compared with the file length only when MD5 validation is turned off.
         */
        public long expectedSize = 0;

        public JSONObject fileInfo;

        /**
         * Reads the "md5" and "url" keys and trims them. A missing key is printed and leaves the
         * remaining fields unset. The target path is plain concatenation, so downloadDir must end
         * with a separator for the archive to land inside that directory.
         */
        public DownloadResourcesThread(JSONObject file, String sFileNm) {
            try {
                this.md5 = file.getString("md5").trim();
                this.url = file.getString("url").trim();
                this.fileInfo = file;
                this.targetFile = new File(downloadDir + sFileNm);

                PLog.i("DownloadResourcesThread", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true whenever the reflective call completes without one of the four caught
         * exceptions, whatever value it returns. The caller then skips the built-in download.
         * Other runtime exceptions are not caught here.
         */
        public final boolean extendDownload(String sUrl, File file, DownloadResourcesThread thread) {
            boolean result = false;
            Object netManager;
            Method method;

            try {
                // The connection settings are looked up in the handler's netConnInfos map under
                // the key given to the manager's constructor.
                HashMap netConnInfo = (HashMap) CommonLibHandler.getInstance().netConnInfos.get(netConnKey);
                netManager = CommonLibHandler.getInstance().getNetworkManager(netConnInfo);
                method = netManager.getClass().getMethod("extendResourceFileDownload", new Class[]{String.class, File.class, DownloadResourcesThread.class});
                Object returnVal = method.invoke(netManager, sUrl, file, thread);
                PLog.i("HttpAppUpdatingManager", "extendResourceFileDownload " + (returnVal != null ?returnVal.getClass().getName() : null )+" : " + returnVal);

                result = true;
            } catch (IllegalAccessException iae) {
            } catch (NoSuchMethodException nsme) {
            } catch (IllegalArgumentException iae) {
            } catch (InvocationTargetException ite) {
            }
            return result;
        }

        /**
         * Runs the same verify, extract, remove and report sequence that ends run, on whatever
         * file is already at targetFile.
         */
        public void downloadFinish() {
            try {
            	PLog.i("DownloadResourcesThread", "downloadFinish()");
            	PLog.i("DownloadResourcesThread", targetFile.getPath());
                // The archive passes if the case-insensitive MD5 of its contents equals the
                // server's value. It also passes if MD5 validation is disabled and its length
                // equals expectedSize.
                if (md5.toUpperCase().equals(MD5Util.getMD5Hash(FileUtil.readFile(targetFile.getPath())).toUpperCase()) || (expectedSize == targetFile.length() && !CommonLibHandler.getInstance().getMd5Validation())) {
                    // Extracts into the archive's own directory. The path is cut after the last
                    // '/', so "/a/res/10002.zip" unpacks into "/a/res/".
                    if (!extractArchive(new FileInputStream(targetFile), new File(targetFile.getPath().substring(0, targetFile.getPath().lastIndexOf('/') + 1)))) {
                        success = false;
                    }
                } else {
                    success = false;
                }
                // Hands FileUtil the name that Utils.getFileNameFromUrl derives from the archive
                // path. This runs before success is examined, so it happens on both outcomes.
                FileUtil.removeFile(Utils.getFileNameFromUrl(targetFile.getPath()));

                if (!success) {
                    processResUpdateError();
                    Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #2");
                } else {
                    // fileInfo is the same JSONObject held in the group's "files" array, because
                    // org.json returns stored elements. Setting "done" here is what
                    // handleGroupDone later scans for.
                    fileInfo.put("done", true);
                    handleGroupDone(fileInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                processResUpdateError();
                Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #3-1");
            }
        }

        @Override
        public void run() {
            // The built-in transfer below runs only when the reflective download returns false.
            if (!extendDownload(url, targetFile, this)) {
                // A zero-byte report adds nothing to the counters but may still fire the callback,
                // because lastProgressStep starts at -1.
                deliveryProgressInfo(0);
                try {
                    PLog.i("onProgress", "내부 모듈을 이용하여 다운로드 합니다.");
                    PLog.i("onProgress", "Will download res file[" + targetFile.getPath() + "]");


                    HttpURLConnection urlConn = null;
                    int redirectCount = 0;
                    // Each pass opens a connection to the current url and replaces url with any
                    // redirect target. The loop ends when there is no target, leaving url null on
                    // the normal path.
                    do {
                        if (urlConn != null) {
                            urlConn.disconnect();
                        }
                        // With no thread-pool setting, or the value "false", a single plain
                        // attempt is made. Otherwise connectWithRetry is used, asking for a range
                        // that starts at the bytes already on disk.
                        if (TextUtils.isEmpty(threadPoolSetting) || threadPoolSetting.equals("false")) {
                            urlConn = openConnection(url);
                        } else {
                            long fileLength = targetFile.exists() ? targetFile.length() : 0;
                            urlConn = connectWithRetry(url, fileLength);
                        }
                        if (urlConn == null) {
                            throw new IOException("Failed to establish connection");
                        }
                        url = findRedirectLocation(urlConn);

                        // The count includes the final non-redirect connection. Five passes always
                        // hit the check below, so a direct download leaves it at 1 and at most
                        // four redirect hops complete.
                        redirectCount++;
                    } while (url != null && redirectCount < maxRedirects);
                    if (redirectCount >= maxRedirects) {
                        throw new IOException("Too many redirects");
                    }

                    // For a ranged 206 reply this is the length of the remaining part, not of the
                    // whole file.
                    expectedSize = urlConn.getContentLength();

                    // Only logs the resume point. The actual resumption comes from the Range
                    // header and the append-mode stream below.
                    long downloadedBytes = targetFile.exists() ? targetFile.length() : 0;
                    if (downloadedBytes > 0) {
                        if (downloadedBytes < expectedSize) {
                            Log.i("Download", "Resuming download from byte: " + downloadedBytes);
                        }
                    }

                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }

                    // Uses the content length when it is between 1 and 10240, otherwise 10240. A
                    // 4000-byte file gets a 4000-byte buffer, and an unknown length (-1) gets
                    // 10240.
                    int bufferSize = urlConn.getContentLength() > 0 &&
                            urlConn.getContentLength() < downloadBufferSize ? urlConn.getContentLength() : downloadBufferSize;
                    byte[] buff = new byte[bufferSize];
                    // Append mode keeps bytes already written by an earlier attempt, so resumed
                    // data is added after them.
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile, true));
                    BufferedInputStream in = new BufferedInputStream(urlConn.getInputStream());
                    int nRead;
                    // When the groups declared no total size, the overall total is replaced by
                    // this file's length and the received count is reset, so percentages follow
                    // the current file.
                    if (zeroTotalSize) {
                        totalDataSize = urlConn.getContentLength();
                        receivedDataSize = 0;
                    }
                    while ((nRead = in.read(buff)) != -1) {
                        // Stops as soon as any thread has flagged failure. Verification, removal
                        // and the "done" mark are then skipped.
                        if(isFailAppUpdating) {
                        	return;
                        }
                        
                        out.write(buff, 0, nRead);
                        deliveryProgressInfo(nRead);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    urlConn.disconnect();

                    // MD5 Check
                    PLog.d("UpdateResource RES", "server md5: " + md5 + " client md5 : " + MD5Util.getDigest(targetFile.getPath()));
                    PLog.d("UpdateResource RES", "downFile.getPath(): " + targetFile.getPath() + "file size [" + targetFile.length() + "]");
                    // Same acceptance rule as downloadFinish, but the hash comes from
                    // MD5Util.getDigest on the path.
                    if (md5.equalsIgnoreCase(MD5Util.getDigest(targetFile.getPath())) || (expectedSize == targetFile.length() && !CommonLibHandler.getInstance().getMd5Validation())) {
                        if (!extractArchive(new FileInputStream(targetFile), new File(targetFile.getPath().substring(0, targetFile.getPath().lastIndexOf('/') + 1)))) {
                            success = false;
                            Logger.e("UNZIP ERROR");
                        }
                    } else {
                        success = false;
                        Logger.e("MD5 CHECK ERROR");
                    }

                    // This runs before success is examined, so the archive name is passed to
                    // FileUtil on both outcomes.
                    FileUtil.removeFile(Utils.getFileNameFromUrl(targetFile.getPath()));
                    if (!success) {
                        processResUpdateError();
                        Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #2");
                    } else {
                        fileInfo.put("done", true);
                        handleGroupDone(fileInfo);
                    }
                } catch (Exception e) {
                    // Any exception, including connection setup or redirect failures, reports
                    // failure. It then logs the downloaded file's contents read as UTF-8 text.
                    e.printStackTrace();
                    processResUpdateError();
                    Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #3");
                    try {
                        Logger.e(FileIoUtil.readFile(targetFile.getAbsolutePath(), "utf-8"));
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts the downloads for one resource group. It first deletes the group's obsolete files.
     */
    public class GroupDownloadThread extends Thread {

        public JSONArray fileList;
        public JSONArray removeList;
        public JSONObject groupInfo;

        /**
         * A group lacking "files" or "remove_files" leaves the field null. run then throws inside
         * its try and reports the error.
         */
        public GroupDownloadThread(JSONObject sGroup) {
            try {
                this.groupInfo = sGroup;
                this.fileList = sGroup.getJSONArray("files");
                this.removeList = sGroup.getJSONArray("remove_files");
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            boolean success = false;
            try {

                // Removes each listed path together with its ".enc" counterpart, so both forms of
                // a resource disappear.
                for (int i = 0; i < removeList.length(); ++i) {
                    FileUtil.removeFile(removeList.getString(i).trim());
                    FileUtil.removeFile(removeList.getString(i).trim() + ".enc");
                }

                // Re-read from storage for every group. These shared fields also steer how each
                // DownloadResourcesThread connects.
                isRunThread = CommonLibUtil.getVariableFromStorage("RES_UPDATING_IS_RUN_THREAD", activity);
                threadPoolSetting = CommonLibUtil.getVariableFromStorage("RES_UPDATING_SET_THREAD_POOL", activity);

                // Chooses one of three launch modes. An explicit non-true value starts every file
                // thread at once. A thread-pool value other than "false" uses an executor.
                // Otherwise threads start one second apart. Boolean.parseBoolean treats any text
                // other than "true" as false, so "no" also selects the first mode.
                if (!TextUtils.isEmpty(isRunThread) && !Boolean.parseBoolean(isRunThread.toLowerCase().trim())) {
                    Logger.d("IS_RUN_THREAD:" + isRunThread);
                    for (int i = 0; i < fileList.length(); ++i) {
                        // The name is the current millisecond count followed by the index, so 1000
                        // ms and index 2 give "10002.zip". The index keeps names distinct within
                        // one millisecond.
                        String sFileName = Long.toString(Calendar.getInstance().getTimeInMillis()) + i + ".zip";
                        DownloadResourcesThread th = new DownloadResourcesThread(fileList.getJSONObject(i), sFileName);
                        th.start();
                    }
                } else {
                    Logger.d("IS_RUN_THREAD:" + isRunThread);
                    Logger.d("IS_THREAD_POOL:" + threadPoolSetting);
                    if(!TextUtils.isEmpty(threadPoolSetting) && !threadPoolSetting.equals("false")) {
                        // The default is twice the core count, capped at 8, so 2 cores give 4 and
                        // 6 cores give 8. A positive integer setting overrides it, while text such
                        // as "true" keeps the default.
                        int numThread = Math.min(8, Runtime.getRuntime().availableProcessors() * 2);
                        try {
                            int tmpCount = Integer.parseInt(threadPoolSetting);
                            if (tmpCount > 0) {
                                numThread = tmpCount;
                            }
                        } catch (NumberFormatException e) { }
                        ExecutorService executor = Executors.newFixedThreadPool(numThread);

                        for (int i = 0; i < fileList.length(); ++i) {
                            String sFileName = Long.toString(Calendar.getInstance().getTimeInMillis()) + i + ".zip";
                            // The thread object is used only as a Runnable. Its run executes on a
                            // pool thread and it is never started itself.
                            executor.submit(new DownloadResourcesThread(fileList.getJSONObject(i), sFileName));
                        }

                        // No new tasks are accepted after this. The wait repeats in 60-second
                        // slices until every submitted download finishes, and an interrupt cancels
                        // the remaining tasks.
                        executor.shutdown();
                        try {
                            while (!executor.awaitTermination(60L, TimeUnit.SECONDS)) {
                                Logger.d("Waiting for resource downloads to finish");
                            }
                        } catch (InterruptedException e) {
                            executor.shutdownNow();
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        for (int i = 0; i < fileList.length(); ++i) {
                            String sFileName = Long.toString(Calendar.getInstance().getTimeInMillis()) + i + ".zip";
                            DownloadResourcesThread th = new DownloadResourcesThread(fileList.getJSONObject(i), sFileName);
                            th.start();
                            // Pauses one second between starts, the same length as
                            // threadStartDelay.
                            Thread.sleep(1000);
                        }
                    }
                }

                // A group with no files never gets a file-level "done" call. It marks itself done
                // and advances directly, and handleGroupDone's scan then finds nothing pending.
                if (fileList.length() <= 0) {
                    groupInfo.put("done", true);
                    handleGroupDone(groupInfo);
                }

                // Only means the downloads were launched. Failures inside file threads are
                // reported by those threads.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callBack != null && !success) {
                processResUpdateError();
                Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #1");
            }
        }
    }

    public static final int zipBufferSize = 1024 * 10;
    public static final int downloadBufferSize = 1024 * 10;
    /**
     * Both timeouts are in milliseconds, which is three minutes each.
     */
    public static final int connectTimeout = 180000;
    public static final int readTimeout = 180000;
    public static final int threadStartDelay = 1000; // 1초
    /**
     * Total connection attempts in connectWithRetry, including the first.
     */
    public static final int maxRetries = 3;
    public static final int maxRedirects = 5;

    /**
     * Prefix to which each archive's generated name is appended.
     */
    public String downloadDir;
    /**
     * Each group supplies "files" and "remove_files" arrays, plus optional "total_file_size" and
     * "role_id" and a "version" read for the last group.
     */
    public JSONObject[] resourceGroups;
    public String netConnKey;
    public String isRunThread = "";
    public String threadPoolSetting = "";

    /**
     * Static, so constructing another manager replaces the callback used by every running thread.
     */
    public static HttpUpdateCallBack callBack;
    /**
     * The constructor adds each group's size to this value without resetting it first.
     */
    public static int totalFileSize = 0;     
    /**
     * Index of the next group to start. The group in progress is at currentGroupIndex - 1.
     */
    public static int currentGroupIndex = 0;
    public static int totalDataSize = 0;      
    public static int receivedDataSize = 0;   
    /**
     * Ones digit of the last reported percentage. It starts at -1 so the first report always
     * fires.
     */
    public static int lastProgressStep = -1;  
    public static int pendingProgress = 0;    

    /**
     * Set when the groups' declared sizes sum to zero, which makes each file's Content-Length
     * serve as the total.
     */
    public static boolean zeroTotalSize = false;
    /**
     * Cleared by the constructor and set by processResUpdateError. Read loops and extraction check
     * it to stop early.
     */
    public static boolean isFailAppUpdating = false;
    public AbstractActivity activity;

    /**
     * Builds a TLS socket factory whose trust manager depends on the handler's self-certificate
     * flag. With the flag off, each certificate's validity dates are checked and the chain is then
     * passed to the platform trust manager, and the chain is rejected if none exists. With the
     * flag on, no check is made and every chain is accepted. Returns null if the SSL context
     * cannot be created, and callers then keep the connection's default factory.
     */
    public static SSLSocketFactory setupTrustAllCertificates() {
        // Server chains are checked against the platform trust store unless self-signed certificates are allowed
        final X509TrustManager defaultTrustManager = getDefaultTrustManager();
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    // Client chains get only the date check, and only when the flag is off.
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            if (!CommonLibHandler.getInstance().g_bIsSelfCertificated) {
                                for (X509Certificate cert : chain) {
                                    cert.checkValidity(); 
                                }
                            }
                        } catch (CertificateExpiredException e) {
                            // Expiry is reported with a generic message, while a not-yet-valid
                            // certificate keeps its original message.
                            throw new CertificateException("Certificate not valid or trusted.");
                        } catch (CertificateNotYetValidException ce) {
                            throw new CertificateException(ce.getMessage());
                        }
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            if (!CommonLibHandler.getInstance().g_bIsSelfCertificated) {
                                for (X509Certificate cert : chain) {
                                    cert.checkValidity(); 
                                }
                                if (defaultTrustManager == null) {
                                    throw new CertificateException("Certificate not valid or trusted.");
                                }
                                defaultTrustManager.checkServerTrusted(chain, authType);
                            }
                        } catch (CertificateExpiredException e) {
                            throw new CertificateException("Certificate not valid or trusted.");
                        } catch (CertificateNotYetValidException ce) {
                            throw new CertificateException(ce.getMessage());
                        }
                    }

                    // No issuers are advertised, so the peer is not given a list of acceptable
                    // certificate authorities.
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Initialising with a null KeyStore selects the platform's default trust store. The first
     * X509TrustManager found is returned, or null on any failure.
     */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getIsFailAppUpdating() {
        return isFailAppUpdating;
    }

    public static void setIsFailAppUpdating(boolean isFail) {
        isFailAppUpdating = isFail;
    }

    /**
     * Only the first failure after a reset calls onFail. Every later call sees the flag already
     * set and does nothing.
     */
    public static void processResUpdateError() {
		if (!HttpAppUpdatingManager.getIsFailAppUpdating()) {
			HttpAppUpdatingManager.setIsFailAppUpdating(true);
			callBack.onFail("UPDATE_RESOURCE_ERROR", null);
		}
	}

    
    /**
     * Resets the group index and failure flag, sums the groups' declared sizes, and starts group
     * 0. The post-increment leaves currentGroupIndex at 1. An empty array starts nothing and fires
     * no callback. A size that cannot be read stops the summing silently, but the first group
     * still starts.
     */
    public HttpAppUpdatingManager(JSONObject[] resourceGroups, String downloadDir, String connKey, HttpUpdateCallBack callBack, AbstractActivity activity) {
        this.resourceGroups = resourceGroups;
        this.downloadDir = downloadDir;
        this.netConnKey = connKey;
        HttpAppUpdatingManager.callBack = callBack;
        this.activity = activity;
        currentGroupIndex = 0;
        isFailAppUpdating = false;

        if (resourceGroups.length > 0) {
            try {
                for (int i = 0; i < this.resourceGroups.length; ++i) {
                    if (!this.resourceGroups[i].isNull("total_file_size")) {
                        totalFileSize += this.resourceGroups[i].getInt("total_file_size");
                    }
                }
                // Assigns totalDataSize and tests it in one step. A sum of 0 switches to per-file
                // totals.
                if ((totalDataSize = totalFileSize) == 0) {
                    zeroTotalSize = true;
                }
            } catch (Exception e) { }
            new GroupDownloadThread(this.resourceGroups[currentGroupIndex++]).start();
        }
    }

    public static int getTotReceivedData() {
        return receivedDataSize;
    }

    public static void setTotReceivedData(int recvTotData) {
        HttpAppUpdatingManager.receivedDataSize = recvTotData;
    }

    public static synchronized void addReceivedDataSize(int nAddDataSize) {
        receivedDataSize += nAddDataSize;
    }

    /**
     * Adds the bytes and computes the truncated percentage. It reports only when the ones digit of
     * that percentage differs from the last reported digit. With total 1000, reaching 250 gives 25
     * and reports, 259 is still 25 and is skipped, and 260 gives 26 and reports. A jump from 25 to
     * 35 is skipped because both end in 5. At 100 or more every call reports.
     */
    public static synchronized void deliveryProgressInfo(int currReadBytes) {
        receivedDataSize += currReadBytes;
        int currDownloadSize = totalDataSize - receivedDataSize;
        // The double division avoids integer truncation before scaling. With total and received
        // both 0 the NaN casts to 0, and a positive received over a zero total casts to
        // Integer.MAX_VALUE.
        int procPercent = (int) ((double) receivedDataSize / totalDataSize * 100);
        int nCurrProcesStep = procPercent % 10;

        if (procPercent >= 100) {
            callBack.onProgress(totalDataSize, currReadBytes, currDownloadSize, procPercent);
            PLog.i("UpdateResource RES", "deliveryProgressInfo total[" + totalDataSize + "], received[" + receivedDataSize + "], remain[" + currDownloadSize + "], percentage[" + procPercent + "]");
        } else {
            if (lastProgressStep == nCurrProcesStep) {
                return;
            }
            lastProgressStep = nCurrProcesStep;
            callBack.onProgress(totalDataSize, currReadBytes, currDownloadSize, procPercent);

            PLog.i("UpdateResource RES", "deliveryProgressInfo total[" + totalDataSize + "], received[" + receivedDataSize + "], remain[" + currDownloadSize + "], percentage[" + procPercent + "]");
        }
    }

    /**
     * Opens a connected GET request with three-minute timeouts. For https it installs the socket
     * factory from setupTrustAllCertificates. setFollowRedirects is a static, process-wide
     * setting. HttpURLConnection does not follow redirects that switch protocol, which
     * findRedirectLocation then handles.
     */
    public final HttpURLConnection openConnection(String urlStr) throws IOException {
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConn;
        URL url = new URL(urlStr);

        if (url.getProtocol().toLowerCase().equals("https")) {
            SSLSocketFactory trustFactory = setupTrustAllCertificates();
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            urlConn = httpsConn;
            if (trustFactory != null) {
                httpsConn.setSSLSocketFactory(trustFactory);
            }
            // The custom verifier is installed only when an OpenSSL host name is configured and
            // the URL's host matches it. It then accepts any host name for which isOpenSSLHostName
            // returns true.
            if (!TextUtils.isEmpty(CommonLibHandler.getInstance().getOpenSSLHostName()) && CommonLibHandler.getInstance().isOpenSSLHostName(url.getHost())) {
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return CommonLibHandler.getInstance().isOpenSSLHostName(hostname);
                    }
                });
            }
        } else {
            urlConn = (HttpURLConnection) url.openConnection();
        }

        urlConn.setRequestMethod("GET");
        urlConn.setConnectTimeout(connectTimeout);
        urlConn.setReadTimeout(readTimeout);

        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.connect();

        return urlConn;
    }

    /**
     * Makes up to three attempts. 200 and 206 are returned, and any other code besides 5xx, 403
     * and 404 is also returned, including redirects for the caller to follow. The IOExceptions
     * raised for 5xx, 403 and 404 are caught by the handler below and counted as attempts. Waits
     * are 2000 ms and then 3000 ms. After the third failure the error is reported and an
     * IOException is thrown, so the 16000 ms cap is never reached.
     */
    public final HttpURLConnection connectWithRetry(String urlStr, long startByte) throws IOException {
        int retryCount = 0;
        long backoffTime = 2000;

        while (retryCount < maxRetries) {
            try {
                HttpURLConnection conn = openRangeConnection(urlStr, startByte);
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    return conn;
                } else {
                    if (responseCode >= 500 && responseCode < 600) {
                        throw new IOException("Server error: " + responseCode);
                    } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        Log.e("Download", "Non-retriable error (403/404) at attempt " + (retryCount + 1) + " for URL: " + urlStr);
                        throw new IOException("Non-retriable error: " + responseCode);
                    } else {
                        Log.e("Download", "Unexpected HTTP response: " + responseCode);
                        return conn;
                    }
                }
            } catch (SocketTimeoutException | EOFException e) {
                Log.e("Download", "Timeout or EOF error. Retrying... Attempt: " + (retryCount + 1), e);
            } catch (IOException e) {
                Log.e("Download", "Network error. Retrying... Attempt: " + (retryCount + 1), e);
            }

            retryCount++;
            if (retryCount >= maxRetries) {
                Log.e("Download", "Max retry attempts reached. Calling processResUpdateError().");
                processResUpdateError();
                throw new IOException("Max retry attempts reached: " + maxRetries);
            }

            try {
                Thread.sleep(backoffTime);
                backoffTime = Math.min((long) (backoffTime * 1.5), 16000);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                throw new IOException("Thread interrupted during backoff", ie);
            }
        }
        return null;
    }

    /**
     * Same connection setup as openConnection, plus "Connection: close". When startByte is
     * positive it also sends a Range header, so 5000 becomes "bytes=5000-" and the server may
     * answer 206 with the rest.
     */
    public final HttpURLConnection openRangeConnection(String urlStr, long startByte) throws IOException {
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConn;
        URL url = new URL(urlStr);

        if (url.getProtocol().toLowerCase().equals("https")) {
            SSLSocketFactory trustFactory = setupTrustAllCertificates();
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            urlConn = httpsConn;
            if (trustFactory != null) {
                httpsConn.setSSLSocketFactory(trustFactory);
            }
            if (!TextUtils.isEmpty(CommonLibHandler.getInstance().getOpenSSLHostName()) && CommonLibHandler.getInstance().isOpenSSLHostName(url.getHost())) {
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return CommonLibHandler.getInstance().isOpenSSLHostName(hostname);
                    }
                });
            }
        } else {
            urlConn = (HttpURLConnection) url.openConnection();
        }

        urlConn.setRequestMethod("GET");
        urlConn.setConnectTimeout(connectTimeout);
        urlConn.setReadTimeout(readTimeout);

        urlConn.setRequestProperty("Connection", "close");

        if (startByte > 0) {
            urlConn.setRequestProperty("Range", "bytes=" + startByte + "-");
            Log.i("getConnection", "Resuming download from byte: " + startByte);
        }

        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.connect();

        return urlConn;
    }

    /**
     * Synchronized on the manager, so file threads finishing together are serialised. It returns
     * quietly while any file of the current group lacks "done". Because currentGroupIndex is
     * incremented inside the lock, a later caller checks the newly started group instead of
     * advancing twice.
     */
    public final synchronized void handleGroupDone(JSONObject fileJson) {
        try {
            JSONArray files = resourceGroups[(currentGroupIndex - 1)].getJSONArray("files");
            for (int i = 0; i < files.length(); ++i) {
                if (files.getJSONObject(i).isNull("done") || !files.getJSONObject(i).getBoolean("done")) {
                    PLog.i("UpdateResource RES", "Resource download is not finished.");
                    return;
                }
            }

            JSONObject groupInfo = resourceGroups[(currentGroupIndex - 1)];

            PLog.i("UpdateResource RES", "Resource download is successed!!");

            String sRoleId = (groupInfo.has("role_id") ? groupInfo.getString("role_id") : null);

            if (currentGroupIndex < resourceGroups.length) {
                new GroupDownloadThread(resourceGroups[(currentGroupIndex++)]).start();
            } else {
                // A last group without "version" throws here. That is caught below and turned into
                // an update error.
                callBack.onSuccess(groupInfo.getString("version"), sRoleId);

                if (callBack != null) {
                    callBack.onProgress(100, 100, 0, 100);
                    callBack.onSuccess();

                    String sResourceUpdateCacheClearYn = CommonLibUtil.getVariableFromStorage("KEY_RESOURCE_UPDATE_CACHE_CLEAR", activity);
                    // A missing setting defaults to clearing. Only a value that is "true" ignoring
                    // case enables the clear.
                    if (TextUtils.isEmpty(sResourceUpdateCacheClearYn)) sResourceUpdateCacheClearYn="true";

                    if (!TextUtils.isEmpty(sResourceUpdateCacheClearYn) && Boolean.valueOf(sResourceUpdateCacheClearYn.toLowerCase())) {
                        // A null directory makes deleteDirectory use the application's cache
                        // directory.
                        deleteDirectory(activity, null);

                        if (this.activity instanceof MainActivity) {
                            final MainActivity activity = (MainActivity) this.activity;
                            // WebView calls must run on the UI thread. Each is wrapped separately,
                            // so a failure in clearCache does not skip clearFormData.
                            activity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    try{
                                        activity.getWebView().clearCache(true);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        activity.getWebView().clearFormData();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            processResUpdateError();
            PLog.i("UpdateResource RES", "httpUpdateCallBack.onFail #4");
        }
    }

    /**
     * Recursively deletes the files under dir, or under the context's cache directory when dir is
     * null. Subdirectories are emptied but left in place. A file that cannot be deleted is logged,
     * and the rest are still processed.
     */
    public final void deleteDirectory(Context context, File dir) {
        if (dir == null) {
            dir = context.getCacheDir();
        }

        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null ) {
                for (File file : files) {
                    try {
                        if (file.isDirectory()) {
                            deleteDirectory(context, file);
                        } else {
                            boolean deleted = file.delete();
                            if (!deleted) {
                                Logger.e("Failed to delete file: " + file.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("Error while deleting file: " + file.getAbsolutePath() + ", " + e);
                    }
                }
            }
        }
    }

    /**
     * Reads the response code. For 301, 302 or 307 with a non-empty Location header it returns
     * that header as given. Every other case, including I/O errors, returns null, which ends the
     * caller's redirect loop.
     */
    public final String findRedirectLocation(HttpURLConnection urlConn) {
        if (urlConn == null) return null;
        try {
            int responseCode = urlConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == 307) {
                String redirectUrl = urlConn.getHeaderField("Location");
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    Logger.e("Redirect detected: " + responseCode + " -> " + redirectUrl);
                    return redirectUrl;
                }
            }
        } catch (SocketTimeoutException e) {
            Log.e("Redirect", "Timeout while checking redirect: " + e.getMessage());
        } catch (EOFException e) {
            Log.e("Redirect", "Unexpected end of stream while checking redirect: " + e.getMessage());
        } catch (IOException e) {
            Log.e("Redirect", "Error while checking redirect: " + e.getMessage());
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Unpacks each entry under new_unzip_path. It returns false if the failure flag is set or if
     * any entry throws. An entry whose path resolves outside the target directory throws, is
     * caught, and also yields false. Writing "x.js.enc" deletes an existing "x.js", and writing
     * "x.js" deletes an existing "x.js.enc", so only the latest form of each resource remains.
     */
    public final boolean extractArchive(InputStream new_jar_file, File new_unzip_path) throws IOException {
        ZipInputStreamM zipInputStream = new ZipInputStreamM(new_jar_file);
        for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
            if (isFailAppUpdating) return false;
            try {
                String fileNameToUnzip = zipEntry.getName();
                // Entry names are compared with "res/" plus the configured start page name. A
                // match tells the handler that the start page changed.
                if(fileNameToUnzip.equals("res/"+CommonLibHandler.getInstance().g_strStartPageName)){
                    CommonLibHandler.getInstance().startPageUpdateFlag = true;
                    Log.e("startPageUpdateFlag:","startPageUpdateFlag = true");
                }
                PLog.i("UpdateResource RES", "fileNameToUnzip => [ " + fileNameToUnzip + " ]");

                File unzipFile = new File(new_unzip_path, fileNameToUnzip);
                if (!isInsideDirectory(new_unzip_path, unzipFile)) {
                    throw new IOException("Entry is outside of the target dir: " + fileNameToUnzip);
                }
                if (zipEntry.isDirectory()) {
                    unzipFile.mkdir();
                } else {
                    File parentDir = new File(unzipFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    writeEntryToFile(zipInputStream, unzipFile);
                    if (fileNameToUnzip.contains(".enc")) {
                        String removeFile = fileNameToUnzip.replace(".enc", "");
                        File delFile = new File(new_unzip_path, removeFile);
                        if (delFile.exists() && isInsideDirectory(new_unzip_path, delFile)) {
                            delFile.delete();
                            Logger.i(delFile.getName() + "  deleted");
                        }
                    } else {
                        String encFileName = fileNameToUnzip + ".enc";
                        File delFile = new File(new_unzip_path, encFileName);
                        if (delFile.exists() && isInsideDirectory(new_unzip_path, delFile)) {
                            delFile.delete();
                            Logger.i(delFile.getName() + "  deleted");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                zipInputStream.close();
                return false;
            }
        }
        zipInputStream.close();
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * keeps "/d/res" from matching "/d/resx/f".
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(basePrefix);
    }

    /**
     * Copies from zipStream until read returns -1, in 10 KB chunks. An exception during the copy
     * is printed and swallowed, the streams are flushed and closed in finally, and the file is
     * returned regardless.
     */
    public final File writeEntryToFile(ZipInputStreamM zipStream, File unzipFile) throws IOException {
        FileOutputStream outStream = null;
        BufferedOutputStream outBuff = null;
        byte[] byteBuffer = new byte[zipBufferSize];
        try {
            outStream = new FileOutputStream(unzipFile);
            outBuff = new BufferedOutputStream(outStream);
            int bytesRead;
            while ((bytesRead = zipStream.read(byteBuffer)) != -1) {
                outBuff.write(byteBuffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            outBuff.flush();
            if (outStream != null) outStream.close();
            outBuff.close();
        }

        return unzipFile;
    }

}
