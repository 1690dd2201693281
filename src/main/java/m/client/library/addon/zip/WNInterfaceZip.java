/*
 * Exposes zip and unzip operations to a page running in a WebView. Each entry method reads a JSON
 * option string or plain arguments, may show an indeterminate progress dialog, hands the archive
 * work to ZipUtil and reports back by calling a named JavaScript function. After an unzip,
 * collectFiles walks the extracted folder recursively and getFileListJson turns that walk into a
 * JSON array, which travels with the result. The progressDialog field is shared state:
 * showProgressDialog2 sets it on the UI thread and dismissProgressDialog clears it there. wn2Unzip
 * and wn2Zip also return an immediate status JSON string, while wnUnZip and wnZip return nothing
 * and report only through the callback.
 */
package m.client.library.addon.zip;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.ZipUtil;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 압축 플러그인
 *
 */
public class WNInterfaceZip extends AbstractInterface {

    /**
     * Static, so the version line is logged once per process, however many instances are
     * constructed.
     */
    public static boolean versionLogged = false;

    public String version     = "2.1.4.3";
    public String releaseDate = "2020.07.24";
    public String addonName   = "addon Zip";

    private final String TAG = "NAVITE_INTERFACE";

    /**
     * Assigned and cleared only inside Runnables posted to the UI thread. Null means no dialog is
     * showing, so calling dismissProgressDialog again has no effect.
     */
    public ProgressDialog progressDialog = null;

