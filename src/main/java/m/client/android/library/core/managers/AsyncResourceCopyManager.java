/*
 * Copies an asset file or asset folder tree into app storage on its own thread, reporting through
 * a ResourceCopyCallBack. The constructor checks the paths, removes a trailing separator from the
 * source, and sets totalSize from the caller's size or by summing asset sizes with measureAssets.
 * run picks internal storage, or external files storage, by free space and sets basePath to it. It
 * then calls copyAsset, which uses copyStream for a file and copyAssetDir for a folder; copyStream
 * moves the shared progress counters. A name containing "." is treated as a file and any other
 * name as a folder.
 */
package m.client.android.library.core.managers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.DeviceMemoryStatusUtil;
import m.client.android.library.core.utils.PLog;

public class AsyncResourceCopyManager extends Thread {

    /**
     * Saved by run under CF_DEFAULT_DOCUMENT_LOCATION to record which storage received the copy.
     */
    public final String internalTag = "INT";
    public final String externalTag = "EXT";
    /**
     * Passed to onFail when no storage has room. An exception during the copy is reported with
     * "FAIL" instead.
     */
    public final String extMemNotAvailCode = "EXT_MEM_NOT_AVAIL";
    public final String insufficientMemoryCode = "INSUFFICIENT_MEMORY";

    public Context context = null;
    public ResourceCopyCallBack callBack = null;

    public static final int BUFFER_SIZE = 1024 * 10;

    /**
     * Set in run before any copy starts. Every target path is appended to it, so the copy methods
     * depend on run having chosen it.
     */
    public String basePath = null;
    public String sourcePath = "res";
    public String targetPath = "";

    public String externalDir = null;

    public String separator = File.separator;

    /**
     * Accumulates across the recursive measureAssets calls and is never reset, so measuring a
     * second time adds to the earlier total.
     */
    public int countedSize = 0;
    public double totalSize = 0;
    public double remainingSize = 0;
    public double copiedSize = 0;
    public double progressPercent = 0;

