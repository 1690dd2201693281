/*
 * Copies the bundled "res" asset tree into the app's files directory on external storage and
 * reports progress, success or failure through a ResourceCopyCallBack. startCopyResourceFile is
 * the entry point: it checks free internal space against 1.5 times the expected size and sets
 * targetDir. copyResources then creates the root folder, and copyAssetDir walks the assets
 * recursively, passing each file to copyStream. The byte counters are fields that copyStream
 * updates and never resets, so each instance suits one copy run. unzip separately extracts a zip
 * stream into a directory and reports progress against the same totalSize.
 */
package m.client.android.library.core.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.DeviceMemoryStatusUtil;
import m.client.android.library.core.utils.PLog;

public class SyncResourceCopyManager {
    /**
     * Each read and write moves at most 10 KiB, which also caps the byte count in each progress
     * report.
     */
    public static final int BUFFER_SIZE = 10*1024;
    /**
     * Set in the constructor to a path such as /Android/data/<package>/files/, which is appended
     * to the external storage root.
     */
    public String dataPath = null;
    public final String internalType = "INT";
    public final String externalType = "EXT";
    public final String externalMemNotAvail = "EXT_MEM_NOT_AVAIL";
    public final String insufficientMemory = "INSUFFICIENT_MEMORY";

    public Context context = null;
    public ResourceCopyCallBack callBack = null;
    /**
     * Set by startCopyResourceFile before any copy; file paths are concatenated directly onto it,
     * so it must end with a separator.
     */
    public String targetDir = null;

    public final String orgResFileName = "OrgResFile.ogg";

    /**
     * Byte counters are floats so the percent calculation does not use integer division.
     */
    public float totalSize = 0;
    public float remainingSize = 0;
    public float copiedSize = 0;
    public float percent = 0;


    public SyncResourceCopyManager(Context context, long totalSize, ResourceCopyCallBack resCopyCallBackObj){
        this.dataPath = "/Android/data/" + context.getPackageName() + "/files/";
        callBack = resCopyCallBackObj;
        this.totalSize = totalSize;
        this.context = context;
    }

