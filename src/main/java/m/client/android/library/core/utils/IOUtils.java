package m.client.android.library.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import m.client.android.library.core.common.CommonLibHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *
 * URI_ASSETS        file:///android_asset/
 * SCHEME_ASSETS     app://
 * SCHEME_INTERNAL   doc://
 * SCHEME_EXTERNAL   ext://           external카드
 * STORAGE_PATH      /storage/...
 * SDCARD_PATH       /sdcard/...
 * MEDIA_LINK        /media.link
 * EXT_LINK          /ext.link
 * SCHEME_MEDIA      media://         media
 * MEDIA_PATH        /sdcard/media/   실제 파일저장 주소
 * </pre>
 */
public class IOUtils
{
    public static final String URI_ASSETS = "file:///android_asset";

    public static final String SCHEME_ASSETS = "app://";
    public static final String SCHEME_INTERNAL = "doc://";
    public static final String SCHEME_EXTERNAL = "ext://";
    public static final String SCHEME_MEDIA = "media://";

    public static final String MEDIA_LINK = "/media.link";
    public static final String EXT_LINK = "/ext.link";

    /**
     * Both paths are fixed at class load from the external storage directory.
     */
    public static final String MEDIA_ROOT_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/media";
    public static final String PUBLIC_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final int DEFAULT_DEPTH = 1;

    public static final String STR_SUCCESS = "SUCCESS";
    public static final String STR_FAIL = "FAIL";
    /**
     * The storage state is read once, at class load, and never refreshed, so getRealPath and
     * isFullPath use the state from that moment.
     */
    public static final String storageState = Environment.getExternalStorageState();

    /**
     * This runs the "mount" command once, at class load, and needs CommonLibHandler's application
     * context to be set by then. Mounts added later are not seen.
     */
    public static HashSet<String> externalMountPath = getExternalMounts(); // 외부 스토리지 MOUNT 경로

    public static AESUtil aesUtil;
    public static Cipher  cipher;

    /** asset folder에서의 파일정보를 가져옴
     *<pre>
     *  assets
     *      sub
     *          depth1
     *          depth1.txt
     *      sub.txt
     *  FILE_INFO_FORMAT
     *      STATUS          STATUS KEY
     *      ERROR           에러 타입
     *
     *      NAME            파일의 이름과 확장자
     *      CREATED         생성날짜
     *      UPDATED         마지막 작업 날짜
     *      SOURCE          URI
     *      PATH            가상경로
     *      ALIAS           SCHEME
     *      SIZE            파일의 사이즈
     *      COUNT           하위 목록 크기
     *      TYPE            DIR, FILE
     *      LIST            하위 목록
     *</pre>
     * @param context
     * @param fullpath
     * @return String
     */
    public static String getAssetFileInfo(Context context, String fullpath){
        // Depth 0 lists one level of children.
        return getAssetFileInfo(context, fullpath, 0);
    }

