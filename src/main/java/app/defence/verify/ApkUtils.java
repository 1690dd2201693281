/*
 * Provides static helpers for hashing the installed APK, computing file digests, managing files
 * under an external-storage folder and backing up the APKs of selected installed apps.
 * getApkFileHash opens the APK and checks that it has a manifest. It then folds entry sizes and
 * hash codes into one int with computeEntryChecksum and turns that int into a Base64 SHA-1 string
 * with hashInt. startBackup fills the shared static fields packageManager and installedApps,
 * filters apps through collectDownloadedApps and copies their APKs on a new thread with
 * BackupTask. Most failures are logged and turned into an empty string or null, and ApkException
 * carries a typed reason where one is thrown.
 */
package app.defence.verify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import app.crypto.LordaraCrypto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;

public class ApkUtils {
    /**
     * Computed once at class load from the external storage directory; the backup folder and
     * getStorageDir build on it, and the trailing slash lets names be appended directly.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory() + "/exafemanager/";
    public static final String backupDir = storageRoot + "AppBackup/";

    public static final int BUFFER_LENGTH = 128;

    public static String getPackageName(Context context) throws Exception {
        return context.getPackageName();
    }

    /**
     * Checked exception whose errorType is set only by create; both public constructors leave it
     * null.
     */
    public static class ApkException extends Exception {
        public static final long serialVersionUID = 6796836839897143903L;

        /**
         * Each constant carries a fixed English message that create puts at the start of the
         * detail message.
         */
        public static enum ApkErrorType {
            WrongAPKFormat("Wrong APK file format."), ReadFail("APK file read failed."), WrongCert(
                    "Wrong certificate. Certificate verified failed."), ForgeryAPK(
                    "Wrong certificate. This package is suspected with forgery apk.");

            public static String getMessage(ApkErrorType errorType) {
                return errorType.message;
            }

            public String message;

            private ApkErrorType(String msg) {
                message = msg;
            }
        }

        public ApkErrorType errorType;

        public ApkErrorType getErrorType() {
            return errorType;
        }

        public ApkException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ApkException(String detailMessage) {
            super(detailMessage);
        }

        /**
         * Builds the message as the type's text plus the extra text in parentheses, e.g. ReadFail
         * with "my.pkg" gives "APK file read failed. (my.pkg)", and attaches the cause only when
         * one is given.
         */
        public static ApkException create(ApkErrorType errorType, String additionalMessage, Throwable throwable) {
            String detailMessage = ApkErrorType.getMessage(errorType);
            detailMessage += " (" + additionalMessage + ")";
            ApkException e;
            if (throwable == null) {
                e = new ApkException(detailMessage);
            } else {
                e = new ApkException(detailMessage, throwable);
            }
            e.errorType = errorType;
            return e;
        }
    }