    /**
     * Writes to targetDir plus the given relative asset path, whose parent folder must already
     * exist.
     */
    public final void copyStream(InputStream oInInputStream, String strFileName) throws IOException{
        BufferedInputStream bis = new BufferedInputStream(oInInputStream);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir + strFileName));

        int readCount;
        byte[] buffer = new byte[BUFFER_SIZE];

        while( (readCount = bis.read(buffer, 0, BUFFER_SIZE)) != -1 ){
            bos.write(buffer, 0, readCount);
            copiedSize += readCount;
            remainingSize = totalSize - copiedSize;
            // Percent is based on twice the copied bytes: with totalSize 1000 and 250 bytes copied
            // it is 50, and it is clamped to 100 from 500 bytes on; a totalSize of 0 gives an
            // infinite ratio, which the clamp also turns into 100.
            percent = ( (copiedSize*2) / totalSize * 100);

            if(percent > 100F)
                percent = 100F;

            if(callBack != null){
                callBack.onProgress(
                        CommonLibUtil.getResourceString(context, "mp_resource_is_copying"),
                        (int)totalSize,
                        readCount,
                        (int)remainingSize,
                        (int)percent
                );
            }
        }
        // Flushing before close pushes the last buffered chunk into the file.
        bos.flush();
        bos.close();
    }

    /**
     * Asset names containing a dot are treated as files and copied; names without one are treated
     * as folders, created under targetDir and walked recursively.
     */
    public final void copyAssetDir(String dirPath) throws IOException{
        AssetManager assetManager = context.getAssets();
        String[] filesNames = assetManager.list(dirPath);
        InputStream oIS;
        String strFilePath;
        for(String strFileName : filesNames){
            strFilePath = dirPath + File.separator + strFileName;
            Log.e("SyncResourceCopyManager_filePath::", strFilePath);
            if(strFileName.contains(".")){
                oIS = assetManager.open(strFilePath, AssetManager.ACCESS_BUFFER);

                copyStream(oIS, strFilePath);
            }else{
                // mkdir creates only one level, which is enough because the walk creates each
                // parent before visiting its children, starting from the mkdirs in copyResources.
                File oTmpDir = new File(targetDir + strFilePath);
                oTmpDir.mkdir();
                copyAssetDir(strFilePath);
            }
        }
    }

    /**
     * mkdirs creates the whole path to the root folder. The final progress report always shows 100
     * percent and zero remaining, whatever the counters hold.
     */
    public final void copyResources(String resourceDirPathName) throws Exception{
        (new File(targetDir + resourceDirPathName)).mkdirs();

        copyAssetDir(resourceDirPathName);

        if(callBack != null)
            callBack.onProgress(CommonLibUtil.getResourceString(context, "mp_resource_copy_is_completed"),
                                                    (int)totalSize,
                                                    0,
                                                    0,
                                                    100
                                                );
    }

    /**
     * Runs on the calling thread, and the outcome goes only to the callback, so nothing is
     * reported when callBack is null.
     */
    public void startCopyResourceFile(){
        boolean bRet = true;
        Exception resException = null;

        String savingMemoryType = internalType;

        String strFailReason = "FAIL";
        try{
            final long availableInternalMemorySize = DeviceMemoryStatusUtil.getAvailableInternalMemorySize();
            final long availableExternalMemorySize = DeviceMemoryStatusUtil.getAvailableExternalMemorySize();

            // Needs free internal memory above 1.5 times the expected size, for example more than
            // 15,000,000 bytes for a 10,000,000 byte total.
            if(availableInternalMemorySize > totalSize*1.5){
                if(DeviceMemoryStatusUtil.externalMemoryAvailable()){
                    savingMemoryType = externalType;
                    targetDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dataPath;
                    copyResources("res");
                }else{
                    strFailReason = externalMemNotAvail;
                    bRet = false;
                }
            }else{
                strFailReason = insufficientMemory;
                bRet = false;
            }
        }catch (Exception e){
            bRet = false;
            resException = e;
        }

        Log.e("ResCopyCallBackObj::", String.valueOf(callBack));
        if(callBack != null) {
            if (bRet) {
                Log.e("savingMemoryType::", savingMemoryType);
                // On this branch the saved type is always EXT. It is persisted as the default
                // document location before success is reported.
                CommonLibUtil.setConfigInfomation("CF_DEFAULT_DOCUMENT_LOCATION", savingMemoryType, context);
                callBack.onSuccess();
            } else {
                try{
                    Thread.sleep(100);
                }catch (Exception oException){}
                callBack.onFail(strFailReason, resException);
            }
        }
    }
    /**
     * Extracts entries under destDir and stops at the first entry that resolves outside destDir or
     * fails to write, returning false; entries already written stay on disk.
     */
    public final boolean unzip(InputStream oInInputStream, File destDir) throws IOException{
        ZipInputStream zis = new ZipInputStream(oInInputStream);
        // progress of this unzip only; the copy counters are not touched
        float unzippedSize = 0;
        boolean bRet = true;

        String destPath = destDir.getCanonicalPath();
        // Canonical paths resolve ".." segments, so an entry named ../x is refused. The trailing
        // separator keeps a sibling such as /data/out2 from counting as inside /data/out.
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;

        ZipEntry entry;
        String strFileName;
        while((entry = zis.getNextEntry()) != null){
            strFileName = entry.getName();
            File oTmpFile = new File(destDir, strFileName);
            String entryPath = oTmpFile.getCanonicalPath();
            if(!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)){
                bRet = false;
                break;
            }
            // Directory entries create one level; file entries create any missing parent chain
            // below, so files listed before their folders still extract.
            if(entry.isDirectory()){
                oTmpFile.mkdir();
                continue;
            }

            File parentMakeDir = new File(oTmpFile.getParent());
            if(!parentMakeDir.exists())
                parentMakeDir.mkdirs();

            FileOutputStream oFOS = null;
            try{
                try{
                    oFOS = new FileOutputStream(oTmpFile);
                    // Progress messages use the bare file name rather than the entry path.
                    strFileName = oTmpFile.getName();

                    int readCount;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    while((readCount = zis.read(buffer)) != -1){
                        oFOS.write(buffer,0, readCount);
                        unzippedSize += (float) readCount;

                        float unzipRemaining = totalSize - unzippedSize;
                        // Unlike copyStream, this percent is not doubled or clamped: 500 of 1000
                        // bytes gives 50.
                        float unzipPercent = unzippedSize / totalSize * 100;
                        if(callBack != null){
                            callBack.onProgress(strFileName,
                                            (int) totalSize,
                                            readCount,
                                            (int) unzipRemaining,
                                            (int) unzipPercent
                                        );
                        }
                    }
                }finally {
                    if(oFOS != null)
                        oFOS.close();
                }
            }catch (Exception e){
                PLog.printTrace(e);
                bRet = false;
                break;
            }
        }
        // Closing the zip stream also closes the caller's input stream.
        zis.close();

        return bRet;
    }


    /**
     * Subclasses must implement only onSuccess. By default onFail passes the exception to PLog,
     * and that exception is null for size or storage failures; onProgress does nothing.
     */
    public static abstract class ResourceCopyCallBack{
        public abstract void onSuccess();
        public void onFail(String failInfo, Exception oException){
            PLog.printTrace(oException);
        }
        public void onProgress(String message, int totalSize, int copiedSize, int remainingSize, int percentage){};
    }
}
