/*
 * Gives JavaScript in a WebView file operations. Each public method takes a JSON string of options
 * and returns a JSON status string. The wn2* methods resolve paths with IOUtils.getRealPath and
 * refuse or specially handle asset-area paths. Copy, move, read, write and pick report later by
 * running a javascript: call to a function the page names; their direct return is only a
 * PROCESSING status. The wnFileIo* methods join names onto FileIoUtil.getRootPath() and check with
 * isUnderRoot that the canonical target stays inside that root. The picker saves its callback name
 * under pickerCallbackKey, and onPluginActivityResult reads it back when the chooser returns with
 * requestCode.
 */
package m.client.library.addon.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description App 에서 정의한 파일을 호출하여 여러 가지 기능
 * <p>
 * ex> 파일 복사, 파일 삭제, 디렉토리 리스트
 * </p>
 */
public class WNInterfaceFile extends PluginInterface {
    public String version = "version  \t\t[ 2.1.4.16 ]";
    public String releaseDate = "release_date \t[ 2024.05.14 ]";
    public String addonName = "name\t\t\t[ addon File ]";

    /**
     * Static, so all instances share it: the constructor logs the banner fields only for the first
     * instance built in the process and then sets this flag.
     */
    public static boolean outputLog = false;

    /**
     * The hash of the Class object is the same for every instance of this class. wn2FilePicker
     * launches the chooser with it, and onPluginActivityResult acts only on results carrying this
     * code.
     */
    public final int requestCode = this.getClass().hashCode();
    /**
     * A single fixed key in mCallBackHashMap, so each instance has one slot for the JavaScript
     * callback name of the pending picker.
     */
    public final String pickerCallbackKey = "wn2FilePicker";