    /**
     * 생성자
     * @param callerObject 사용되는 activity 객체
     * @param webView 사용되는 webView 객체
     */
    public WNInterfaceZip(AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);
        if(!versionLogged){
            Logger.versionInfo(addonName, version, releaseDate);
            versionLogged = true;
        }
    }
    /**
     * Describes one regular file found under a folder. Every field is a string, including size,
     * which holds the byte length, and type, which collectFiles sets to FILE.
     */
    public class FileInfo{
        public String path;
        public String alias;
        public String source;
        public String size;
        public String type;
        public FileInfo(){
        }

    }
    /**
     * Walks srcPath depth first, descending into subdirectories and adding only regular files.
     * Each entry's source is its absolute path, and IOUtils derives its alias and relative path.
     * Any exception makes the whole call return null rather than a partial list. For example,
     * listFiles returning null for a missing path causes one, and so does a nested call that
     * returned null.
     */
    public final ArrayList<FileInfo> collectFiles(String srcPath){

        ArrayList<FileInfo> fileArray = new ArrayList<FileInfo>();

        try {
            File srcFiles = new File(srcPath);
            File [] files = srcFiles.listFiles();
            for(int i = 0; i < files.length ; i++) {
                if( files[i].isDirectory() ) {
                    fileArray.addAll( collectFiles(files[i].getAbsolutePath()) );
                } else {
                    FileInfo fileInfo = new FileInfo();
                    String fullPath = files[i].getAbsolutePath();
                    fileInfo.source = fullPath;
                    fileInfo.alias = IOUtils.getSchemeFromFullpath(fullPath);
                    fileInfo.path = IOUtils.getRelativePathFromFullpath(fullPath);
                    // length() gives the byte count, stored as a decimal string: a 2048-byte file
                    // gives "2048".
                    fileInfo.size = String.valueOf(files[i].length());
                    fileInfo.type = "FILE";
                    fileArray.add(fileInfo);
                    PLog.i(TAG, "files[i].getName()" + files[i].getName());
                }
            }//for End

        } catch(Exception e) {
            PLog.d(TAG, "error: " + e.getMessage());
            return null;
        }
        return fileArray;
    }
    /**
     * Turns each collected file into an object with alias, source, path, size and type keys and
     * returns the array as text. A folder with no files yields "[]".
     */
    public final String getFileListJson( String srcPath) throws JSONException{
        ArrayList<FileInfo> fileList = collectFiles(srcPath);
        JSONArray fileListJsonArray = new JSONArray();
        for(FileInfo fileInfo: fileList){
            JSONObject jObj = new JSONObject();
            jObj.put("alias",fileInfo.alias);
            jObj.put("source",fileInfo.source);
            jObj.put("path",fileInfo.path);
            jObj.put("size",fileInfo.size);
            jObj.put("type",fileInfo.type);
            fileListJsonArray.put(jObj);
        }
        return fileListJsonArray.toString();
    }
    /**
     * Dialog creation is posted to the UI thread, so progressDialog may still be null when this
     * returns. A dismissal posted later from the same thread runs after it, because both go
     * through runOnUiThread.
     */
    public final void showProgressDialog2( final String title, final String message, final boolean indeterminate, final boolean cancelable){

        callerObject.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                progressDialog = ProgressDialog.show(callerObject,title,message,indeterminate,cancelable);
            }
        });
    }

    /**
     * Always puts status. On SUCCESS it adds alias, source, the relative path, the optional list
     * and a positive size; any other status adds only the error message.
     */
    public final void sendResult(final String callback, String msgStatus, String errorMessage, String fileList, String alias, String source, long size){

        JSONObject jObj = new JSONObject();

        try {
            jObj.put("status", msgStatus);
            if(msgStatus.equals("SUCCESS")){
                jObj.put("alias", alias);
                jObj.put("source", source);
                jObj.put("path", IOUtils.getRelativePathFromFullpath(source));
                // list is stored as a string holding JSON text, not as a nested array, so the page
                // receives it as a quoted value.
                if(!TextUtils.isEmpty(fileList))
                    jObj.put("list",fileList);
                // A size of zero or less is left out. For example, File.length() returns 0 for a
                // path that does not exist.
                if(size>0)
                    jObj.put("size", String.valueOf(size));
            }else {
                jObj.put("error", errorMessage);
            }

            final String json = jObj.toString();

            callerObject.runOnUiThread(new Runnable(){
                public void run() {
                    // The callback name is inserted as given: a callback onDone with status
                    // SUCCESS produces javascript:onDone({"status":"SUCCESS",...}). loadUrl has to
                    // run on the UI thread, which is why the call is posted.
                    webView.loadUrl("javascript:" + callback + "(" + json + ");");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Closes the indicator only when one was requested, then calls back only when a callback name
     * is present. An empty callback still dismisses the dialog but sends nothing.
     */
    public final void notifyResult(String callback, boolean bIndicator, String msgStatus, String errorMessage, String fileList, String alias, String source, long size){

        if(bIndicator) {
            dismissProgressDialog();
        }
        if(!TextUtils.isEmpty(callback)){
            sendResult(callback,msgStatus,errorMessage,fileList,alias,source,size);
        }
    }

    public final void dismissProgressDialog(){
        callerObject.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Resetting to null after dismiss means a second posted dismissal finds nothing to
                // close.
                if(progressDialog != null){
                    try{
                        progressDialog.dismiss();
                        progressDialog = null;
                    }catch(Exception e){
                        PLog.printTrace(e);
                    }
                }
            }

        });
    }

    /**
     * Unzips the archive named by the option's path into its destination, both resolved through
     * IOUtils.getRealPath. The returned string reads PROCESSING on the normal path and FAIL only
     * for an unusable destination or an exception. The real outcome goes to the callback.
     */
    public String wn2Unzip(String option) {
        PLog.d(TAG, "unzipOption options:: " + option);

        JSONObject jo = new JSONObject();

        try {
            jo.put("status", "PROCESSING");

            String msgStatus    = "";
            String errorMessage = "";
            String callback     = "";
            String indicatorMsg = "";
            String sTargetFullPath = "";
            String sSourceFullPath = "";
            String fileList = "";
            String password = "";

            boolean isOverwrite = false;
            boolean retZip   = false;
            boolean bIndicator = true;

            // An empty option, or one that is just a pair of quote characters, skips parsing and
            // leaves the callback and both paths empty.
            if(!TextUtils.isEmpty(option) && !option.equals("\"\"")){

                JSONObject comObj = new JSONObject(option);
                // isOverwrite and useIndicator count as true only for the exact string Y, and
                // useIndicator defaults to true when absent. callback, path and destination are
                // required: getString throws JSONException if one is missing, and the outer catch
                // turns that into FAIL.
                isOverwrite = comObj.has("isOverwrite") && comObj.getString("isOverwrite").equals("Y");
                password = comObj.has("password") ? comObj.getString("password") : "";
                bIndicator = comObj.has("useIndicator") ? comObj.getString("useIndicator").equals("Y") : true;
                indicatorMsg = comObj.has("indicatorMsg") ? comObj.getString("indicatorMsg") : "";
                callback = comObj.getString("callback");
                String path = comObj.getString("path");
                sSourceFullPath = IOUtils.getRealPath(callerObject, path);

                String destination = comObj.getString("destination");
                sTargetFullPath = IOUtils.getRealPath(callerObject, destination);
            }

            if(bIndicator) {
                if (TextUtils.isEmpty(indicatorMsg)) {
                    indicatorMsg = CommonLibUtil.getResourceString(callerObject, "mp_addon_zip_unzipping");
                }
                showProgressDialog2(null, indicatorMsg, true, false);
            }

            File zipFolder = new File(sTargetFullPath);
            if(!zipFolder.exists())
                zipFolder.mkdirs();

            // Reaching this branch means the destination neither existed nor could be created by
            // mkdirs. The dialog is dismissed and FAIL is returned directly, without calling the
            // callback.
            if(!zipFolder.isFile() && !zipFolder.isDirectory()){
                try {
                    dismissProgressDialog();

                    jo.put("status", "FAIL");
                    jo.put("error", sTargetFullPath + " is not file(directory).");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jo.toString();
            }
            PLog.i(TAG, "sourcePath: " + sSourceFullPath);
            PLog.i(TAG, "destinationPath: " + sTargetFullPath);
            // Sources inside the app assets are read as a stream, and that branch passes no
            // password. Other sources are opened by path with the password.
            if (IOUtils.isAssetResource(sSourceFullPath)) {
                InputStream is = IOUtils.getStreamFromAsset(callerObject,sSourceFullPath);
                retZip = ZipUtil.unZip(is, zipFolder);
            } else {
                retZip = ZipUtil.unZip(sSourceFullPath, sTargetFullPath, password);
            }

            // On success the list is built from the whole destination folder, so files that were
            // already there before extraction appear in it too.
            if(retZip == true){
                msgStatus = "SUCCESS";
                fileList = getFileListJson(sTargetFullPath);
            }else{
                msgStatus = "FAIL";
                errorMessage = "Unzip failed.";
            }

            // The size passed is File.length() of the destination folder, and sendResult drops it
            // when it is not positive.
            notifyResult(callback, bIndicator, msgStatus, errorMessage, fileList, IOUtils.getSchemeFromFullpath(sTargetFullPath),
                    zipFolder.getAbsolutePath(), zipFolder.length());


        } catch (Exception e) {
            // Any exception dismisses the dialog and returns FAIL; the callback is not called on
            // this path.
            dismissProgressDialog();
            try {
                jo.put("status", "FAIL");
                jo.put("error", "Unzip failed.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return jo.toString();
        }

        return jo.toString();
    }
    /**
     * Zips the entries of the option's list into path, placed relative to
     * FileIoUtil.getRootPath(). It calls back with SUCCESS once ZipUtil.zip returns without
     * throwing.
     */
    public String wn2Zip(String option)	{
        PLog.d(TAG, "wn2Zip options :: " + option);

        JSONObject jErrorObj = new JSONObject();
        try {

            String sRootPath = FileIoUtil.getRootPath();

            String compressLevel = "DEFAULT";
            String callback     = "";
            String zipPath      = "";
            String filelist     = "";
            String password     = "";
            String indicatorMsg = "";
            boolean bIndicator = true;
            int compLevel       = 0;

            jErrorObj.put("status", "PROCESSING");

            if(!TextUtils.isEmpty(option) && !option.equals("\"\"")){

                JSONObject comObj = new JSONObject(option);
                zipPath = comObj.getString("path");
                filelist = comObj.getString("list");
                callback = comObj.getString("callback");
                // callback, path and list are required, and list must be JSON array text, which is
                // parsed further down.
                compressLevel = comObj.has("compression") ? comObj.getString("compression") : "DEFAULT";
                password = comObj.has("password") ? comObj.getString("password") : "";
                bIndicator = comObj.has("useIndicator") ? comObj.getString("useIndicator").equals("Y") : true;
                indicatorMsg = comObj.has("indicatorMsg") ? comObj.getString("indicatorMsg") : "";
                boolean isOverwrite = comObj.has("isOverwrite") && comObj.getString("isOverwrite").equals("Y");
            }

            if(bIndicator) {
                String message = CommonLibUtil.getResourceString(callerObject, "mp_addon_zip_unzipping");
                if(TextUtils.isEmpty(indicatorMsg))
                    indicatorMsg = message;
                showProgressDialog2(null, indicatorMsg, true, false);
            }

            // toUpperCase makes the match case-insensitive: best becomes BEST and gives level 9,
            // fastest gives 1, and DEFAULT or any other word leaves compLevel at 0.
            if (compressLevel != null) {

                String strCompLevel = compressLevel.toUpperCase();
                if (strCompLevel.equals("BEST")) {
                    compLevel = 9;
                } else if (strCompLevel.equals("FASTEST")) {
                    compLevel = 1;
                }
            }

            // Without a parsed option both values are still empty, so the call returns FAIL here.
            if( TextUtils.isEmpty( zipPath ) || TextUtils.isEmpty( filelist ) ){
                try {
                    dismissProgressDialog();
                    jErrorObj.put("status", "FAIL");
                    jErrorObj.put("error", "path/files is null.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jErrorObj.toString();
            }

            JSONArray fileListArr = new JSONArray(filelist);
            ZipUtil.zip(fileListArr, zipPath, sRootPath, compLevel, password, callerObject);


            // The archive path is the root path and zipPath joined with no separator added between
            // them.
            File zipFilePathFolder = new File(sRootPath+zipPath);
            String sPath = zipFilePathFolder.getAbsolutePath();

            // The list argument here carries the archive's relative path, not a list of entries.
            notifyResult(callback, bIndicator, "SUCCESS", "", IOUtils.getRelativePathFromFullpath(sPath),
                    IOUtils.getSchemeFromFullpath(sPath), sPath, zipFilePathFolder.length());

            // When notifyResult has already dismissed the dialog, progressDialog is null by the
            // time this runs, so it does nothing.
            dismissProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            try {
                jErrorObj.put("status", "FAIL");
                jErrorObj.put("error", "Zip failed.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return jErrorObj.toString();
        }

        return jErrorObj.toString();
    }

    /**
     * The archive path is the text between the first and last double quote of sFullFileName, with
     * backslashes removed. For example, "\/files\/a.zip" including its quotes yields /files/a.zip.
     * An argument with no double quote makes substring throw, which is reported as FAIL. The
     * target folder is _fileName under the external files directory.
     */
    public void wnUnZip( String sFullFileName, String _fileName, String callback, String _option ){

        try{
            FileIoUtil.getRootPath();

            String sPath = CommonLibHandler.getInstance().getExternalFilesDir() + File.separator;

            sPath += _fileName;

            String msgStatus    = "";
            String errorMessage = "";
            String indicatorMsg = "";
            String fileList = "";
            String password = "";
            boolean isOverwrite = false;
            boolean bIndicator = true;

            if(!TextUtils.isEmpty(_option) && !_option.equals("\"\"")){

                JSONObject comObj = new JSONObject(_option);
                // This form reads boolean overwrite and indicator keys, whereas wn2Unzip reads Y
                // strings.
                if(comObj.has("overwrite")) {
                    isOverwrite = comObj.getBoolean("overwrite");
                    PLog.i(TAG,"overwrite:: "+isOverwrite);
                }
                password = comObj.has("password") ? comObj.getString("password") : "";
                if(comObj.has("indicator")) {
                    bIndicator = comObj.getBoolean("indicator");
                    PLog.i(TAG, "indicator:: " + bIndicator);
                }
                indicatorMsg = comObj.has("indicatorMsg") ? comObj.getString("indicatorMsg") : "";
            }

            if(bIndicator) {
                if(TextUtils.isEmpty(indicatorMsg))
                    indicatorMsg = CommonLibUtil.getResourceString(callerObject, "mp_addon_zip_unzipping");
                showProgressDialog2(null,indicatorMsg,true,false);
            }

            boolean bOverwrite = isOverwrite;

            String zipFilePath = sFullFileName.substring(sFullFileName.indexOf("\"")+1,sFullFileName.lastIndexOf("\"")).replace("\\","");

            File zipFile = new File( zipFilePath );
            File zipFolder = new File( sPath );

            // A missing archive is reported as FAIL through the callback, since this method
            // returns nothing.
            if(!zipFile.isFile() && !zipFile.isDirectory()){
                notifyResult(callback,bIndicator,"FAIL",zipFilePath+" is not file(directory).","","","",0);
                return;
            }

            if(!zipFolder.exists()){
                zipFolder.mkdirs();
            }

            // java.io.File.delete removes only a file or an empty directory, so a target folder
            // that has contents stays in place.
            if(bOverwrite){
                if(zipFolder.isFile() || zipFolder.isDirectory())
                    zipFolder.delete();
            }else{
                if(!zipFolder.isFile() && !zipFolder.isDirectory()){
                    notifyResult(callback,bIndicator,"FAIL",sPath+" is not file(directory).","","","",0);
                    return;
                }
            }

            // errorMessage is set on success as well, but sendResult includes it only when the
            // status is not SUCCESS.
            if(ZipUtil.unZip(zipFilePath, sPath, password)) {
                msgStatus = "SUCCESS";
                errorMessage = "ok";
                fileList = getFileListJson(sPath);
            }else {
                msgStatus = "FAIL";
                errorMessage = "fail";
            }
            // Here the alias is the folder's file URI, whereas wn2Unzip takes the scheme from
            // IOUtils.
            notifyResult(callback, bIndicator, msgStatus, errorMessage, fileList, Uri.fromFile(zipFolder).toString(),
                    zipFolder.getAbsolutePath(), zipFolder.length());

        }catch (JSONException jse) {
            PLog.i(TAG, "UNZIP 동작중 Error가 발생하였습니다." + jse.getLocalizedMessage());
            // Errors report FAIL with bIndicator forced to true, so a dialog that was shown is
            // also closed.
            notifyResult(callback, true, "FAIL", "fail", "", "", "", 0);
        }catch (Exception e) {
            PLog.i(TAG, "UNZIP 동작중 Error가 발생하였습니다." + e.getLocalizedMessage());
            notifyResult(callback, true, "FAIL", "fail", "", "", "", 0);
        }
    }

    /**
     * _fullpathFolder is the archive path, appended to the root path, and _fileList is JSON array
     * text. compLevel is lowercased before matching, so best gives 9, fastest gives 1 and anything
     * else gives 0.
     */
    public void wnZip( String _fullpathFolder, String _fileList, String callback, String _option ){

        PLog.d(TAG,"zipOption :: "+_option);

        try{

            String sRootPath = FileIoUtil.getRootPath();

            int compression     = 0;
            String compLevel = "default";
            String password = "";
            boolean bIndicator = true;
            String indicatorMsg = "";
            if(!TextUtils.isEmpty(_option) && !_option.equals("\"\"")){
                JSONObject comObj = new JSONObject(_option);
                compLevel = comObj.has("compLevel") ? comObj.getString("compLevel") : "default";
                password = comObj.has("password") ? comObj.getString("password") : "";
                bIndicator = comObj.has("useIndicator") ? comObj.getString("useIndicator").equals("Y") : true;
                indicatorMsg = comObj.has("indicatorMsg") ? comObj.getString("indicatorMsg") : "";
            }

            if(bIndicator) {
                String message = CommonLibUtil.getResourceString(callerObject, "mp_addon_zip_unzipping");
                if(TextUtils.isEmpty(indicatorMsg))
                    indicatorMsg = message;
                showProgressDialog2(null,indicatorMsg,true,false);
            }

            if( compLevel != null ){
                String strCompLevel = compLevel.toLowerCase();
                if( strCompLevel.equals( "best" ) ){
                    compression = 9;
                }else if( strCompLevel.equals( "fastest" ) ){
                    compression = 1;
                }
            }

            JSONArray fileListArr = new JSONArray(_fileList);
            ZipUtil.zip(fileListArr, _fullpathFolder, sRootPath, compression, password, callerObject);

            String fullpathZipFile = sRootPath + _fullpathFolder;
            File zipFilePathFolder = new File(fullpathZipFile);

            // The list field here carries the archive path as the caller passed it.
            notifyResult(callback,bIndicator,"SUCCESS","success",_fullpathFolder, Uri.fromFile(zipFilePathFolder).toString(),
                    zipFilePathFolder.getAbsolutePath(), zipFilePathFolder.length());

        }catch (JSONException jse) {
            PLog.i(TAG, "ZIP 동작중 Error가 발생하였습니다." + jse.getLocalizedMessage());
            // Failures pass bIndicator false because the finally block dismisses the dialog on
            // every path.
            notifyResult(callback, false, "FAIL", "Zip failed.", "", "", "", 0);
        }catch (Exception e) {
            PLog.i(TAG, "ZIP 동작중 Error가 발생하였습니다." + e.getLocalizedMessage());
            notifyResult(callback, false, "FAIL", "Zip failed.", "", "", "", 0);
        } finally {
            dismissProgressDialog();
        }
    }
}