    /** asset folder에서의 파일정보를 가져옴
     *<pre>
     *  assets
     *      sub
     *          depth1
     *          depth1.txt
     *      sub.txt
     *  FILE_INFO_FORMAT
     *      STATUS          STATUS KEY
     *      ERROR           에러 타입
     *
     *      NAME            파일의 이름과 확장자
     *      CREATED         생성날짜
     *      UPDATED         마지막 작업 날짜
     *      SOURCE          URI
     *      PATH            가상경로
     *      ALIAS           SCHEME
     *      SIZE            파일의 사이즈
     *      COUNT           하위 목록 크기
     *      TYPE            DIR, FILE
     *      LIST            하위 목록
    */
    public static String getAssetFileInfo(Context context, String fullpath, int subChildDepth){
        AssetManager assetManager = context.getAssets();
        fullpath = IOUtils.makePathForAsset(fullpath);

        JSONObject fileinfo = new JSONObject();
        JSONArray filelist = new JSONArray();

        String[] list = {};

        String fileType = "";
        String status = STR_SUCCESS;
        String error = "OK";
        int fileSize = 0;

        try{
            // A path containing a dot anywhere is never listed, so it is only tried as a file.
            if(!fullpath.contains(".")) {
                list = assetManager.list(fullpath);
            }
        }catch(IOException e){
            e.printStackTrace();
        }

        // list() gives an empty array for a file, so an empty listing falls through to opening the
        // path as a file.
        if(list == null || list.length == 0){
            InputStream stream = null;
            try{
                stream = assetManager.open(fullpath);
            }catch(IOException e){
                error = e.toString();
                e.printStackTrace();
            }

            // IS FILE
            if(stream != null)
            {
                try{
                    fileSize = stream.available();
                }catch(IOException e){
                    e.printStackTrace();
                }
                fileType = "FILE";
                status = STR_SUCCESS;
            }
            else
            {
                fileType = "";
                status = STR_FAIL;
            }
            if (status.equals(STR_FAIL))
            {
                fileSize = 0;
            }
        }else {

            // Children are listed only while depth is below DEFAULT_DEPTH (1). A call at depth 0
            // lists one level, and the nested directory entries get a count but an empty list.
            if(list != null && list.length > 0 && subChildDepth < DEFAULT_DEPTH ) {

                for(int i = 0, l = list.length; i < l; i++) {

                    try{

                        JSONObject subFileInfo = new JSONObject(getAssetFileInfo(context, fullpath + File.separator + list[i], subChildDepth + 1));
                        filelist.put(subFileInfo);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                }
            }

            fileType = "DIR";
            status = STR_SUCCESS;
            // For a directory, fileSize holds the number of entries and is reported as "count".
            fileSize = list.length;
        }
        try {
            fileinfo.put("status", status);
            if (status.equalsIgnoreCase(STR_SUCCESS)) {
                // Assets expose no file times here, so created and updated are both the current
                // time.
                Date currentTime = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String strTime = sdf.format(currentTime);

                fileinfo.put("created", strTime);
                fileinfo.put("updated", strTime);

                String seperatorChar = File.separator;

                // source is the parent of the asset path. "www/css/a.css" gives name "a.css" and
                // source "www/css", which has no known prefix, so alias stays "www/css" and path
                // becomes "/www/css". A path with no separator, such as "index.html", keeps itself
                // as its source.
                String[] names = fullpath.split(seperatorChar);

                String source = fullpath.replace(seperatorChar+names[names.length-1], "");

                fileinfo.put("source", source);
                fileinfo.put("alias", getSchemeFromFullpath(source));
                fileinfo.put("path", getRelativePathFromFullpath(source));
                fileinfo.put("name", names[names.length - 1]);

                if(fileType.equalsIgnoreCase("FILE")) {
                    fileinfo.put("size", String.valueOf(fileSize));
                } else if (fileType.equalsIgnoreCase("DIR")) {
                    fileinfo.put("count", String.valueOf(fileSize));
                    fileinfo.put("list", filelist);
                }

                fileinfo.put("type", fileType);

            } else {
                fileinfo.put("error", error);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return fileinfo.toString();
    }





    /** 해당경로 하위의 자식파일의 정보를 가져옴
     *<pre>
     *  FILE_INFO_FORMAT
     *      STATUS      STATUS KEY
     *      ERROR        에러 타입
     *
     *
     *      NAME        파일의 이름과 확장자
     *      CREATED     생성날짜
     *      UPDATED     마지막 작업 날짜
     *      SOURCE      URI
     *      PATH        가상경로
     *      ALIAS       SCHEME
     *      SIZE        파일의 사이즈
     *      TYPE        DIR, FILE( DIR이라면 count, list 정보가 들어가야 함 )
     *      LIST        하위 목록 ( type이 DIR일때만 사용 )
     *
     * </pre>
     * @param fullpath
     */
    public static String getFileInfo(String fullpath){
        return getFileInfo(fullpath, 0);
    }

    /** 해당경로 하위의 자식파일의 정보를 가져옴
     *<pre>
     *   INFO_FORMAT
     *      status, error, created, updated, path, alias, source, name, type, size, count, list
     *      (*) DIR 인 경우 subChildDepth 가 DEFAULT_DEPTH 보다 작을 때만 하위 목록(list)을 채운다.
     * </pre>
     * @param fullpath
     */
    public static String getFileInfo(String fullpath, int subChildDepth){
        JSONObject fileinfo = new JSONObject();
        JSONArray filelist = new JSONArray();

        String status = STR_SUCCESS;
        String error = "OK";

        File file = new File(fullpath);
        boolean isExist = file.exists();

        String source = "";
        String alias = "";
        String uri = "";
        String size = "";
        String name = "";
        String strDate = "";

        if(isExist) {
            // Both created and updated come from lastModified, formatted in local time as
            // yyyyMMddHHmmss.
            Date today = new Date(file.lastModified());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

            strDate = dateFormat.format(today);

            source = file.getAbsolutePath();
            alias = getSchemeFromFullpath(source);
            uri = getRelativePathFromFullpath(source);
            name = file.getName();

            if(file.isFile()) {
                size = String.valueOf(file.length());

            }else if(file.isDirectory()){

                // list() returns null when the directory cannot be read; count is then 0 and the
                // list is empty.
                String[] paths = file.list();
                int sumSize = 0;

                if(paths != null) {
                    for (String path : paths) {
                        sumSize++;

                        // INSERT SUB_FILE INFO
                        if(subChildDepth < DEFAULT_DEPTH) {
                            try{
                                JSONObject subFileInfo = new JSONObject(getFileInfo(fullpath + File.separator + path, subChildDepth+1));
                                filelist.put(subFileInfo);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                size = String.valueOf(sumSize);
            }

            status = STR_SUCCESS;
        }else {
            status = STR_FAIL;
            error = "FILE/DIR IS NOT EXIST";
        }

        try {
            fileinfo.put("status", status);
            if (status.equals(STR_SUCCESS)) {
                fileinfo.put("created", strDate);
                fileinfo.put("updated", strDate);
                fileinfo.put("path", uri);
                fileinfo.put("alias", alias);
                fileinfo.put("source", source);
                fileinfo.put("name", name);

                // Any existing entry that is not a plain file is reported as DIR.
                if(file.isFile()) {
                    fileinfo.put("type", "FILE");
                    fileinfo.put("size", size);
                }else {
                    fileinfo.put("type", "DIR");
                    fileinfo.put("count", size);
                    fileinfo.put("list", filelist);
                }
            } else {
                fileinfo.put("error", error);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return fileinfo.toString();
    }

    /**
     * Asset폴더의 특정 경로를 재귀적으로 출력한다
     * @param path - assets 폴더 기준 하위 경로
     */
    public static void printAssetTree(String path, int depth)
    {
        AssetManager am = CommonLibHandler.getInstance().getApplicationContext().getAssets();
        printAssetTree(am, path, depth);
    }

    /**
     * Asset폴더의 특정 경로를 재귀적으로 출력한다
     * @param am Asset manager
     * @param path - assets 폴더 기준 하위 경로
     */
    public static void printAssetTree(AssetManager am, String path, int depth)
    {
        path = IOUtils.makePathForAsset(path);
        long s = System.currentTimeMillis();
        String[] files = {};
        InputStream inputStream = null;

        // 폴더로 가정 ( 이름에 <dot> 가 없음 ) -> list 로 하위 리스트 확인
        if (!path.contains("."))
        {
            try
            {
                files = am.list(path);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // list 's' 가 없거나, 빈 배열이면 그냥 '파일'로 간주하고 open
        if ((files == null) || (files.length == 0))
        {
            try
            {
                inputStream = am.open(path);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // This logs "IS DIR" when the open failed and "IS FILE" when it succeeded.
            PLog.i("", (inputStream == null) ? "IS DIR !!!" : "IS FILE !!!");
        }

        PLog.i("[" + depth + "]", path + ", is "  + ((files.length == 0) ? "FILE !!!" : "DIR !!!"));
        for (String filename : files)
        {
            printAssetTree(am, path + File.separator + filename, depth + 1);
        }
    }

    /** 해당 경로의 하위 파일을 복사
     * @param context Context
     * @param assetDirPath assets기준 상대 경로
     * @param destDirPath 복사할 절대 경로
     */
    public static void copyAssetAll(Context context, String assetDirPath, String destDirPath)
    {
        // AssetManager
        AssetManager assetManager = context.getAssets();

        // The destination mirrors the asset-relative path under destDirPath, and the directory is
        // created before its children are copied into it.
        String destPath = destDirPath + File.separator + assetDirPath;

        String[] files = {};
        try {
            // files count
            files = assetManager.list(assetDirPath);

            // no files
            if (files.length == 0)
            {
                // 파일 복사
                copyFile(context, assetDirPath, destDirPath);
            }
            // has files
            else
            {
                Logger.i(destPath);

                File destDir = new File(destPath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                // 폴더 순환하면서 재귀
                for (String file : files)
                {
                    copyAssetAll(context, assetDirPath + File.separator + file, destDirPath);
                }
            }
        }
        catch (IOException e)
        {
            Logger.e("assets not open : " + destPath);
        }
    }

    /** Asset폴더 기준 최상위 하위 모든 파일을 복사 한다.
     * @param targetDirPath - 복사 대상 폴더 경로
     * @param context 컨텍스트
     */
    public static boolean copyAssetFolderAll(Context context, String targetDirPath) {
        try {
            // assets 폴더 기준으로 하위 폴더/파일 요청
            AssetManager assetManager = context.getAssets();
            // result[0] -> sub
            // result[1] -> sub.txt
            String[] files = assetManager.list("/");

            // empty -> use root dir
            if ((files == null) || (files.length <= 0))
            {
                files = assetManager.list("");
            }

            int i;
            for(i = 0; i < files.length; ++i)
            {
                copyAssetAll(context, files[i], targetDirPath);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            // Any other Throwable also returns false, without logging.
            return false;
        }
    }

    /** asset folder의 파일을 복사
     * @param context Context
     * @param assetPath assets기준 상대 경로
     * @param destDir 타겟폴더
     */
    public static void copyFile(Context context, String assetPath, String destDir) {
        AssetManager assetManager = context.getAssets();
        String destPath = destDir + File.separator + assetPath;

        try {
            // Assets ending in .zip are never copied.
            if (!TextUtils.isEmpty(assetPath) && assetPath.endsWith(".zip")) {
                return;
            }

            Logger.i(destPath);
            InputStream in = null;
            in = assetManager.open(assetPath);

            // The parent directory must already exist. An existing file at destPath is truncated
            // and overwritten.
            OutputStream out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Logger.e("assets not open : " + destPath);
        }
    }

    /** asset 파일을 캐시 폴더의 임시 파일(temp.tmp)로 복사하여 반환
     * @param context Application Context
     * @param fileName 복사할 asset 파일 경로 ( file:///android_asset 또는 app:// 로 시작 가능 )
     * @return 파일 위치
     */
    public static File getAssetFile(Context context, String fileName)
    {
        String prefix = (fileName.startsWith(URI_ASSETS)) ? URI_ASSETS : SCHEME_ASSETS;
        String assetsFile = fileName.replace(prefix, "");
        if (assetsFile.startsWith("/"))
        {
            assetsFile = assetsFile.substring(1);
        }
        // Every call writes to the same cache file, temp.tmp, so a later call replaces the earlier
        // content. The File is returned whether or not the copy succeeded.
        File outputFile = new File(context.getCacheDir(), "temp.tmp");

        try
        {
            InputStream inputStream = context.getAssets().open(assetsFile);

            try
            {
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                try
                {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0)
                    {
                        fileOutputStream.write(buf, 0, len);
                    }
                }
                finally
                {
                    fileOutputStream.close();
                }
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return outputFile;
    }

    /** 해당경로의 자식들을 고려하여 파일정보를 반환
     * @param context Context
     * @param fullpath absolute path
     * @return JSONArray
     */
    public static JSONArray getAssetFileList(Context context, String fullpath){

        AssetManager assetManager = context.getAssets();
        String assetPath = IOUtils.makePathForAsset(fullpath);

        JSONArray filelist = new JSONArray();

        String[] list = {};

        // A dotted path is not listed and gives an empty array.
        if(!assetPath.contains(".")) {
            try {
                list = assetManager.list(assetPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // INSERT INFO
            for (String subinfo:list) {
                try {
                    String subPath = fullpath.endsWith(File.separator) ? fullpath + subinfo : fullpath + File.separator + subinfo;
                    JSONObject fileinfo = new JSONObject();

                    fileinfo.put("name", subinfo);
                    // A null from isDirectoryForAsset means a file; anything else is reported as
                    // DIR.
                    fileinfo.put("type", (isDirectoryForAsset(context, assetPath + File.separator + subinfo) == null) ? "FILE" : "DIR");
                    fileinfo.put("path", getRelativePathFromFullpath(subPath));
                    fileinfo.put("alias", getSchemeFromFullpath(subPath));
                    fileinfo.put("source", subPath);
                    filelist.put(fileinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return filelist;
    }

    public static byte[] getByteFromAssetEnc(Context context, String fileResource)
    {
        final String assetsFile = (fileResource.startsWith(URI_ASSETS)) ? fileResource.substring(URI_ASSETS.length()) : fileResource;
        String fileName = (assetsFile.startsWith("/")) ? assetsFile.substring(1) : assetsFile;
        AssetManager assetManager = context.getAssets();

        byte[] fileBytes = null;
        try
        {
            // Only the ".enc" counterpart is read; without one, this returns null and the plain
            // asset is not read.
            if (isEncAssetFile(context, fileName))
            {
                InputStream inputStream = assetManager.open(fileName + ".enc");
                AESUtil aesUtil = new AESUtil();

                // The whole asset is decrypted into memory.
                byte[] decrypted = aesUtil.decryptToBytes(inputStream);
                if (inputStream != null)
                {
                    inputStream.close();
                }
                fileBytes = decrypted;
            }
        }
        catch (Exception e)
        {
            PLog.e(IOUtils.class.getSimpleName(), "[" + fileResource + "] file not found from asset");
        }
        return fileBytes;
    }

    /** 해당경로의 스트림을 얻음
     * @param context CommonLibHandler.getInstance().getApplicationContext()
     * @param fileResource "file:///android_asset/" 으로 시작하거나, "/" 시작(공용 asset dir)
     * @return 파일 bytes
     */
    public static byte[] getBytesFromAsset(Context context, String fileResource)
    {
        InputStream iStream = getStreamFromAsset(context, fileResource);

        return getBytesFromInputstream(iStream);
    }

    /** INPUTSTREAM의 내용을 BYTES로
     * @param is 인푹스트림
     * @return BYTES로 구성된 파일
     */
    public static byte[] getBytesFromInputstream(InputStream is)
    {
        // A null stream gives null. The given stream is closed after a full read, and a read error
        // returns null.
        byte[] data = null;
        if(is == null)
        {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 8];
        int length = 0;

        try
        {
            while( (length = is.read(buffer, 0, buffer.length)) != -1)
            {
                baos.write(buffer, 0, length);
            }

            baos.flush();

            // Streams Close
            is.close();
            baos.close();

            data = baos.toByteArray();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    /** 해당 파일 경로의 bytes를 가져옴. '{filePath}.enc' 가 있을경우 해당 파일을 복호화하여 반환
     * @param filePath absolute canonical path
     * @return
     */
    public static byte[] getBytesFromFile(String filePath)
    {
        byte[] bytes = null;
        try
        {
            // When both exist, the ".enc" file wins over the plain file. Any failure returns null.
            if (isEncFile(filePath))
            {
                File encFile = new File(filePath + ".enc");
                AESUtil aesUtil = new AESUtil();
                bytes = aesUtil.decryptToBytes(encFile);
            }
            else
            {
                bytes = FileUtil.readFile(filePath);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bytes;
    }

    public static HashSet<String> getExternalMounts()
    {
        Context context = CommonLibHandler.getInstance().getApplicationContext();
        final HashSet<String> out = new HashSet<String>();
        // A line is kept when it mentions vold, one of the listed filesystem types and "rw", in
        // any case. For example, "/dev/block/vold/a /mnt/b vfat rw" yields "/mnt/b", because
        // tokens containing vold are dropped.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try
        {
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1)
            {
                s = s + new String(buffer, 0, read);
            }
            inputStream.close();

            // API 26 이상은 최대 1초까지만 프로세스 종료를 기다림
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // The timed wait's result is ignored. The output has already been read to end of
                // stream at this point.
                String resultedText = String.valueOf(process.waitFor(1, TimeUnit.SECONDS));
            }
            else
            {
                process.waitFor();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If the command fails, s stays empty and the returned set is empty.
        final String[] lines = s.split("\n");
        for (String line : lines)
        {
            if (!line.toLowerCase(Locale.US).contains("asec"))
            {
                if (line.matches(reg))
                {
                    String[] parts = line.split(" ");
                    for (String part : parts)
                    {
                        if (part.startsWith("/"))
                        {
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                            {
                                out.add(part);
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    /** SCHEME을 조합하여 절대 경로를 반환
     * @param relativelyPath scheme
     */
    public static String getFullpathFromSCHEME(String relativelyPath){
        String SCHEME[] = {SCHEME_ASSETS, SCHEME_INTERNAL, SCHEME_EXTERNAL};
        String FULLPATH[] = {URI_ASSETS, CommonLibHandler.getInstance().getInternalFilesDir(), CommonLibHandler.getInstance().getExternalFilesDir()};

        String returnPath = relativelyPath;
        String seperatorChar = File.separator;

        String path = relativelyPath;
        // The Java literal "\\/" is a backslash followed by a slash, so JSON-escaped slashes
        // become "/".
        returnPath = returnPath.replace("\\/", "/");
        // The leading-separator test uses the original argument and removes one character from the
        // unescaped copy.
        if(path.startsWith(seperatorChar)){
            returnPath = returnPath.substring(seperatorChar.length());
        }

        for(int i = 0; i < SCHEME.length; i++){

            if(returnPath.startsWith(SCHEME[i])){
                // Add Authority

                String userName = CommonLibHandler.getInstance().getInternalFilesDir();
                String divChar  = File.separator;

                // select fullpath
                returnPath = returnPath.substring(SCHEME[i].length());

                if(returnPath.length() != 0){
                    returnPath = FULLPATH[i] + divChar + returnPath;
                }else {
                    returnPath = FULLPATH[i];
                }

                break;
            }
        }
        return returnPath;
    }

    /** ENC 파일로 락된 파일을 원본 파일을 복호화하여 스트림 반환
     * @param fullpath absolute canonical path
     * @return decode stream
     */
    public static InputStream getInputStreamFromFileEx(String fullpath)
    {
        FileInputStream fileInputStream = null;

        try
        {
            if (isEncFile(fullpath))
            {
                fileInputStream = new FileInputStream(fullpath + ".enc");

                if(aesUtil == null){
                    aesUtil = new AESUtil();
                }
                // This returns a stream that decrypts as it is read, using the shared AESUtil
                // created on first use. When no ".enc" file exists, the plain file is opened.
                return new CipherInputStream(fileInputStream, aesUtil.getDecryptCipher());
            }
            return new FileInputStream(fullpath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return fileInputStream;
        }
    }

    /**
     * 경로 유형(scheme, media, ext.link, media.link, storage 등)에 따라 실제 절대 경로를 반환
     *
     * @param context : application context
     * @param path : 절대경로 or 대상 경로
     */
    @SuppressLint("NewApi")
    public static String getRealPath(Context context, String path)
    {
        try
        {
            // path is replaced by whatever copyToInnerFile returns; on IOException the argument is
            // kept.
            path = FileIoUtil.copyToInnerFile(context, path, true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Full paths are returned unchanged before any scheme or link mapping is tried.
        if(isFullPath(context, path))
        {
            return path;
        }

        // Check Path Type
        if(isSchemePath(path))
        {
            path = IOUtils.getFullpathFromSCHEME(path);
            return path;
        }
        else if(isMediaPath(path))
        {
            path = path.replace(SCHEME_MEDIA, MEDIA_ROOT_PATH);
            return path;
        }
        else if (isExtLink(path))
        {
            path = SCHEME_EXTERNAL + path.replace(EXT_LINK, "");
            return IOUtils.getFullpathFromSCHEME(path);
        }
        else if(isMediaLink(path))
        {
            path = path.replace(MEDIA_LINK, "");
            path = MEDIA_ROOT_PATH + path;
            return path;
        }
        else if (isStoragePath(path) || storageState.equals(Environment.MEDIA_MOUNTED) && FileUtil.isExistFile(path))
        {
            return path;
        }
        else
        {
            path = (!path.isEmpty() && path.startsWith("/")) ? path.substring(1) : path;
            path = SCHEME_INTERNAL + path;
            return IOUtils.getFullpathFromSCHEME(path);
        }
    }

    public static String getRealPathFromURI(Context context, Uri contentUri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,
                    proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // This returns the _data column of the first row only.
            return cursor.getString(column_index);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /** 절대경로로부터 가상주소 획득
     *
     * @param fullpath
     * @return
     */
    public static String getRelativePathFromFullpath(String fullpath){
        String relativePath = fullpath;
        // The internal directory is checked before the external one. replace() removes every
        // occurrence of the prefix. For example, internalDir + "/x" gives "/x", and externalDir +
        // "/y" gives "/ext.link/y".
        if(relativePath.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())){
            relativePath = relativePath.replace(CommonLibHandler.getInstance().getInternalFilesDir(), "");
        }else if(relativePath.startsWith(CommonLibHandler.getInstance().getExternalFilesDir())){
            relativePath = relativePath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), EXT_LINK);
        }else if(relativePath.startsWith(URI_ASSETS)){
            relativePath = relativePath.replace(URI_ASSETS, SCHEME_ASSETS);
        }else if(relativePath.startsWith(MEDIA_ROOT_PATH)){
            relativePath = relativePath.replace(MEDIA_ROOT_PATH, MEDIA_LINK);
        }

        relativePath = relativePath.replace("////", "//");

        if(!relativePath.startsWith("/")){
            relativePath = File.separator + relativePath;
        }

        return relativePath;
    }

    /** 절대경로로부터 사용하고자 하는 SCHEME을 획득
     * @param fullpath canonical path
     * @return
     */
    public static String getSchemeFromFullpath(String fullpath)
    {
        String scheme = fullpath;
        if(scheme.startsWith(CommonLibHandler.getInstance().getInternalFilesDir()))
        {
            scheme = scheme.replace(CommonLibHandler.getInstance().getInternalFilesDir(), SCHEME_INTERNAL);
        }
        else if(scheme.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()))
        {
            scheme = scheme.replace(CommonLibHandler.getInstance().getExternalFilesDir(), SCHEME_EXTERNAL);
        }
        else if(scheme.startsWith(URI_ASSETS))
        {
            scheme = scheme.replace(URI_ASSETS, SCHEME_ASSETS);
        }
        else if(scheme.startsWith(MEDIA_ROOT_PATH))
        {
            scheme = scheme.replace(MEDIA_ROOT_PATH, SCHEME_MEDIA);
        }
        scheme = scheme.replace("////", "//");

        return scheme;
    }

    /** asset폴더에서 스트림을 받음
     * @param context
     * @param path - assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return 해당 경로의 스트림
     */
    public static InputStream getStreamFromAsset(Context context, String path) {

        String assetPath = (path.startsWith(URI_ASSETS)) ? path.substring(URI_ASSETS.length()) : path;

        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        AssetManager assetManager = context.getAssets();
        InputStream stream = null;

        try {

            // An ".enc" counterpart takes precedence over the plain asset. It is fully decrypted
            // into memory and returned as a byte stream.
            if (isEncAssetFile(context, assetPath)) {

                // ACCESS_STREAMING asks for sequential access, which suits a single pass through
                // the decryptor.
                stream = assetManager.open(assetPath + ".enc", AssetManager.ACCESS_STREAMING);
                AESUtil aesUtil = new AESUtil();
                byte[] dataStream = aesUtil.decryptToBytes(stream);
                if (stream != null) {
                    stream.close();
                    stream = null;
                }

                stream = new ByteArrayInputStream(dataStream);
            } else {
                stream = assetManager.open(assetPath);
            }

        } catch (Exception e) {
            PLog.e(IOUtils.class.getSimpleName(), "[" + path + "] file not found from asset");
        }

        if (stream == null) {
            return null;
        } else {
            return stream;
        }
    }

    /** asset폴더에서 암호화된 복원이 가능한 스트림을 받음
     * @param context
     * @param path - assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return 해당 경로의 스트림
     */
    public static InputStream getStreamFromAssetEx(Context context, String path){

        String assetPath = (path.startsWith(URI_ASSETS)) ? path.substring(URI_ASSETS.length()) : path;

        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        AssetManager assetManager = context.getAssets();
        InputStream   stream = null;

        try {

            if (isEncAssetFile(context, assetPath))
            {
                stream = assetManager.open(assetPath + ".enc");
                if(aesUtil == null){
                    aesUtil = new AESUtil();
                }

                // Unlike getStreamFromAsset, decryption happens as the caller reads. The AESUtil
                // is shared and created on first use.
                return new CipherInputStream(stream,  aesUtil.getDecryptCipher());
            }

            stream = assetManager.open(assetPath);
        } catch (Exception e) {
            PLog.e(IOUtils.class.getSimpleName(), "[" + path + "] file not found from asset");
        }

        if (stream == null) {
            return null;
        } else {
            return stream;
        }
    }

    /** 일반 파일로부터 스트림을 받음. 암호화 파일x
     * @param filepath absolute canonical path
     * @return
     */
    public static InputStream getStreamFromFile(String filepath)
    {
        try
        {
            if (isEncFile(filepath))
            {
                getBytesFromFile(filepath);
            }

            return new BufferedInputStream(new FileInputStream(filepath));
        }
        catch (Exception e)
        {
            PLog.printTrace(e);
            return null;
        }
    }

    /** 해당경로의 하위 파일을 포함한 전체 카운트를 계산
     * @param path absolute canonical path
     * @return sum of total file count
     */
    public static int getTotalFileCount(String path)
    {
        File targetFile = new File(path);
        int fileSize = 0;

        // Anything that is not a directory, including a missing path, counts as one file.
        if(targetFile.isDirectory())
        {
            String strFiles[] = targetFile.list();
            for (String strFile : strFiles)
            {
                fileSize += getTotalFileCount(path + File.separator + strFile);
            }
        }
        else
        {
            fileSize++;
        }

        return fileSize;
    }

    /** 해당경로의 하위 파일을 포함한 전체 카운트를 계산
     * @param context Context
     * @param assetRelativePath assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return sum of total file count
     */
    public static int getTotalFileCountForAsset(Context context, String assetRelativePath)
    {
        assetRelativePath = IOUtils.makePathForAsset(assetRelativePath);

        int fileSize = 0;
        String[] filelist = isDirectoryForAsset(context, assetRelativePath);
        if(filelist != null)
        {
            for(int i = 0; i < filelist.length; i++)
            {
                fileSize += getTotalFileCountForAsset(context, assetRelativePath + File.separator + filelist[i]);
            }
        }
        else
        {
            // A file, or a path that isDirectoryForAsset cannot tell apart from one, counts as 1.
            fileSize++;
        }

        return fileSize;
    }

    /**
     * 해당경로의 하위 파일을 포함한 전체사이즈 계산
     * @param path
     * @return size
     */
    public static int getTotalFileSize(String path)
    {
        File targetFile = new File(path);
        int fileSize = 0;

        if(targetFile.isDirectory()) {
            String strFiles[] = targetFile.list();
            for(String strFile : strFiles) {
                fileSize += getTotalFileSize(path + File.separator + strFile);
            }
        }else{
            // The sum is an int, so += narrows each long length and totals above Integer.MAX_VALUE
            // wrap.
            fileSize += targetFile.length();
        }
        return fileSize;
    }

    /**
     * 해당경로의 하위 파일을 포함한 전체사이즈 계산
     * @param context
     * @param assetRelativePath assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return size
     */
    public static int getTotalFileSizeForAsset(Context context, String assetRelativePath){
        assetRelativePath = IOUtils.makePathForAsset(assetRelativePath);

        int fileSize = 0;

        String[] filelist = isDirectoryForAsset(context, assetRelativePath);

        if(filelist != null){
            for(String strFile : filelist) {
                fileSize += getTotalFileSizeForAsset(context, assetRelativePath + File.separator + strFile);
            }
        }else{
            InputStream stream = null;

            try{
                stream = context.getAssets().open(assetRelativePath);

                // IS FILE
                if(stream != null){
                    // The size is what available() reports for the opened asset.
                    fileSize += stream.available();

                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        return fileSize;
    }

    public static String internalDataPath(Context context){
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // This resolves to the app's data directory; if the package is not found, the package
            // name itself is returned.
            packageName = info.applicationInfo.dataDir;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }

    /** asset 리소스 파일인지 검사
     * @param fullUri full uri
     * @return 해당 폴더가 asset 리소스이면 true. 아니면 false
     */
    public static boolean isAssetResource(String fullUri){
        return fullUri.startsWith(URI_ASSETS);
    }

    /** 해당경로가 폴더이면 하위 목록을 반환
     * @param fullpath absolute path
     * @return 하위 목록, 폴더가 아니면 null
     */
    public static String[] isDirectory(String fullpath)
    {
        File file = new File(fullpath);
        // null also results when listing the directory fails.
        return (file.isDirectory() == true) ? file.list() : null;
    }

    /** asset폴더에서 해당경로가 dir인지 file인지 검사
     * @param context
     * @param assetPath assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return 파일이면 null, 아니면 하위 목록
     */
    public static String[] isDirectoryForAsset(Context context, String assetPath){
        AssetManager assetManager = context.getAssets();
        assetPath = IOUtils.makePathForAsset(assetPath);

        String[] list = null;

        if(!assetPath.contains(".")) {
            try {
                list = assetManager.list(assetPath);
            } catch (IOException e) {
                e.printStackTrace();
                list = null;
            }
        }

        boolean isFile = false;
        if(list == null || list.length == 0) {
            InputStream stream = null;
            try{
                stream = assetManager.open(assetPath);
            }catch(IOException e){
                e.printStackTrace();
            }

            // IS FILE
            if (stream != null) {
                isFile = true;
                try{
                    stream.available();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        // null means the path opened as a file. A missing path with a dot also gives null, while a
        // missing path without a dot gives the empty listing.
        return (isFile == true) ? null : list;
    }

    /** asset폴더에서 해당경로가 ENC 파일인지 파일을 반환
     * @param context
     * @param path assets 폴더기준 상대경로. 아무것도 없으면 루트를 의미
     * @return ENC 파일이 존재시 true, 아니면 false
     */
    public static boolean isEncAssetFile(Context context, String path)
    {
        // The path must already be asset-relative; use isEncAssetFileEx to strip URI_ASSETS and a
        // leading slash first.
        return FileUtil.isExistAssetsFile(context, path + ".enc");
    }

    /** asset폴더에서 해당경로가 ENC 파일인지 파일을 반환
     * @param context
     * @param path
     * @return
     */
    public static boolean isEncAssetFileEx(Context context, String path)
    {
        final String assetsFile = (path.startsWith(URI_ASSETS)) ? path.substring(URI_ASSETS.length()) : path;
        path = (assetsFile.startsWith("/")) ? assetsFile.substring(1) : assetsFile;
        return isEncAssetFile(context, path);
    }

    /** 대상 파일이 ENC 파일로 존재하는 지 여부를 반환
     * @param filePath
     * @return 존재하면 true, 아니면 false
     */
    public static boolean isEncFile(String filePath)
    {
        File testFile = new File(filePath + ".enc");
        return testFile.exists();
    }

    /** 외부 스토리지에 대한 경로인 'ext.link' 경로인 지 여부. 단독으로 사용하면 안됨. 외부스토리지 자체경로가 상대경로로 바뀌어버린다. ex. ("/5F78-B70A" -> "/ext.link/5F78-B70A")
     * @param path 대상 경로 넣으면 됨.
     * @return ext.link 경로가 맞으면 true, 아니면 false
     */
    public static boolean isExtLink(String path){

        return (path.startsWith(EXT_LINK)) ? true : false;
    }

    /** 외부스토리지 카드를 포함한 절대 경로인 지 여부를 반환. 단순 절대경로로 구별하므로 상대경로도 동일 로직에서 false가 나온다.
     *  ex. 경로에 ("/5F78-B70A/path1"), "/sdcard/path1", "/storage/path1" 등
     *      (*) "/storage" 로 시작하는 문자열의 경우 "/DCIM/" 디렉토리를 포함하고 있어야 한다.
     * @param path 대상 경로
     * @return 절대경로이면 true 아니면 false
     */
    public static boolean isFullPath(Context context, String path)
    {
        // The order matters: fixed prefixes come first, then existence on mounted storage, then
        // the /storage DCIM pattern, which returns early and skips the mount list. For example,
        // "/storage/X/DCIM/a.jpg" is true, while "/storage/X/Music/a.mp3" is true only if it
        // exists.
        if  ( path.startsWith(URI_ASSETS) || path.startsWith(CommonLibHandler.getInstance().getInternalFilesDir()) || path.startsWith(CommonLibHandler.getInstance().getExternalFilesDir())
                || path.startsWith(internalDataPath(context)) || path.startsWith(PUBLIC_STORAGE_PATH))
        {
            return true;
        }
        else
        {
            if (storageState.equals(Environment.MEDIA_MOUNTED) && FileUtil.isExistFile(path))
            {
                return true;
            }
            else if(path.startsWith("/storage"))
            {
                // "..*" needs at least one character, so "/storage/X/DCIM/" with nothing after
                // DCIM does not match.
                Pattern pattern = Pattern.compile("/storage/..*/DCIM/..*");
                return pattern.matcher(path).matches();
            }
            for(String extSdCard : externalMountPath)
            {
                PLog.d("IOUtils", "extSdCard: " + extSdCard);
                if (path.startsWith(extSdCard))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** 미디어 경로인 'media.link' 경로인 지 여부. 단독으로 사용하면 안됨. 외부스토리지 자체경로가 상대경로로 바뀌어버린다. ex. ("/..." -> "/media.link/...")
     * @param path 대상 경로 넣으면 됨.
     * @return media.link 경로가 맞으면 true, 아니면 false
     */
    public static boolean isMediaLink(String path)
    {
        return (path.startsWith(MEDIA_LINK)) ? true : false;
    }

    /** 대상 경로가 미디어 경로를 의미하는 지 여부. media://이냐 아니냐
     * @param path 미디어 스키마 붙인 상태( media:///)로 넣으면 됨.
     * @return 미디어 경로가 맞으면 true, 아니면 false
     */
    public static boolean isMediaPath(String path)
    {
        return (path.startsWith(SCHEME_MEDIA)) ? true : false;
    }

    /** 스키마 경로 여부
     * @param path absolute canonical path
     * @return scheme path면 true, 아니면 false.
     */
    public static boolean isSchemePath(String path)
    {
        return (path.startsWith(SCHEME_ASSETS) || path.startsWith(SCHEME_INTERNAL) || path.startsWith(SCHEME_EXTERNAL));
    }

    /** 스토리지에 대한 경로 여부. 참고로 /sdcard/ 와 /mnt/ 경로가 포함되어 있지 않다..
     * @param path 대상 경로
     * @return 맞으면 true 아니면 false
     */
    public static boolean isStoragePath(String path)
    {
        if(path.startsWith("/storage"))
        {
            Pattern pattern = Pattern.compile("/storage/..*/DCIM/..*");
            return pattern.matcher(path).matches();
        }
        return false;
    }

    /** asset폴더 기준 상대 경로로 변환 (file:///android_asset 과 앞, 뒤의 구분자를 제거)
     * @param relativePath asset = "/"
     * @return
     */
    public static String makePathForAsset(String relativePath)
    {
        String assetPath = (relativePath.startsWith(URI_ASSETS)) ? relativePath.substring(URI_ASSETS.length()) : relativePath;
        String seperatorChar = File.separator;

        if (assetPath.startsWith(seperatorChar))
        {
            assetPath = assetPath.substring(seperatorChar.length());
        }

        if (assetPath.endsWith(seperatorChar))
        {
            assetPath = assetPath.substring(0, assetPath.lastIndexOf(seperatorChar));
        }

        return assetPath;
    }

    /** 스키마 경로에서 스키마를 제거한 경로를 반환
     * @param absOrRelPath 절대, 상대경로
     */
    public static String removeSCHEME(String absOrRelPath){

        String SCHEME[] = {SCHEME_ASSETS, SCHEME_INTERNAL, SCHEME_EXTERNAL};
        String returnPath = absOrRelPath;
        String seperatorChar = File.separator;
        String path = absOrRelPath;

        returnPath = returnPath.replace("\\/", "/");

        if(path.startsWith(seperatorChar)){
            returnPath = returnPath.substring(seperatorChar.length());
        }

        for(int i = 0; i < SCHEME.length; i++){
            if(returnPath.startsWith(SCHEME[i])){
                returnPath = returnPath.substring(SCHEME[i].length());

                returnPath = returnPath.replace("\\/", "/");
                break;
            }
        }
        return returnPath;
    }

    public static String write2File(String fileName, byte[] data){
        String returnMsg = "OK";
        File writeFile = new File(fileName);
        try{
            // Mode "rw" creates the file if it is missing. Data is appended at the current end.
            // The return value is "OK" or the exception text.
            RandomAccessFile raf = new RandomAccessFile(writeFile, "rw");
            try{
                long offset = raf.length();	//끝 위치 얻기
                raf.seek(offset);	//파일의 끝에서 쓰기 시작함을 나타냄
                raf.write(data);
            }catch(Exception e){
                returnMsg = e.toString();
            }finally{
                raf.close();
            }
        }catch(Exception ex){
            returnMsg = ex.toString();
        }
        return returnMsg;
    }
}
