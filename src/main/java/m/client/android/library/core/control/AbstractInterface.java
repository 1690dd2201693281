/*
 * Bridges calls from a web page to native Java methods that are looked up by name through
 * reflection. The page sends a method name and a JSON array of arguments, and each element becomes
 * a typed argument. Each configured package is then tried in turn through ClassManager, with the
 * activity and web view passed alongside, and the first non-null result comes back as a string. If
 * PermissionUtil names permissions the call needs, the activity asks for them first, and the
 * calling thread polls the shared finished and result fields until the listener sets them. The
 * class also holds progress-dialog and keyboard helpers, plus the app info, login info and
 * callbacks that ResUpdateCallback and its runnables read when they report a resource update.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.HttpAppUpdatingManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.IRequestPermissionsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractInterface {

   protected final String CLASS_TAG = "NAVITE_INTERFACE";

   protected AbstractActivity callerObject = null;
   protected MPWebView        webView      = null;
   /**
    * Shared singleton; ResSuccessRunnable reads and clears its startPageUpdateFlag, and
    * ResUpdateCallback resets its first-run and root-dir state.
    */
   protected CommonLibHandler commHandle   = CommonLibHandler.getInstance();

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this object, so construction needs a thread that has a looper.
     */
    protected				Handler    mHandler    = new Handler();

   protected int gUpdatedResCount = 0;
   protected int gUpdatedpartitionCount = 0;
   protected int gUpdatedpartitionTotalCount = 0;
   protected HttpAppUpdatingManager.HttpUpdateCallBack ucallBack = null;
   /**
    * Receives resource-update reports in place of the page; the Res*Runnable classes call it
    * whenever webView is null.
    */
   protected CommonLibUtil.ResourceApdateCallBack extNativeCallBack = null;

   public static final int URL_LOADING_RETURN_STATUS_NONE  = -1;
   public static final int URL_LOADING_RETURN_STATUS_FALSE = 0;
   public static final int URL_LOADING_RETURN_STATUS_TRUE  = 1;
   
   // empty until a server reply: a refusal before any reply still reaches the page's callback with them
   protected JSONObject returnAppInfo = new JSONObject();
   /**
    * Sent to the page only in login mode, as the third argument of CBLoginUpdateResourceFiles.
    */
   protected JSONObject returnLoginInfo = new JSONObject();

   /**
    * Both setters ignore null, so a null argument leaves the field null; a non-null view must be
    * an MPWebView and the activity an AbstractActivity, or the cast throws ClassCastException.
    */
   public AbstractInterface(AbstractActivity activity, WebView view) {
      setActivity(activity);
      setWebview(view);
   }

   /**
    * Invokes a native method by name without parameters.
    * @param method name of the native method
    * @return result of the invoked method as a String
    */
   @JavascriptInterface
   public synchronized String wnCommonInterface(String method) throws Exception {
      // An empty JSON array yields zero arguments, so only a native method taking no page
      // arguments can match.
      return wnCommonInterface(method, "[]");
   }

   @JavascriptInterface
   public synchronized String wnCommonInterface(String method, String param) throws Exception {
      // With no protocol object, the argument list comes only from param.
      return wnCommonInterface(method, param, null);
   }

   /**
    * Shared between a permission listener and the thread that waits for it; the wnCommonInterface
    * overloads are synchronized on this instance, and result keeps the last value after a call
    * ends.
    */
   public boolean finished = false;
   public String result = null;

    @SuppressWarnings("rawtypes")
    @JavascriptInterface
    public synchronized String wnCommonInterface(final String method, String param, Object protcol) throws Exception {

        if(method == null) throw new Exception("parameter [method] is empty");
        if(param == null) throw new Exception("parameter [param] is empty");
        // Throws JSONException unless param is a JSON array text.
        JSONArray jsonArray = new JSONArray(param);
        Logger.v(method + "\n" + jsonArray.toString(2));
        // The protocol object is appended last, so the target method must take it as its final
        // parameter.
        if(protcol != null) jsonArray.put(protcol);
        Class[] classes = new Class[jsonArray.length()];
        final Object[] obj = new Object[jsonArray.length()];
        // Only Boolean and Integer keep primitive types; every other JSON value becomes its string
        // form. For example, [true, 3, 2.5, "a", 3000000000] maps to boolean, int, String "2.5",
        // String "a", String "3000000000", because the large number parses as Long and 2.5 as
        // Double. A JSON null becomes the string "null". NetReqOptions and ResourceApdateCallBack
        // values can only arrive through the protocol object, since JSON parsing never produces
        // them.
        for(int i = 0; i < jsonArray.length(); i++) {
            Object val = jsonArray.get(i);
            if(val instanceof Boolean){
                classes[i] = boolean.class;
                obj[i] = val;
            } else if(val instanceof Integer){
                classes[i] = int.class;
                obj[i] = val;
            } else if(val instanceof NetReqOptions){
                classes[i] = NetReqOptions.class;
                obj[i] = val;
            } else if(val instanceof CommonLibUtil.ResourceApdateCallBack){
                classes[i] = CommonLibUtil.ResourceApdateCallBack.class;
                obj[i] = val;
            } else {
                classes[i] = String.class;
                obj[i] = String.valueOf(val);
            }
            Logger.v("[" + String.format("%02d", i) +"][" + classes[i].getName() + "][" + obj[i] + "]");
        }

        // Search order is addon packages, then plugin packages, then the ext package last, so an
        // earlier package that returns non-null hides the same method in a later one.
        final ArrayList<String> classPackages = new ArrayList<String>();
        if(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName != null) {
            classPackages.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName));
        }
        if(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null) {
            classPackages.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));
        }
        classPackages.add(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);

        // The activity and web view are handed to each invoke, together with the method's own
        // argument types and values.
        final Class[] paramTypes = new Class[] { AbstractActivity.class, WebView.class };
        final Object[] paramValues = new Object[] { callerObject, webView };
        final Class[] argClasses = classes;
        final Object[] args = obj;
        Object objResult = null;
        // PermissionUtil decides from the method name and arguments; a null or empty array skips
        // the permission request and invokes directly.
        String[] necessaryPermissions = PermissionUtil.getNecessaryPermissions(callerObject, method, obj);
        if(necessaryPermissions != null && necessaryPermissions.length > 0){
            // Reset before the request so the poll below waits for this request's listener, not an
            // earlier one.
            finished = false;
            callerObject.checkPermissionsFromInterface(necessaryPermissions, PermissionUtil.REQUEST_PERMISSION_STATE, new IRequestPermissionsListener() {
                // A denial never invokes the native method; the page receives
                // {"status":"FAIL","error":"Permission Denied."}.
                public void permissionDenied(){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "FAIL");
                        json.put("error", "Permission Denied.");
                        result = json.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        finished = true;
                    }
                }
                // Runs the same package search as the direct path below, but a null result becomes
                // the string "null" here through String.valueOf.
                public void permissionGranted() {
                    Object objResult = null;
                    try {
                        for (String pkg : classPackages.toArray(new String[]{})) {
                            try {
                                objResult = ClassManager.getInstance().invoke(pkg, method, argClasses, args, paramTypes, paramValues);
                            } catch (Exception e) { }
                            Logger.d(objResult + "");
                            if (objResult == null) { continue; }
                            Logger.v(pkg + "." + method + " : " + objResult.toString());
                            break;
                        }
                        if(objResult instanceof String){
                            result = (String) objResult;
                        }else{
                            result = String.valueOf(objResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set in finally so the waiting loop ends even when the search throws.
                        finished = true;
                    }
                }
            });
            // Blocks the calling thread, checking every 200 ms, until a listener method runs, then
            // returns whatever result holds.
            while(!finished){
                Thread.sleep(200);
            }
            return result;
        }
        // The first package to return non-null wins. For example, if the addon package returns
        // null, the plugin throws and the ext package returns "OK", the call returns "OK".
        for(String pkg : classPackages.toArray(new String[]{})) {
            try{
                objResult = ClassManager.getInstance().invoke(pkg, method, argClasses, args, paramTypes, paramValues);
            } catch (Exception ignored) { }
            if(objResult == null) continue;
            Logger.v(pkg + "." + method + " : " + objResult.toString());
            break;
        }
        // No package produced a value, so the page gets an empty string rather than "null".
        if(objResult == null){
            return "";
        }else if(objResult instanceof String){
            result = (String) objResult;
        }else{
            result = String.valueOf(objResult);
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    public void asyncCommonInterface(final String method, String param, Object protcol) throws Exception {

        if(method == null) throw new Exception("parameter [method] is empty");
        if(param == null) throw new Exception("parameter [param] is empty");

        Logger.v(method + ":" + param);

        JSONArray jsonArray = new JSONArray(param);
        if(protcol != null) jsonArray.put(protcol);
        Class[] classes = new Class[jsonArray.length()];
        final Object[] obj = new Object[jsonArray.length()];
        for(int i = 0; i < jsonArray.length(); i++) {
            Object val = jsonArray.get(i);
            if(val instanceof Boolean){
                classes[i] = boolean.class;
                obj[i] = val;
            } else if(val instanceof Integer){
                classes[i] = int.class;
                obj[i] = val;
            } else if(val instanceof NetReqOptions){
                classes[i] = NetReqOptions.class;
                obj[i] = val;
            } else if(val instanceof CommonLibUtil.ResourceApdateCallBack){
                classes[i] = CommonLibUtil.ResourceApdateCallBack.class;
                obj[i] = val;
            } else {
                classes[i] = String.class;
                obj[i] = String.valueOf(val);
            }
            // Same index, type and value log line as the synchronous path.
            Logger.v("[" + String.format("%02d", i) +"][" + classes[i].getName() + "][" + obj[i] + "]");
        }

        final ArrayList<String> classPackages = new ArrayList<String>();
        if(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName != null) {
            classPackages.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName));
        }
        if(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null) {
            classPackages.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));
        }
        classPackages.add(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);

        final Class[] paramTypes = new Class[] { AbstractActivity.class, WebView.class };
        final Object[] paramValues = new Object[] { callerObject, webView };
        final Class[] argClasses = classes;
        final Object[] args = obj;
        Object objResult = null;
        String[] necessaryPermissions = PermissionUtil.getNecessaryPermissions(callerObject, method, obj);
        if(necessaryPermissions != null && necessaryPermissions.length > 0){
            finished = false;
            callerObject.checkPermissionsFromInterface(necessaryPermissions, PermissionUtil.REQUEST_PERMISSION_STATE, new IRequestPermissionsListener() {
                public void permissionDenied(){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "FAIL");
                        json.put("error", "Permission Denied.");
                        result = json.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        finished = true;
                    }
                }
                public void permissionGranted() {
                    Object objResult = null;
                    try {
                        for (String pkg : classPackages.toArray(new String[]{})) {
                            try {
                                objResult = ClassManager.getInstance().invoke(pkg, method, argClasses, args, paramTypes, paramValues);
                            } catch (Exception e) { }
                            if (objResult == null) { continue; }
                            Logger.v(pkg + "." + method + " : " + objResult.toString());
                            break;
                        }
                        if(objResult instanceof String){
                            result = (String) objResult;
                        }else{
                            result = String.valueOf(objResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        finished = true;
                    }
                }
            });
            while(!finished){
                Thread.sleep(200);
            }
            return;
        }
        // Invokes in the same package order as wnCommonInterface; exceptions are swallowed so the
        // next package is tried.
        for(String pkg : classPackages.toArray(new String[]{})) {
            try{
                objResult = ClassManager.getInstance().invoke(pkg, method, argClasses, args, paramTypes, paramValues);
            } catch (Exception ignored) { }
            if(objResult == null) continue;
            Logger.v(pkg + "." + method + " : " + objResult.toString());
            break;
        }
        if(objResult instanceof String){
            result = (String) objResult;
        }else{
            result = String.valueOf(objResult);
        }
        return;
    }


   /**
    * A null argument keeps the previous view; a non-null one must be an MPWebView.
    */
   public void setWebview(WebView webview) {
      if(webview != null) {
         this.webView = (MPWebView)webview;
      }
   }

   /**
    * A null argument keeps the previous activity; a non-null one must be an AbstractActivity.
    */
   public void setActivity(Activity activity) {
      if(activity != null) {
         this.callerObject = (AbstractActivity)activity;
      }
   }

   /**
    * Set on the UI thread by showProgressDialog and cleared by progressClear or
    * progressClearDirect, which dismiss only the dialog most recently stored here.
    */
   protected ProgressDialog progressDialog = null;

   /**
    * Posts to the UI thread, so the dialog may not exist yet when this method returns;
    * callerObject must be set.
    */
   public void showProgressDialog(final String title, final String msg, final boolean indeterminate, final boolean cancelable) {
       callerObject.runOnUiThread(new Runnable() {
           public void run() {
               //Progresbar
               progressDialog = ProgressDialog.show(callerObject, title, msg, indeterminate, cancelable);
           }
       });
   }

   /**
    * Dismisses on the UI thread and logs any exception from dismiss instead of throwing it.
    */
   public void progressClear() {
      callerObject.runOnUiThread(new Runnable() {
         public void run() {
            if(progressDialog != null) {
               try {
                  progressDialog.dismiss();
                  progressDialog = null;
               } catch(Exception e) {
                  PLog.printTrace(e);
               }
            }
         }
      });
   }

   /**
    * Dismisses on the calling thread without posting, unlike progressClear.
    */
   public void progressClearDirect() {
      if(progressDialog != null) {
         try {
             PLog.i("progress", "call progressClearDirect");
            progressDialog.dismiss();
            progressDialog = null;
         } catch(Exception e) {
            PLog.printTrace(e);
         }
      }
   }

   /**
    * Needs both callerObject and webView set, since the window token comes from the web view.
    */
   public void hideKeybord() {
      InputMethodManager imm = (InputMethodManager)callerObject.getSystemService(callerObject.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
   }

   /**
    * forLoginInfo selects the login-mode page callbacks (CBLogin...) in the runnables this
    * callback posts.
    */
   public HttpAppUpdatingManager.HttpUpdateCallBack createResUpdateCallback(boolean forLoginInfo){
      return new ResUpdateCallback(this, forLoginInfo);
   }

   /**
    * Wraps the text as a status field; for example "SUCCESS" gives {"status":"SUCCESS"}.
    */
   public String setResultString(String resultString){
      JSONObject json = new JSONObject();
      try {
         json.put("status", resultString);
      } catch (JSONException e) {
         PLog.printTrace(e);
      }
      return json.toString();
   }
}