    /**
     * Hands the activity and WebView to the base class, then logs the version, release and name
     * banner strings once per process, guarded by the static outputLog flag.
     */
    public WNInterfaceFile(AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);
        if(!outputLog){
            Logger.w(version);
            Logger.w(releaseDate);
            Logger.w(addonName);
            outputLog = true;
        }
    }

    @Override
    public void onPluginCreate(Activity activity) {

    }

    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, String command) {

    }

    /**
     * Handles only results whose code equals this.requestCode. On RESULT_OK with data, it lists
     * each chosen item as path, alias, source and fullpath. Otherwise it sends FAIL with error
     * "cancel" and an empty result array. Either way the JSON goes through onResultToWeb to the
     * callback name saved by wn2FilePicker.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {

        JSONObject resp = new JSONObject();
        // A RESULT_OK with a null Intent falls to the else branch and is reported the same way as
        // a cancel.
        if(resultCode == Activity.RESULT_OK && data != null){
            if(requestCode == this.requestCode){

                // Looked up again here rather than passed in, because the chooser result arrives
                // in a later call than wn2FilePicker.
                String callBack= mCallBackHashMap.get(pickerCallbackKey);
                JSONArray array = new JSONArray();
                try {
                    resp.put("status", "SUCCESS");
                    // With multiple selection the URIs come in ClipData. For a single pick
                    // getClipData() can be null, and then getItemCount throws; the catch below
                    // handles that with getData().
                    for (int i=0;i<data.getClipData().getItemCount();i++){
                        JSONObject obj = new JSONObject();
                        Uri file = data.getClipData().getItemAt(i).getUri();
                        String filePath = FileUtil.getPath(callerObject, file);
                        // path and alias are split from the resolved file path by IOUtils; source
                        // and fullpath both carry the full path unchanged.
                        obj.put("path", IOUtils.getRelativePathFromFullpath(filePath));
                        obj.put("alias", IOUtils.getSchemeFromFullpath(filePath));
                        obj.put("source", filePath);
                        obj.put("fullpath", filePath);
                        array.put(obj);
                    }
                    
                    resp.put("result", array);
                } catch (Exception e){
                    // 단일 선택 시 ClipData 가 없으므로 getData() 로 처리
                    try {
                        // The fallback appends to the same array, so the result has the one URI
                        // from getData() as its entry.
                        try {
                            JSONObject obj = new JSONObject();
                            Uri file = data.getData();
                            String filePath = FileUtil.getPath(callerObject, file);
                            obj.put("path", IOUtils.getRelativePathFromFullpath(filePath));
                            obj.put("alias", IOUtils.getSchemeFromFullpath(filePath));
                            obj.put("source", filePath);
                            obj.put("fullpath", filePath);
                            array.put(obj);

                            resp.put("result", array);
                        } catch (JSONException ex){
                            // Only a JSONException here turns the status into FAIL. Any other
                            // exception is swallowed by the outer catch, leaving status SUCCESS
                            // already set and no result key.
                            resp.put("status", "FAIL");
                            resp.put("error", "not found");

                        }
                    } catch (Exception ignored) {
                    }
                } finally {
                    try {
                        // Runs in finally, so the response is logged with two-space indentation
                        // whether the ClipData path or the fallback ran.
                        Logger.i(resp.toString(2));
                    } catch (JSONException e) {}
                }
                onResultToWeb(callBack, resp.toString());
            }
        } else {
            // Also reached for RESULT_OK with null data, and for any non-OK result code.
            if(requestCode == this.requestCode) {

                String callBack = mCallBackHashMap.get(pickerCallbackKey);

                try {
                    resp.put("status", "FAIL");
                    resp.put("error", "cancel");
                    // An empty array keeps the same response shape as success, so the page can
                    // read result without a null check.
                    resp.put("result", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onResultToWeb(callBack, resp.toString());
            }
        }
    }

    /**
     * 파일을 복호화 한다.
     * @param fullPath 경로
     * @return
     */
    public boolean wn2DecryptFile(String fullPath) {
        // Returns whatever FileUtil.decFile reports for the given full path; no path resolution is
        // done here.
        return FileUtil.decFile(fullPath);
    }

    /**
     * 경로의 파일을 암호화 한다.
     * @param fullPath
     */
    public void wn2EncryptFile(String fullPath) {
        // Delegates straight to FileUtil.encFile with the path as given; no result is returned to
        // the caller.
        FileUtil.encFile(fullPath);
    }

    /**
     * 파일을 복사한.
     * 서브 디렉토리, 다중 파일 복사 가능
     * AsyncCopyManager.java 참고
     * @param data
     * @return
     */
    public String wn2FileCopy(String data) {
        // Returns synchronously only to report an early failure or PROCESSING. Completion and
        // progress arrive later through the JavaScript functions named by "finish" and "progress".
        // All six keys from source to progress are read with getString, so any missing one aborts
        // with "Options parsing error.".
        JSONObject json = new JSONObject();
        JSONObject obj = null;

        String source = null;
        String destination = null;
        String option = null;
        String useIndicator = null;
        String finish = null;
        String progress = null;
        // Optional. Only the exact value "RESOURCE" lifts the rule that the destination may not
        // lie in the asset area.
        String permission = "NORMAL";   // RESOURCE

        try {
            obj = new JSONObject(data);
            source = obj.getString("source");
            destination = obj.getString("destination");
            option = obj.getString("isOverwrite");
            useIndicator = obj.getString("useIndicator");
            finish = obj.getString("finish");
            progress = obj.getString("progress");
            if (obj.has("permission")) {
                permission = obj.getString("permission");
            }

            json.put("status", "PROCESSING");
        } catch (JSONException e) {
            try {
                obj = new JSONObject();
                // Clears any dialog; none has been shown yet on this path.
                progressClear();
                obj.put("status", "FAIL");
                obj.put("error", "Options parsing error.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Returns the fresh obj, not json, so the caller sees FAIL rather than PROCESSING.
            return obj.toString();
        }

        final String finishFunction = finish;
        final String progressFunction = progress;

        // Only the exact value "Y" shows the dialog. Empty, "undefine", "y" or any other value
        // copies without one.
        if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")){
            showProgressDialog(null, CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready"), true, false);
        }
        // Resolves the alias-style path. An asset source is turned into a File through
        // IOUtils.getAssetFile so it can be checked and copied like a plain file.
        String srcTempFinalFile = IOUtils.getRealPath(callerObject, source);
        File srcFile;
        if (IOUtils.isAssetResource(srcTempFinalFile)) {
            srcFile = IOUtils.getAssetFile(callerObject, srcTempFinalFile);
        } else {
            srcFile = new File(srcTempFinalFile);
        }
        final boolean isFile = srcFile.isFile();

        // A source that is neither file nor directory fails at once. The error is put into obj,
        // parsed from the input, so the returned JSON still holds the original option keys beside
        // status and error.
        if (!isFile && !srcFile.isDirectory()) {
            try {
                progressClear();
                obj.put("status", "FAIL");
                obj.put("error", "Source File not found.");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj.toString();
        }
        // Final because the onSuccess callback below reports this destination back to the page.
        final String destTempFinalFile = IOUtils.getRealPath(callerObject, destination);
        // With permission "RESOURCE" this check is skipped and an asset destination is passed on
        // to AsyncCopyManager.
        if (!"RESOURCE".equals(permission)) {
            if (IOUtils.isAssetResource(destTempFinalFile)) {
                try {
                    progressClear();
                    obj.put("status", "FAIL");
                    obj.put("error", "Can't create file or directory in asset area!!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString();
            }
        }
        // WebView must be used on the UI thread, so each callback method posts its javascript:
        // call through runOnUiThread instead of calling loadUrl directly.
        final AsyncCopyManager.CopyCallBack cbForList = new AsyncCopyManager.CopyCallBack() {
            @Override
            public void onFail(final String type, final Exception e) {

                // The dialog is cleared before the failure is reported, so the page never sees a
                // result while the indicator is still up.
                progressClear();

                PLog.i("wn2FileCopy", "File copying onFail..." + String.valueOf(e));

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject failResult = new JSONObject();
                        try {
                            failResult.put("status", "FAIL");
                            failResult.put("error", "Error Type: " + type);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }


                        StringBuffer sb = new StringBuffer();
                        // Builds finish('<json>'); with the result as a single-quoted string
                        // argument, so the page function receives JSON text to parse.
                        sb.append("javascript:" + finishFunction + "('");
                        sb.append(failResult.toString());
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });
            }

            @Override
            public void onProgress(final String srcPath, final String fileName, final int totalSize, final int readSize, final int remainingSize, final int per) {
                PLog.i("wn2FileCopy","onProgress fileName[" + fileName + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + per + "]");

                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject progressResult = new JSONObject();
                        try {
                            progressResult.put("srcPath", srcPath);
                            progressResult.put("dstPath", fileName);
                            progressResult.put("total", totalSize);
                            progressResult.put("current", readSize);
                            // The page gets remainingSize under "index" and per under "count"; the
                            // key names differ from the manager's parameter names.
                            progressResult.put("index", remainingSize);
                            progressResult.put("count", per);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:" + progressFunction + "('");
                        // Single quotes are escaped because file names inside the JSON would
                        // otherwise end the quoted string argument early.
                        sb.append(progressResult.toString().replace("'", "\\'"));
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });

            }

            @Override
            public void onSuccess(final boolean isFile) {

                progressClear();

                PLog.i("wn2FileCopy", "Success copying.");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        JSONObject resp = new JSONObject();

                        try {
                            resp.put("status", "SUCCESS");
                            // Uses the isFile flag the manager passes to onSuccess, which hides
                            // the local isFile computed from the source.
                            resp.put("type", isFile ? "FILE" : "DIR");
                            // The success payload describes the destination path; the source path
                            // is not echoed.
                            resp.put("path", IOUtils.getRelativePathFromFullpath(destTempFinalFile));
                            resp.put("alias", IOUtils.getSchemeFromFullpath(destTempFinalFile));
                            resp.put("source", destTempFinalFile);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:" + finishFunction + "('");
                        sb.append(resp.toString());
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });

            }
        };

        // Asset sources pass the path of the File from getAssetFile rather than the raw resolved
        // path. wn2FileMove passes true in the last position where this call passes false.
        new AsyncCopyManager(callerObject, srcFile.getPath(), destTempFinalFile, 0, cbForList,
                             option, false).start();

        // Still PROCESSING: the copy runs on after this method returns.
        return json.toString();
    }


    /**
     * 폴더 지정 경로에 폴더 또는 파일 생성
     * @String data
     * @return
     */
    public String wn2FileCreate(String data) {

        // Synchronous: the file or directory is created before returning, and no callback is used.
        JSONObject json = new JSONObject();

        try {
            JSONObject bodyData = new JSONObject(data);
            String path = bodyData.getString("path");
            String type = bodyData.getString("type");
            String fullPath = IOUtils.getRealPath(callerObject, path);

            // Asset-area paths are read-only for this method, so creation is refused before any
            // File is built.
            if (IOUtils.isAssetResource(fullPath)) {

                json.put("status", "FAIL");
                json.put("error", "Can't create file or directory in asset area !!");

                return json.toString();
            } else {
                File target = new File(fullPath);
                // An existing path fails with a message naming the requested path and type; it is
                // never overwritten or reused.
                if (target.exists()) {
                    json.put("status", "FAIL");
                    json.put("error", "already created " + path + " " + type);

                    return json.toString();
                }
                // "FILE" matches case-insensitively and makes an empty file. Any other type value
                // makes a directory, mkdirs creating missing parents. createNewFile throws
                // IOException when the parent is missing, which lands in the catch below.
                if (type.equalsIgnoreCase("FILE")) {
                    target.createNewFile();
                } else {
                    target.mkdirs();
                }

                json.put("status", "SUCCESS");
                json.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
                json.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
                json.put("source", fullPath);
            }
        } catch (Exception e) {
            // Covers missing keys and IO failures alike, so a failed file creation is also
            // reported with the folder message.
            try {
                json.put("status", "FAIL");
                json.put("error", "Folder is not created.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return json.toString();
    }


    /**
     * [파일] 지정 경로 파일의 정보 반환
     * @param param
     *        -  path (String)       대상 파일의 경로
     * @return
     */
    public String wn2FileInfo(String param) {
        // Stays empty when the parameter is not valid JSON or lacks "path", so the caller then
        // gets an empty string rather than JSON.
        String fileInfo = "";

        try {
            JSONObject paramObj = new JSONObject(param);
            String fullPath = IOUtils.getRealPath(callerObject, paramObj.getString("path"));
            // Asset paths are answered from the application context's assets; others from the
            // filesystem through IOUtils.getFileInfo.
            if (IOUtils.isAssetResource(fullPath)) {
                fileInfo = IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), fullPath);
            } else {
                fileInfo = IOUtils.getFileInfo(fullPath);
            }
        } catch (JSONException e) {
            PLog.printTrace(e);
        }

        return fileInfo;
    }


    /**
     * 지정 경로의 파일/디렉토리 리스트 반환
     * @String param
     * @return
     */
    public String wn2FileList(String param) {
        // Defaults describe failure; the status only changes after a listing completes without
        // throwing.
        String resultStatus= "FAIL";
        String resultError = "FILE/DIR IS NOT EXIST";
        JSONArray array = null;

        try {
            JSONObject bodyData = new JSONObject(param);
            String path = bodyData.getString("path");

            String fullPath = IOUtils.getRealPath(callerObject, path);

            boolean isAssetResource = IOUtils.isAssetResource(fullPath);

            if (!isAssetResource) {
                array = new JSONArray();

                // Lists only direct children and skips hidden ones. If the path is not a
                // directory, listFiles yields null and collectVisibleFiles throws. The empty catch
                // then leaves FAIL with "FILE/DIR IS NOT EXIST".
                ArrayList<File> fileList = this.listVisibleFiles(fullPath);

                if (fileList != null) {
                    for (int idx = 0; idx < fileList.size(); idx++) {

                        JSONObject object = new JSONObject();
                        File file = fileList.get(idx);
                        object.put("name", file.getName());
                        object.put("type", file.isDirectory()? "DIR": "FILE");
                        // Each entry carries the relative path, scheme alias and absolute path of
                        // the child, the same trio other methods return.
                        object.put("path", IOUtils.getRelativePathFromFullpath(file.getAbsolutePath()));
                        object.put("alias", IOUtils.getSchemeFromFullpath(file.getAbsolutePath()));
                        object.put("source", file.getAbsolutePath());
                        array.put(object);
                    }

                    resultStatus = "SUCCESS";
                    resultError = "ok";
                }
            } else {
                // Asset directories are listed by IOUtils, and that listing is taken as success
                // without a per-entry check here.
                array = IOUtils.getAssetFileList(callerObject, fullPath);
                resultStatus = "SUCCESS";
                resultError = "ok";
            }
        } catch (Exception e) {
        }

        JSONObject json = new JSONObject();

        try {
            json.put("status", resultStatus);
            json.put("error", resultError);
            // list and length are added only on success. length is a string, so a directory with
            // two visible entries yields "2".
            if (resultStatus.equals ("SUCCESS")) {
                json.put("list", array);
                json.put("length", ""+array.length());
            }
        } catch (Exception e) {

        }

        return json.toString();
    }


    /**
     * 파일 이동
     * @String params
     * @return
     */
    public String wn2FileMove(String params) {
        // Mirrors wn2FileCopy, with three differences: there is no permission option, the source
        // is always checked as a plain File, and an asset destination is always refused. The
        // manager is also started with true in its last argument.
        JSONObject json = new JSONObject();
        JSONObject obj = null;

        String source;
        String destination;
        String isOverwrite;
        String useIndicator;
        String finish;
        String progress;

        // All six keys are required, as in wn2FileCopy; a missing one returns "Options parsing
        // error." at once.
        try {
            obj = new JSONObject(params);
            source = obj.getString("source");
            destination = obj.getString("destination");
            isOverwrite = obj.getString("isOverwrite");
            useIndicator = obj.getString("useIndicator");
            finish = obj.getString("finish");
            progress = obj.getString("progress");

            json.put("status", "PROCESSING");
        } catch (JSONException e) {
            try {
                obj = new JSONObject();
                progressClear();
                obj.put("status", "FAIL");
                obj.put("error", "Options parsing error.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return obj.toString();
        }

        final String finishFunction = finish;
        final String progressFunction = progress;

        if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")){
            showProgressDialog(null, CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready"), true, false);
        }

        String srcTempFinalFile = IOUtils.getRealPath(callerObject, source);
        // Unlike wn2FileCopy, the resolved source is never opened through getAssetFile; its
        // existence is judged by java.io.File alone.
        File srcFile = new File(srcTempFinalFile);
        if (!srcFile.isFile() && !srcFile.isDirectory()) {
            try {
                progressClear();
                obj.put("status", "FAIL");
                obj.put("error", "Source File not found.");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj.toString();
        }

        final String destTempFinalFile = IOUtils.getRealPath(callerObject, destination);

        // No permission override exists here, so the asset area is never a valid move destination.
        if (IOUtils.isAssetResource(destTempFinalFile)) {
            try {
                progressClear();
                obj.put("status", "FAIL");
                obj.put("error", "Can't create file or directory in asset area !!");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj.toString();
        }

        final AsyncCopyManager.CopyCallBack cbForList = new AsyncCopyManager.CopyCallBack() {
            @Override
            public void onFail(final String type, final Exception e) {

                progressClear();

                PLog.i("wn2FileMove", "Fail moving...");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject failResult = new JSONObject();
                        try {
                            failResult.put("status", "FAIL");
                            failResult.put("error", "Error Type: " + type);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }


                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:" + finishFunction + "('");
                        sb.append(failResult.toString());
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });
            }

            @Override
            public void onProgress(final String srcPath, final String fileName, final int totalSize, final int readSize, final int remainingSize, final int per) {
                PLog.i("wn2FileMove","onProgress fileName[" + fileName + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + per + "]");

                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject progressResult = new JSONObject();
                        try {
                            progressResult.put("srcPath", srcPath);
                            progressResult.put("dstPath", fileName);
                            progressResult.put("total", totalSize);
                            progressResult.put("current", readSize);
                            progressResult.put("index", remainingSize);
                            progressResult.put("count", per);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:" + progressFunction + "('");
                        sb.append(progressResult.toString().replace("'", "\\'"));
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });
            }

            @Override
            public void onSuccess(final boolean isFile) {

                progressClear();

                PLog.i("wn2FileMove", "Success copying !!");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        JSONObject resp = new JSONObject();

                        try {
                            resp.put("status", "SUCCESS");
                            resp.put("type", isFile ? "FILE" : "DIR");
                            resp.put("path", IOUtils.getRelativePathFromFullpath(destTempFinalFile));
                            resp.put("alias", IOUtils.getSchemeFromFullpath(destTempFinalFile));
                            resp.put("source", destTempFinalFile);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:" + finishFunction + "('");
                        sb.append(resp.toString());
                        sb.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sb.toString());
                        webView.loadUrl(sb.toString());
                    }
                });
            }
        };

        // PROCESSING is returned right after starting the manager; success or failure reaches the
        // page through the "finish" function.
        new AsyncCopyManager(callerObject, srcTempFinalFile, destTempFinalFile, 0, cbForList,
                             isOverwrite, true).start();

        return json.toString();
    }


    /**
     * 다중 파일 선택
     * @String params
     */
    public String wn2FilePicker(String params){

        // Stays empty if params is not valid JSON, in which case "{}" is returned and no chooser
        // opens.
        JSONObject json = new JSONObject();

        try {
            JSONObject data = new JSONObject(params);
            // optString yields "" for a missing key, so an absent callback is stored as an empty
            // name rather than failing.
            String callback = data.optString("callback");
            String type = data.optString("type", "*/*");

            mCallBackHashMap.put(pickerCallbackKey, callback);

            // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the user pick several items.
            // CATEGORY_OPENABLE limits them to content that can be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (TextUtils.isEmpty(type) || type.trim().equals("*/*")){
                intent.setType("*/*");
            } else  {
                if(type.trim().split(",").length == 1) {
                    intent.setType(type.trim());
                } else {
                    intent.setType("*/*"); 
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(","));
                }
            }
            // The chooser result returns later through onPluginActivityResult, matched on this
            // requestCode.
            callerObject.startActivityForResultFromPluginInterface(this, intent, requestCode);
            json.put("status", "PROCESSING");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 지정한 파일을 읽고 결과를 비동기로 웹 쪽에 콜백 한다.
     * @param param
     * @return
     */

    public String wn2FileRead(String param) {
        // Parse errors are only printed: fields left null are still used below, and PROCESSING is
        // returned only if parsing reached that line. encoding uses optString, so a missing value
        // becomes an empty string after trim.
        final JSONObject json = new JSONObject();

        JSONObject obj = null;
        String path = null;
        String encoding = null;
        String useIndicator = null;
        String callback = null;

        try {
            obj = new JSONObject(param);
            path = obj.getString("path");
            encoding = obj.optString("encoding").trim();
            useIndicator = obj.getString("useIndicator");
            callback = obj.getString("callback");

            json.put("status", "PROCESSING");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")){
            // Shows a fixed reading message with the theme from Utils.getTheme and stores the
            // dialog in the inherited progressDialog field.
            progressDialog = ProgressDialog.show(Utils.getTheme(callerObject), null, "파일 읽기 중입니다.", true, false);
        }

        final String realPath = IOUtils.getRealPath(callerObject, path);
        final String encodingName = encoding;
        final String callbackName = callback;


        // The file is read on the UI thread. If this method is already called on that thread,
        // runOnUiThread runs the block at once, before PROCESSING is returned.
        callerObject.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                byte[] fileBytes;
                String status;
                String error;
                int size = 0;
                String data = "";
                JSONObject result = new JSONObject();

                if (IOUtils.isAssetResource(realPath)) {
                    fileBytes = IOUtils.getBytesFromAsset(callerObject.getApplicationContext(), realPath);
                } else {
                    fileBytes = IOUtils.getBytesFromFile(realPath);
                }

                // Both loaders are treated as returning null when the file cannot be read, which
                // is the only FAIL case here.
                if (fileBytes == null) {
                    status = "FAIL";
                    error = "FILE NOT FOUND ERROR";
                } else {
                    status = "SUCCESS";
                    error = "OK";
                    size = fileBytes.length;
                    try {
                        // "base64" matches case-insensitively and returns the bytes
                        // Base64-encoded. Any other value is used as a charset name; one the
                        // platform does not support falls back to the default charset.
                        if (!TextUtils.isEmpty(encodingName) && encodingName.toLowerCase ().equals("base64")){
                            data = Base64.encodeToString(fileBytes, Base64.DEFAULT);
                        } else {
                            data = new String(fileBytes, encodingName);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        data = new String(fileBytes);
                    }
                }

                try {
                    result.put("status", status);
                    if (status.equals("SUCCESS")) {
                        result.put("path", IOUtils.getRelativePathFromFullpath(realPath));
                        result.put("alias", IOUtils.getSchemeFromFullpath(realPath));
                        result.put("source", realPath);

                        // Text that parses as a JSON object is passed through as is. Other text is
                        // wrapped by JSONObject.quote, so a file holding hello gives a data value
                        // of "hello" with the quote marks included.
                        if (!TextUtils.isEmpty(encodingName) && encodingName.toLowerCase ().equals("base64")){
                            result.put("data", data);
                        } else {
                            try {
                                new JSONObject(data);
                                result.put("data", data);
                            } catch (Exception e) {
                                // JSON 으로 파싱되지 않는 내용은 quote 처리
                                result.put("data", JSONObject.quote(data));
                            }
                        }
                        // The size is the byte length of the file, as a string, not the length of
                        // the decoded text.
                        result.put("size", String.valueOf (size));
                    } else {
                        result.put("error", error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StringBuffer response = new StringBuffer();

                response.append("javascript:" + callbackName + "(");
                // The whole result is quoted into a JavaScript string literal, so the callback
                // receives one string argument of JSON to parse.
                response.append(JSONObject.quote(result.toString()));
                response.append(");");

                Logger.print("wn2FileRead:: " + response.toString());

                // evaluateJavascript runs the call, and its ValueCallback clears the dialog only
                // once the script has been evaluated.
                webView.evaluateJavascript(response.toString(), new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(final String value) {
                        progressClear();
                    }
                });

            }
        });

        return json.toString();
    }


    /**
     * 파일 제거
     *
     * @String params
     */
    public String wn2FileRemove(String params) {

        // Synchronous. On an exception, such as a missing "path" key, the partly filled json is
        // returned, which is "{}" when nothing was put yet.
        JSONObject json = new JSONObject();

        try {
            JSONObject bodyData = new JSONObject(params);
            String path = bodyData.getString("path");
            String fullPath = IOUtils.getRealPath(callerObject, path);

            // Asset-area paths cannot be removed and are refused before any filesystem access.
            if (IOUtils.isAssetResource(fullPath)) {
                json.put("status", "FAIL");
                json.put("error", "Can't remove file or directory in asset area!!");

                return json.toString();
            } else {
                File srcFile = new File(fullPath);
                // A path that is neither a file nor a directory returns here, so existence is
                // settled by this check.
                if (!srcFile.isFile() && !srcFile.isDirectory()) {
                    json.put("status", "FAIL");
                    json.put("error", "File not found !!");

                    return json.toString();
                }
                if (!srcFile.exists()) {
                    json.put("status", "FAIL");
                    json.put("error", path + " doesn't exist!");

                    return json.toString();
                }
                // A regular file is deleted directly; a directory goes through
                // FileIoUtil.removeDir.
                if (srcFile.isFile()) {
                    srcFile.delete();
                } else {
                    FileIoUtil.removeDir(fullPath);
                }
            }

            // Reported after the delete call without reading its result; the payload echoes the
            // removed path's relative form, alias and full path.
            json.put("status", "SUCCESS");
            json.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
            json.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
            json.put("source", fullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }


    /**
     * 파일 쓰기
     * @String param
     * @return
     */
    public String wn2FileWrite(String param) {

        // Only a missing path, contents or encoding aborts with the parsing error. A missing
        // useIndicator or callback leaves contents and encoding set, so the write still goes
        // ahead.
        JSONObject json = new JSONObject();

        JSONObject obj = null;

        String path = null;
        String contents = null;
        String encoding = null;
        String useIndicator = null;
        String callback = null;

        try {
            obj = new JSONObject(param);
            path = obj.getString("path");
            contents = obj.getString("contents");
            encoding = obj.getString("encoding");
            useIndicator = obj.getString("useIndicator");
            callback = obj.getString("callback");
            json.put("status", "PROCESSING");
        } catch (JSONException e) {
            e.printStackTrace();
            // getString reads path, then contents, then encoding. A failure at any of those three
            // leaves contents or encoding null, which is what this test detects.
            if (contents == null || encoding == null) {
                return "{\"status\":\"FAIL\",\"error\":\"Options parsing error.\"}";
            }
        }

        final String callbackName = callback;
        final String contentText = contents;
        final String encodingName = encoding;

        if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")){
            showProgressDialog(null, "writing..", true, false);
        }

        final String realPath = IOUtils.getRealPath(callerObject, path);
        // The write runs inside runOnUiThread; when already on the UI thread it finishes before
        // PROCESSING is returned.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String status;
                String error;
                byte[] bytes;

                int size = 0;
                // Writing into the asset area is refused inside the task, so the failure arrives
                // through the callback, not the direct return.
                if (IOUtils.isAssetResource(realPath)) {
                    error = "file cannot write to asset area!!";
                    status = "FAIL";
                } else {
                    try {
                        // "base64" (any case) means contents are Base64 text to decode into raw
                        // bytes. Otherwise the text is encoded with the named charset.
                        if (!TextUtils.isEmpty(encodingName) 
                            && encodingName.toLowerCase ().equals("base64")){
                            bytes = Base64.decode(contentText, Base64.DEFAULT);
                        } else {
                            bytes = contentText.getBytes(encodingName);
                        }
                        // write2File returns "OK" on success and an error message otherwise. That
                        // string alone decides the status, compared without regard to case.
                        error = IOUtils.write2File(realPath, bytes);
                        size = bytes.length;

                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset name falls back to the platform default charset
                        // rather than failing the write.
                        bytes = contentText.getBytes();
                        error = IOUtils.write2File(realPath, bytes);
                        size = bytes.length;

                        e.printStackTrace();
                    }
                    status = error.equalsIgnoreCase("OK") ? "SUCCESS" : "FAIL";
                }

                // The dialog is dismissed before the callback is built, so the page never receives
                // a result while the indicator is shown.
                progressClear();
                JSONObject result = new JSONObject();
                try {
                    result.put("status", status);
                    if (status.equals("SUCCESS")) {
                        result.put("path", IOUtils.getRelativePathFromFullpath(realPath));
                        result.put("alias", IOUtils.getSchemeFromFullpath(realPath));
                        result.put("source", realPath);
                        // Here size is stored as a number, while wn2FileRead stores its size as a
                        // string.
                        result.put("size", size);
                    } else {
                        result.put("error", error);
                    }
                } catch (Exception e) {
                    progressClear();
                    e.printStackTrace();
                }
                StringBuffer sb = new StringBuffer();
                // The result is passed as a single-quoted string argument, so the page function
                // must parse the JSON text.
                sb.append("javascript:" + callbackName + "('");
                sb.append(result.toString());
                sb.append("');");
                Logger.print("wn2FileWrite:: " + sb.toString());

                webView.loadUrl(sb.toString());
            }
        });

        return json.toString();
    }


    // ------------------------------------------------------------------------------------------------------------------------ wn interface
    /**
     * @brief file or dir copy를 하기위한 함수
     * @param String param : JSONObject arg
     * <p> source - copy source path
     * <p> destination - copy destination path
     * <p> option - copy source file or dir
     * <p> overwrite - copy source/des option YES/NO
     * @return
     */
    public String wnFileIoCopy(String param){

        // param arg 예시
        // ex) source : xxxxx/xxxxx/xxxxx || xxxxx/xxxxx/xxxxx.text, destination : xxxxx/xxxxx/xxxxx, overwrite : YES, option : dir
        //      dir copy source : xxxxx/xxxxx/xxxxx, destination : xxxxx/xxxxx/yyyyy || file copy source : xxxxx/xxxxx/xxxxx.text, destination : xxxxx/xxxxx/yyyyy.text
        String rs = "FILE/DIR COPY ERROR";

        // Synchronous copy under the FileIoUtil root. All four keys are required, and a missing
        // key leaves the default error message.
        try {
            JSONObject json = new JSONObject(param);
            String source = json.getString("source");
            String destination = json.getString("destination");
            String overwrite = json.getString("overwrite");
            String option = json.getString("option");

            String rootPath = FileIoUtil.getRootPath();
            // Both paths must resolve canonically inside the root, so a name such as "../x" is
            // rejected before any file is touched.
            if (!isUnderRoot(rootPath, source) || !isUnderRoot(rootPath, destination)) {
                return setResultString(rs);
            }
            // Paths are formed by plain concatenation with the root, the same way isUnderRoot
            // forms them, so both checks see the same path.
            File srcFile = new File(rootPath + source);

            if(srcFile.exists()) {
                // option is case-sensitive. A value other than "FILE" or "DIR", or a mismatch such
                // as "FILE" for a directory source, leaves the default copy error.
                if(option.equals("FILE")) {
                    if(srcFile.isFile()) {
                        // A false result from copyFile is reported as an existing destination,
                        // pointing the caller to overwrite YES.
                        if(!FileIoUtil.copyFile(rootPath + source, rootPath + destination, overwrite)){
                            return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        rs = "SUCCESS";
                    }
                } else if(option.equals("DIR")) {
                    if(srcFile.isDirectory()) {
                        // Directories go through copyFiles with the same overwrite flag; a false
                        // result maps to the same message as the file case.
                        if(!FileIoUtil.copyFiles(rootPath + source, rootPath + destination, overwrite)){
                            return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        rs = "SUCCESS";
                    }
                }
            } else {
                rs = "COPY SOURCE DO NOT EXIST";
            }
        } catch(IOException e) {
            PLog.printTrace(e);
        } catch(JSONException e) {
            PLog.printTrace(e);
        }

        return setResultString(rs);
    }


    /**
     * @brief file or dir create 하기위한 함수
     * @param String param : JSONObject arg
     * <p> name - create file or dir path
     * <p> option - create file or dir
     * @return
     */
    public String wnFileIoCreate(String param){

        // param arg 예시
        // ex) name : xxxxx/xxxxx/xxxxx, option : dir
        //      dir create : xxxxx/xxxxx || file create : xxxxx/xxxxx.txt
        String rs = "FILE/DIR CREATE ERROR";

        // Synchronous create under the FileIoUtil root. Both keys are required, and option is
        // compared case-sensitively.
        try {
            JSONObject json = new JSONObject(param);
            String name = json.getString("name");
            String option = json.getString("option");

            String rootPath = FileIoUtil.getRootPath();
            // A name resolving outside the root keeps the default create error and touches
            // nothing.
            if (!isUnderRoot(rootPath, name)) {
                return setResultString(rs);
            }
            File srcFile = new File(rootPath + name);

            // "FILE" over an existing regular file, or "DIR" over an existing directory, reports
            // "FILE/DIR ALREADY EXIST".
            if(srcFile.exists()) {
                if(option.equals("FILE")) {
                    if(!srcFile.isFile()) {
                        srcFile.createNewFile();
                        rs = "SUCCESS";
                    } else {
                        rs = "FILE/DIR ALREADY EXIST";
                    }
                } else if (option.equals("DIR")) {
                    if(!srcFile.isDirectory()) {
                        srcFile.mkdir();
                        rs = "SUCCESS";
                    } else {
                        rs = "FILE/DIR ALREADY EXIST";
                    }
                }
            } else {
                // mkdir creates only the final path component. createNewFile throws IOException
                // when the parent is missing, and the catch then keeps the default error.
                if(option.equals("FILE")) {
                    srcFile.createNewFile();
                    rs = "SUCCESS";
                } else if(option.equals("DIR")) {
                    srcFile.mkdir();
                    rs = "SUCCESS";
                }
            }
        } catch(IOException e) {
            PLog.printTrace(e);
        } catch(JSONException e) {
            PLog.printTrace(e);
        }

        return setResultString(rs);
    }


    /**
     * @brief file or dir delete 하기위한 함수
     * @param String param : JSONObject arg
     * <p> name - delete file or dir path
     * <p> option - delete file or dir
     * @return
     */
    public String wnFileIoDelete(String param){

        // param arg 예시
        // ex) name : xxxxx/xxxxx/xxxxx, option : dir
        //      dir delete : xxxxx/xxxxx || file delete : xxxxx/xxxxx.txt
        String rs = "FILE/DIR DELETE ERROR";
        // Read before parsing, so the same root serves the containment check and the removal
        // paths.
        String rootPath = FileIoUtil.getRootPath();

        // Synchronous delete under the FileIoUtil root. Only a JSONException is caught here.
        try {
            JSONObject json = new JSONObject(param);
            String name = json.getString("name");
            String option = json.getString("option");

            if (!isUnderRoot(rootPath, name)) {
                return setResultString(rs);
            }
            File srcFile = new File(rootPath + name);

            // Acts only when option matches the actual kind: "FILE" on a regular file, "DIR" on a
            // directory. A mismatch keeps the default delete error.
            if(srcFile.exists()) {
                if(option.equals("FILE")) {
                    if(srcFile.isFile()) {
                        FileIoUtil.removeFile(rootPath + name);
                        rs = "SUCCESS";
                    }
                } else if(option.equals("DIR")) {
                    if(srcFile.isDirectory()) {
                        FileIoUtil.removeDir(rootPath + name);
                        rs = "SUCCESS";
                    }
                }
            } else {
                rs = "FILE/DIR IS NOT EXIST";
            }
        } catch(JSONException e) {
            PLog.printTrace(e);
        }

        return setResultString(rs);
    }


    /**
     * @brief file or dir info
     * @param String param : JSONObject arg
     * <p> name - info file or dir name
     * <p> option - info file or dir option
     * @return
     */
    public String wnFileIoInfo(String param){

        // param arg 예시
        // ex) name : xxxxx/xxxxx/xxxxx, option : dir
        //      dir info : xxxxx/xxxxx || file info : xxxxx/xxxxx.txt
        String size = "";
        // Defaults stay empty; the result object gets fields only once the status is known.
        String modified = "";
        String absPath = "";
        String name = "";
        JSONObject resultObj = new JSONObject();

        try {
            JSONObject json = new JSONObject(param);
            String filename = json.getString("name");
            String option = json.getString("option");
            String rootPath = FileIoUtil.getRootPath();
            File srcFile = new File(rootPath + filename);
            String rs = "FILEIO INFO ERROR";

            // A name escaping the root returns just the info error status, even though srcFile was
            // already built above.
            if (!isUnderRoot(rootPath, filename)) {
                resultObj.put("status", rs);
                return resultObj.toString();
            }

            if(srcFile.exists()) {
                if(option.equals("FILE")) {
                    if(srcFile.isFile()) {
                        // The size of a file is its length in bytes, as a string.
                        size = srcFile.length() + "";
                        Date lastModDate = new Date(srcFile.lastModified());
                        // lastModified is shown in local time as 14 digits: year, month, day,
                        // hour, minute, second.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        modified = formatter.format(lastModDate);
                        absPath = srcFile.getAbsolutePath();
                        name = srcFile.getName();
                        rs = "SUCCESS";
                    }
                } else if(option.equals("DIR")) {
                    if(srcFile.isDirectory()) {
                        // The size of a directory is the count of its direct entries, hidden ones
                        // included, not a byte total.
                        size = String.valueOf(srcFile.listFiles().length);
                        Date lastModDate = new Date(srcFile.lastModified());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        modified = formatter.format(lastModDate);
                        absPath = srcFile.getAbsolutePath();
                        name = srcFile.getName();
                        rs = "SUCCESS";
                    }
                }
            } else {
                rs = "FILE/DIR IS NOT EXIST";
            }

            if(rs.equals("SUCCESS")) {
                if(option.equals("FILE")) {
                    resultObj.put("status", rs);
                    resultObj.put("file_size", size);
                    // Both the create and update fields hold the last-modified time, since
                    // java.io.File gives no creation time.
                    resultObj.put("file_create", modified);
                    resultObj.put("file_update", modified);
                    resultObj.put("file_path", absPath);
                    resultObj.put("file_name", name);
                } else if(option.equals("DIR")) {
                    resultObj.put("status", rs);
                    resultObj.put("subfile_count", size);
                    resultObj.put("dir_create", modified);
                    resultObj.put("dir_update", modified);
                    resultObj.put("dir_path", absPath);
                    resultObj.put("dir_name", name);
                }
            } else {
                resultObj.put("status", rs);
            }
        } catch(JSONException e) {
            // A parse failure returns whatever was put so far, which is "{}" when the failure came
            // before any put.
            PLog.printTrace(e);
        }

        return resultObj.toString();
    }


    /**
     * @brief file or dir list
     * @param String param : JSONObject arg
     * <p> name - info file or dir name
     * <p> option - info file or dir option
     * @return
     */
    public String wnFileIoList(String param){

        // param arg 예시
        // ex) name : xxxxx/xxxxx/xxxxx, option : dir
        //      dir info : xxxxx/xxxxx || file info : xxxxx/xxxxx.txt || all : xxxxx
        int count = 0;
        // The count and list key names depend on option; these defaults appear only on the
        // parse-failure path below.
        String rs = "FILE/DIR IS NOT EXIST";
        String file_count = "filecount";
        String file_list = "files";

        JSONArray array = new JSONArray();
        // Accepts only directories; used for the "DIR" listing and the directory half of the
        // combined listing.
        final FileFilter onlyDir = new FileFilter() {
            @Override
            public boolean accept(File dir) {
                if(dir.isDirectory()) {
                    return true;
                } 
                return false;
            }
        };

        try {
            JSONObject json = new JSONObject(param);
            String name = json.getString("name");
            String option = json.getString("option");

            String rootPath = FileIoUtil.getRootPath();
            File srcFile = new File(rootPath + name);

            // Listing needs a name inside the root that exists and is a directory. A file path or
            // missing path yields "FILE/DIR IS NOT EXIST".
            if(isUnderRoot(rootPath, name) && srcFile.exists() && srcFile.isDirectory()) {

                if(option.equals("FILE")) {
                    file_count = "file_count";
                    file_list = "file_list";

                    // With "FILE", every entry, directories included, is listed under file_name,
                    // because listFiles is called with no filter.
                    for(File file : srcFile.listFiles()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_name", file.getName());
                        array.put(obj);
                        count++;
                    }
                    rs = "SUCCESS";

                } else if(option.equals("DIR")) {
                    file_count = "dir_count";
                    file_list = "dir_list";

                    for(File file : srcFile.listFiles(onlyDir)) {
                        JSONObject obj = new JSONObject();
                        obj.put("dir_name", file.getName());
                        array.put(obj);
                        count++;
                    }
                    rs = "SUCCESS";

                } else {
                    // Any other option gives a combined list: files first, then directories. A
                    // folder with a.txt and sub gives all_count "2" and all_list
                    // [{file_name:a.txt},{dir_name:sub}].
                    file_count = "all_count";
                    file_list = "all_list";

                    for(File file : srcFile.listFiles()) {
                        if(file.isDirectory()) continue;
                        JSONObject obj = new JSONObject();
                        obj.put("file_name", file.getName());
                        array.put(obj);
                        count++;
                    }
                    for(File file : srcFile.listFiles(onlyDir)) {
                        JSONObject obj = new JSONObject();
                        obj.put("dir_name", file.getName());
                        array.put(obj);
                        count++;
                    }
                    rs = "SUCCESS";

                }
            } else {
                rs = "FILE/DIR IS NOT EXIST";
            }
        } catch(JSONException e) {
            PLog.printTrace(e);
            // A parse failure still yields status SUCCESS, with the default keys filecount "0" and
            // files as an empty array.
            rs = "SUCCESS";
        }

        JSONObject resultObj = new JSONObject();

        try {
            if(rs.equals("SUCCESS")) {
                resultObj.put("status", rs);
                // The count is stored as a string, matching the string counts of the other list
                // methods.
                resultObj.put(file_count, count + "");
                resultObj.put(file_list, array);
            } else {
                resultObj.put("status", rs);
            }
        } catch (JSONException e) {
            PLog.printTrace(e);
        }

        return resultObj.toString();
    }


    /**
     * @brief file or dir move 하기위한 함수
     * @param String param : JSONObject arg
     * <p> source - move source path
     * <p> destination - move destination path
     * <p> option - move source file or dir
     * <p> overwrite - move source/des option YES/NO
     * @return
     */
    public String wnFileIoMove(String param){

        // param arg 예시
        // ex) source : xxxxx/xxxxx/xxxxx || xxxxx/xxxxx/xxxxx.text, destination : xxxxx/xxxxx/xxxxx, overwrite : YES, option : dir
        //      dir move source : xxxxx/xxxxx/xxxxx, destination : xxxxx/xxxxx/yyyyy || file move source : xxxxx/xxxxx/xxxxx.text, destination : xxxxx/xxxxx/yyyyy.text
        String rs = "FILE/DIR MOVE ERROR";

        // Move is done as copy then delete. Both keys are required, and both paths must stay
        // inside the root.
        try {
            JSONObject json = new JSONObject(param);
            String source = json.getString("source");
            String destination = json.getString("destination");
            String overwrite = json.getString("overwrite");
            String option = json.getString("option");

            String rootPath = FileIoUtil.getRootPath();
            if (!isUnderRoot(rootPath, source) || !isUnderRoot(rootPath, destination)) {
                return setResultString(rs);
            }
            File srcFile = new File(rootPath + source);

            if(srcFile.exists()) {
                if(option.equals("FILE")) {
                    if(srcFile.isFile()) {
                        if(!FileIoUtil.copyFile(rootPath + source, rootPath + destination, overwrite)){
                            return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        // The source file is removed only after copyFile reports success, so a
                        // refused copy leaves the source in place.
                        FileIoUtil.removeFile(rootPath + source);
                        rs = "SUCCESS";
                    }
                } else if(option.equals("DIR")) {
                    if(srcFile.isDirectory()) {
                        if(!FileIoUtil.copyFiles(rootPath + source, rootPath + destination, overwrite)){
                            return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        // The source directory is removed only after copyFiles succeeds; the
                        // result of the removal is not checked.
                        FileIoUtil.removeDir(rootPath + source);
                        rs = "SUCCESS";
                    }
                }
            } else {
                rs = "MOVE SOURCE DO NOT EXIST";
            }
        } catch(IOException e) {
            PLog.printTrace(e);
        } catch(JSONException e) {
            PLog.printTrace(e);
        }

        return setResultString(rs);
    }


    /**
     * rootPath 하위의 파일을 읽어 콜백으로 전달
     * @String param : String json
     * <p> name : 읽을 파일명(상대경로)
     * <p> encode : 읽을 파일의 인코딩 값
     * <p> cb_func : 결과를 받을 콜백
     */
    public void wnFileIoReadFile(String param){

        // Shown before the task is posted; this method returns nothing, and the result reaches the
        // page only through WNCBFileIo.
        showProgressDialog(null, CommonLibUtil.getResourceString(callerObject, "mp_addon_file_reading_file"), true, false);

        // Parsing and reading both run inside runOnUiThread. On the UI thread the block runs at
        // once, before this method returns.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String rootPath = FileIoUtil.getRootPath();
                String name = "";
                String encode = "";
                String callbackName = null;
                String readResult = "";

                JSONObject resultObj = new JSONObject();

                try {
                    JSONObject json = new JSONObject(param);
                    name = json.getString("name");
                    encode = json.getString("encode");
                    callbackName = json.getString("cb_func");
                    String status;

                    File srcFile = new File(rootPath + name);

                    // A name outside the root is reported the same as a missing file, "FILE NOT
                    // FOUND ERROR", with readResult left empty.
                    if(isUnderRoot(rootPath, name) && srcFile.exists()) {
                        readResult = FileIoUtil.readFile(rootPath + name,encode);
                        status = "SUCCESS";
                    } else {
                        status = "FILE NOT FOUND ERROR";
                    }

                    resultObj.put("status", status);
                    // size is the character count of the decoded text as a string, so a missing
                    // file reports "0".
                    resultObj.put("size", readResult.length() + "");
                    resultObj.put("name", name);
                    resultObj.put("encode", encode);

                } catch(IOException e) {
                    PLog.printTrace(e);
                } catch(JSONException e) {
                    PLog.printTrace(e);
                }

                // Builds WNCBFileIo(cb, '<status json>', "<content>"). The callback name is
                // inserted unquoted, so the page passes it as an expression; after a parse failure
                // it becomes null.
                StringBuffer sb = new StringBuffer();
                sb.append("javascript:WNCBFileIo(");
                sb.append(callbackName);
                sb.append(", '");
                sb.append(resultObj.toString());
                sb.append("', ");
                sb.append(JSONObject.quote(readResult));
                sb.append(");");

                // The dialog is dismissed just before the JavaScript call is loaded.
                progressClear();

                webView.loadUrl(sb.toString());
            }
        });
    }


    /**
     * rootPath 하위의 파일에 데이터를 작성
     * @String data : String json
     * <p> name : 작성할 파일명(상대경로)
     * <p> data : 작성할 파일의 데이타
     * <p> encode : 작성할 파일의 인코딩 값
     * @return String
     */
    public String wnFileIoWriteFile(String param){

        // Synchronous write under the root. The status stays the write error unless the
        // containment check and FileIoUtil.writeFile both succeed.
        String status = "FILEIO WRITE ERROR";
        String rootPath = FileIoUtil.getRootPath();
        String name = "";
        String data = "";
        String encode = "";
        String writeData = "";

        try {
            JSONObject json = new JSONObject(param);
            name = json.getString("name");
            encode = json.getString("encode");
            data = json.getString("data");

            // getString never returns null, so a missing key goes to the JSONException branch. An
            // empty string gives "WRITE DATA IS NULL".
            if ( data != null && data.length() > 0 ) {
                // Round-trips the text through the named charset. Characters it cannot encode are
                // replaced, so with US-ASCII an é becomes ?.
                writeData = new String(data.getBytes(encode), encode);
                if ( isUnderRoot(rootPath, name) && FileIoUtil.writeFile (rootPath+name, writeData) ) {
                    status = "SUCCESS";
                }
            } else {
                status = "WRITE DATA IS NULL";
            }



        } catch(UnsupportedEncodingException e) {
            PLog.printTrace(e);
        } catch(JSONException e) {
            // A missing or malformed key gets its own status, unlike an unsupported encoding,
            // which keeps the write error.
            status = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
            PLog.printTrace(e);
        }

        JSONObject resultObj = new JSONObject();

        try {
            if(status.equals("SUCCESS")) {
                resultObj.put("status", status);
                // size is the character length of the round-tripped text, as a string.
                resultObj.put("size", writeData.length() + "");
                resultObj.put("name", name);
                resultObj.put("encode", encode);
            } else {
                resultObj.put("status", status);
            }
        } catch(JSONException e) {
            PLog.printTrace(e);
        }
        return resultObj.toString();
    }

    /**
     * Canonicalizes the root and root+name, resolving "." and ".." segments. It accepts the target
     * only if it equals the root or starts with the root plus a separator. So with root /base,
     * name "../x" fails, and /base2 cannot pass as inside /base. An IOException counts as outside.
     */
    private static boolean isUnderRoot(String rootPath, String name) {
        try {
            String basePath = new File(rootPath).getCanonicalPath();
            String targetPath = new File(rootPath + name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 지정 경로의 파일 리스트 반환
     * @String path
     * @return ArrayList<File>
     */
    public final ArrayList<File> listVisibleFiles(String path){
        // Lists direct children only, with hidden entries dropped, and logs each absolute path.
        // The returned list is new on every call and never null.
        ArrayList<File> files = new ArrayList<File>();
        collectVisibleFiles(path, files);

        for (File file: files){
            Logger.i(file.getAbsolutePath());
        }

        return files;
    }

    /**
     * 파라메터 경로중 visble 한 항목만 리스트로
     * @param path 리스팅할 디렉토리
     * @param list 리스팅 결과
     */
    public final void collectVisibleFiles(String path, ArrayList<File> list) {
        // listFiles returns null for a path that is not a readable directory, and the loop then
        // throws NullPointerException to the caller. Entries are appended to the caller's list,
        // skipping any whose isHidden is true; on Unix-like systems that means the name starts
        // with a dot.
        File f = new File(path);
        File[] currentFiles = f.listFiles();
        for (File currentFile : currentFiles) {
            if (currentFile.isHidden())
                continue;
            list.add(currentFile);
        }
    }

}