    /**
     * Writes the stream to basePath + relativePath in chunks of up to 10 KB and reports after
     * every chunk. With totalSize 20480 and a first read of 10240 bytes, copiedSize becomes 10240,
     * remainingSize 10240 and progressPercent 50. The clamp keeps the percentage at 100 when a
     * caller-given size is smaller than the bytes actually copied.
     */
    public final void copyStream(InputStream in, String relativePath) throws IOException {
        BufferedInputStream inStream = new BufferedInputStream(in);
        FileOutputStream outStream = new FileOutputStream(basePath + relativePath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outStream);

        byte[] buffer = new byte[BUFFER_SIZE];
        int readByte = -1;
        while ((readByte = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            bufferedOutputStream.write(buffer, 0, readByte);
            copiedSize += readByte;
            remainingSize = totalSize - copiedSize;
            progressPercent = ((copiedSize / totalSize) * 100);
            if (progressPercent > 100) {
                progressPercent = 100;
            }

            if (callBack != null) {
                callBack.onProgress(relativePath, (int) totalSize, readByte, (int) remainingSize, (int) progressPercent);
            }
        }

        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        inStream.close();

    }

    /**
     * Recurses through an asset folder, creating each subfolder under basePath before descending
     * into it. When targetPath itself contains ".", child names are not appended, so every file is
     * written to that same target path.
     */
    public final void copyAssetDir(String sourcePath, String targetPath) throws IOException {

        /* get the List of Files from the Asset directory */
        AssetManager manager = context.getAssets();
        for (String tmpStr : manager.list(sourcePath)) {
            String pathStr = sourcePath + separator + tmpStr;
            String targetPathStr = targetPath;

            if (!targetPath.contains(".")) {
                targetPathStr += separator + tmpStr;
            }

            if (tmpStr.contains(".")) { // It's File
                copyStream(manager.open(pathStr, AssetManager.ACCESS_BUFFER), targetPathStr);
            } else { // It's Folder
                new File(basePath + targetPathStr).mkdir();
                copyAssetDir(pathStr, targetPathStr);
            }
        }
    }

    /**
     * For a file, a target without "." is treated as a folder: it is created and the source file
     * name appended. So "res/www/index.html" with target "www" writes basePath + "www/index.html".
     * A target with "." is used as the file path after creating its parent folder. The final
     * onProgress reports 100% once the whole copy is done.
     */
    public final void copyAsset(String sourcePath, String targetPath) throws Exception {
        if (sourcePath.contains(".")) {
            // It's a File
            AssetManager manager = context.getAssets();
            String fileName = "";

            fileName = sourcePath.substring(sourcePath.lastIndexOf(separator) + 1);
            if (!targetPath.contains(".")) {
                new File(basePath + targetPath).mkdirs();
                targetPath = targetPath + separator + fileName;
            } else {
                String tmpPath = targetPath.substring(0, targetPath.lastIndexOf(separator));
                new File(basePath + tmpPath).mkdirs();
            }

            copyStream(manager.open(sourcePath, AssetManager.ACCESS_BUFFER), targetPath);
        } else {
            // It's a Directory
            new File(basePath + targetPath).mkdirs();
            copyAssetDir(sourcePath, targetPath);
        }
        if (callBack != null) {
            callBack.onProgress("", (int) totalSize, 0, 0, 100);
        }
    }

    /**
     * Adds InputStream.available() of each asset file to countedSize as its size, walking folders
     * recursively.
     */
    public final int measureAssets(String sourcePath) throws IOException {
        AssetManager manager = context.getAssets();
        if (sourcePath.contains(".")) {
            // It's a File
            InputStream in = manager.open(sourcePath);
            countedSize += in.available();
            in.close();
        } else {
            // It's a Directory
            for (String tmpStr : manager.list(sourcePath)) {
                String pathStr = sourcePath + separator + tmpStr;
                if (tmpStr.contains(".")) { // It's File
                    InputStream in = manager.open(pathStr);
                    countedSize += in.available();
                    in.close();
                } else { // It's Folder
                    measureAssets(pathStr);
                }
            }
        }
        return countedSize;
    }

    /**
     * An empty source calls onFail and returns early, leaving totalSize at 0. A null target calls
     * onFail but construction continues. A trailing separator is removed, so "res/" becomes "res".
     */
    public AsyncResourceCopyManager(Context context, String sourcePath, String targetPath, int size, ResourceCopyCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        if (sourcePath == null || sourcePath.trim().equals("")) {
            PLog.e("", "Source path is empty!!");
            this.callBack.onFail("FAIL", null);
            return;
        }

        if (targetPath == null) {
            PLog.e("", "Target path is empty!!");
            this.callBack.onFail("FAIL", null);
        }

        externalDir = CommonLibHandler.getInstance().getExternalFilesDir() + separator;

        if (sourcePath.substring(sourcePath.length() - 1).equals(separator)) {
            sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
        }
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        try {

            // A positive size is trusted as the total and skips measuring the assets.
            if (size > 0) {
                totalSize = size; // 전체사이즈값을 넣은경우.
            } else /* 실제 계산이 필요한경우. */{
                totalSize = measureAssets(sourcePath);
            }

        } catch (Exception e) {
            this.callBack.onFail("FAIL", null);
        }
    }

    /**
     * Copies only where free space is more than 1.5 times totalSize, with internal storage
     * preferred; a 10 MB total needs over 15 MB free. Any exception from the copy turns the result
     * into "FAIL" with that exception. Callbacks are skipped entirely when callBack is null.
     */
    @Override
    public void run() {
        String resultCode = "FAIL";
        String tag = internalTag;
        Boolean success = true;
        Exception exception = null;
        try {

            // 사용 가능한 메모리 크기를 구함.
            long internalSize = DeviceMemoryStatusUtil.getAvailableInternalMemorySize();
            long ExternalMemory = DeviceMemoryStatusUtil.getAvailableExternalMemorySize();

            if (internalSize > (totalSize * 1.5)) {
                basePath = context.getFilesDir() + separator;
                copyAsset(sourcePath, targetPath);
            } else if (ExternalMemory > (totalSize * 1.5) && DeviceMemoryStatusUtil.externalMemoryAvailable()) {
                if (DeviceMemoryStatusUtil.externalMemoryAvailable()) {
                    basePath = externalDir;
                    tag = externalTag;
                    copyAsset(sourcePath, targetPath);
                } else {
                    success = false;
                    resultCode = extMemNotAvailCode;
                }
            } else {
                success = false;
                resultCode = insufficientMemoryCode;
            }

        } catch (Exception e) {
            exception = e;
            success = false;
        }

        if (callBack != null) {
            if (success) {
                CommonLibUtil.setConfigInfomation("CF_DEFAULT_DOCUMENT_LOCATION", tag, context);
                callBack.onSuccess();
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                callBack.onFail(resultCode, exception);
            }
        }
    }

    /**
     * Only onSuccess must be implemented. onFail prints the exception by default, and onProgress
     * does nothing. onProgress gets the size of the last chunk as currentCopySize, not a running
     * total.
     */
    public static abstract class ResourceCopyCallBack {
        public abstract void onSuccess();

        public void onFail(String resultCode, Exception e) {
            PLog.printTrace(e);
        }

        public void onProgress(String currentFilePath, int totalSize, int currentCopySize, int remainingSize, int percentage) {

        }
    }
}