    /**
     * Folds every file entry outside META-INF, except names containing .DS_Store or
     * AndroidManifest, into one number. Sizes add into a long and entry hash codes into an int
     * that wraps on overflow, and the total is cast to int at the end. For example, entries of
     * size 100 and 50 with hash codes 7 and -3 give 150 + 4 = 154. An entry whose size is unknown
     * reports -1 and lowers the total.
     */
    public static int computeEntryChecksum(JarFile jarFile) throws ApkException {
        int sum = 0;
        long totalSize = 0;
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();

            /* 파일만 처리하며, 메타데이터(META-INF), .DS_Store, AndroidManifest 항목은 제외. */
            if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/") && !entry.getName().contains(".DS_Store") && !entry.getName().contains("AndroidManifest")) {
                totalSize += entry.getSize();
                sum += entry.hashCode();
            }
        }
        return (int) (totalSize + sum);
    }

    /**
     * Matches any name ending in "apk", with or without a dot before it, so "xapk" also matches;
     * returns null when the folder cannot be listed.
     */
    public final File[] listApkFiles(File locationFolder) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("apk");
            }
        };
        return locationFolder.listFiles(filter);
    }

    public static String getStorageDir() {
        return ApkUtils.storageRoot;
    }

    /**
     * Looks up this package's own PackageInfo; an exception from the lookup propagates to the
     * caller.
     */
    public static String getDataDir(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
    }

    /**
     * Deletes only regular files; directories and missing paths are left alone, and the result of
     * delete is not checked.
     */
    public static void deleteFile(String uri) {
        File file = new File(uri);
        if (file.isFile()) {
            file.delete();
        }
    }


    /**
     * Splits the int into four big-endian bytes (258 becomes 00 00 01 02), hashes them with SHA-1
     * and Base64-encodes the digest through LordaraCrypto; returns an empty string if SHA-1 is
     * unavailable.
     */
    public static String hashInt(int number) throws CertificateEncodingException, ExafeException {
        byte[] numberBytes =
                {(byte) (number >> 24 & 0xFF), (byte) (number >> 16 & 0xFF), (byte) (number >> 8 & 0xFF), (byte) (number & 0xFF)};

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(numberBytes);
            byte[] digested = md.digest();
            return LordaraCrypto.encodeBase64(digested);
        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
        }
        return "";
    }


    /**
     * Hashes the certificate's DER encoding with SHA-1 and Base64-encodes it; an encoding failure
     * propagates, while a missing SHA-1 provider yields an empty string.
     */
    public static String getCertificateHash(Certificate cert) throws CertificateEncodingException, ExafeException {
        byte[] cert_der = cert.getEncoded();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(cert_der);
            byte[] digested = md.digest();
            return LordaraCrypto.encodeBase64(digested);
        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
        }
        return "";
    }


    /**
     * Opens the APK at the path from ApkPathProvider and returns hashInt of computeEntryChecksum,
     * so the result depends on entry sizes and hash codes rather than on reading file data. The
     * context is used only to name the package in error messages.
     */
    public static String getApkFileHash(Context context) throws Exception {
        String apkHash = "";
        JarFile jarFile = null;

        try {
            jarFile = new JarFile(ApkPathProvider.getApkPath());
            // A missing manifest is reported as WrongAPKFormat; since that is not an IOException
            // it skips the catches below and reaches the caller after finally closes the jar.
            if (jarFile.getJarEntry("AndroidManifest.xml") == null) {
                throw ApkException.create(ApkException.ApkErrorType.WrongAPKFormat,
                        getPackageName(context), null);
            }
            int checksum = computeEntryChecksum(jarFile);
            apkHash = hashInt(checksum);
        } catch (IOException e) {
            throw ApkException.create(ApkException.ApkErrorType.ReadFail,
                    getPackageName(context), e);
        } catch (CertificateEncodingException e) {
            LogManager.printStackTrace(e);
        } catch (ExafeException e) {
            LogManager.printStackTrace(e);
        } finally {
            if (jarFile != null)
                jarFile.close();
        }
        return apkHash;
    }

    /**
     * Returns the file size in decimal, then the input stream's hashCode in decimal, then the MD5
     * digest in hex, all joined together; for example size 1024, stream hash 5 and digest 9f3…
     * give "102459f3…". The hex comes from BigInteger, so leading zero digits of the digest are
     * dropped. Any failure yields an empty string.
     */
    public static String getFileMd5(String filePath) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            long fileSize = f.length();
            InputStream is = new FileInputStream(f);
            byte[] buffer = new byte[8192];
            int read = 0;

            // Reads in 8 KB blocks until read returns -1 (or 0), feeding only the bytes actually
            // read into the digest.
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] md5sum = md.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String md5 = bigInt.toString(16);

            return String.valueOf(fileSize) + String.valueOf(is.hashCode()) + md5;

        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
        } catch (FileNotFoundException e) {
            LogManager.printStackTrace(e);
        } catch (IOException e) {
            LogManager.printStackTrace(e);
        }
        return "";
    }

    /**
     * Replaces the shared static list and package manager on each call, so packageManager must be
     * assigned before collectDownloadedApps reads it. The new thread receives the same list object
     * that collectDownloadedApps has just filled.
     */
    public static void startBackup(Context context, String downloadFolderString) {
        installedApps = new ArrayList<ApplicationInfo>();
        packageManager = context.getPackageManager();

        collectDownloadedApps(downloadFolderString);
        new Thread(new BackupTask(installedApps)).start();
    }

    /**
     * Returns null when either argument is null; otherwise returns what the entry reports, without
     * reading any of its data first.
     */
    public static Certificate[] getEntryCertificates(JarFile jarFile, JarEntry entry) throws ApkException {
        if (entry != null && jarFile != null) {
            return entry.getCertificates();
        }
        return null;
    }

    /**
     * Keeps apps that are neither system apps nor updated system apps, whose flags are non-zero,
     * and whose data directory path contains the given text as a substring. It depends on
     * startBackup having set packageManager and installedApps.
     */
    public static void collectDownloadedApps(String downloadFolderString) {
        for (ApplicationInfo appInfo : packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && appInfo.flags != 0) {
                String dir = appInfo.dataDir;
                if (dir.contains(downloadFolderString)) {
                    LogManager.debug("get_downloaded_apps: " + dir);
                    installedApps.add(appInfo);
                }
            }
        }
    }

    /**
     * Copies each given app's APK file into backupDir under its original file name, reusing one 1
     * KB buffer for every copy.
     */
    public static class BackupTask implements Runnable {
        public static final int BUFFER_SIZE = 1024;
        public byte[] buffer;
        public ArrayList<ApplicationInfo> apps;
        /**
         * Field initializers run before the constructor body, so this is already set when the
         * constructor checks it.
         */
        public File backupStorageLocation = new File(backupDir);

        /**
         * Creates the storage root if it is missing and then the backup folder inside it; mkdir
         * creates only one level, which is why the root is handled first. If the root and the
         * backup folder both exist, it returns early with nothing to create.
         */
        public BackupTask(ArrayList<ApplicationInfo> apps) {
            this.apps = apps;
            this.buffer = new byte[BUFFER_SIZE];

            File storageLocation = new File(ApkUtils.getStorageDir());
            if (!storageLocation.exists()) {
                storageLocation.mkdir();
            } else {
                if (backupStorageLocation.exists()) {
                    return;
                }
            }

            backupStorageLocation.mkdir();
        }

        @Override
        public void run() {
            for (int i = 0, len = apps.size(); i < len; i++) {
                String apkFileName = apps.get(i).sourceDir;
                // Keeps the text after the last slash, e.g. /data/app/x/base.apk gives base.apk,
                // so two apps with the same file name overwrite each other's backup.
                apkFileName = apkFileName.substring(apkFileName.lastIndexOf("/") + 1, apkFileName.length());

                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(apps.get(i).sourceDir));
                    out = new BufferedOutputStream(new FileOutputStream(backupDir + apkFileName));

                    // Copies until read reports end of stream, writing only the bytes read in each
                    // pass.
                    for (; ; ) {
                        int numRead = in.read(buffer, 0, buffer.length);
                        if (numRead == -1) {
                            break;
                        }
                        out.write(buffer, 0, numRead);
                    }
                    out.flush();
                    in.close();
                    out.close();
                } catch (FileNotFoundException e) {
                    LogManager.printStackTrace(e);
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
        }
    }

    public static String findFileOrNull(String filePath) {
        File f = new File(filePath);
        // 파일이 아니면 null을 반환한다.
        if (!f.isFile()) {
            return null;
        }
        return filePath;
    }

    /**
     * Deletes each regular file directly inside the folder and leaves subfolders and their
     * contents. Returns the name of the last file reached in listing order, or an empty string if
     * there were none; listFiles gives no guaranteed order.
     */
    public static String clearDirectory(String pathDir) {
        String result = "";
        File f = new File(pathDir);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
            } else {
                result = files[i].getName();
                files[i].delete();
            }
        }
        return result;
    }

    /**
     * Walks the folder the same way as clearDirectory but deletes nothing. It logs folder names in
     * angle brackets and returns the last file name in listing order, or null if the folder holds
     * no files.
     */
    public static String findLastFileName(String pathDir) {
        String result = null;
        File f = new File(pathDir);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                LogManager.debug("<" + files[i].getName() + ">");
            } else {
                result = files[i].getName();
                LogManager.debug("searchbyFileFilter : " + result);
            }
        }
        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * Shared state written by startBackup and read by collectDownloadedApps; a second startBackup
     * call replaces both.
     */
    public static ArrayList<ApplicationInfo> installedApps = null;
    public static PackageManager packageManager = null;
}
