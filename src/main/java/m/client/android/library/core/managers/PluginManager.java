/*
 * Routes activity results and start-up calls to plugin classes. One shared instance holds a
 * directly registered PluginInterface. pluginActivityResult notifies that interface first, then
 * drops it unless keepPlugin was set. It also sends the same result by reflection to the
 * targetPlugin class, if that name appears in the handler's configured plugin class list.
 * invokePlugin turns a JSON array string into typed arguments and hands the method call to
 * ClassManager together with the activity and WebView. setTargetPlugin must run before the result
 * arrives, and pluginCreate calls onPluginCreate on every configured plugin class.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    public static PluginManager instance;

    public PluginInterface pluginInterface;
    /**
     * When false, the registered interface is cleared after it receives one activity result.
     */
    public boolean keepPlugin = false;

    /**
     * Class name of the plugin that should receive the next activity result by reflection; an
     * empty string means no target.
     */
    public String targetPlugin = "";

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static PluginManager getInstance() {
        if (PluginManager.instance == null) {
            synchronized (PluginManager.class) {
                if (PluginManager.instance == null) {
                    PluginManager.instance = new PluginManager();
                }
            }
        }
        return PluginManager.instance;
    }

    /**
     * Registers a one-shot interface, because keepPlugin is reset to false.
     */
    public void setClass(PluginInterface pluginInterface) {
        this.setClass(pluginInterface, false);
    }

    public void setClass(PluginInterface pluginInterface, boolean keepPlugin){
        this.pluginInterface = pluginInterface;
        this.keepPlugin = keepPlugin;
    }

    public void setTargetPlugin(String strTarget){
        this.targetPlugin = strTarget;
    }

    /**
     * The two delivery paths run independently, so a result can reach both the registered
     * interface and the target plugin class.
     */
    public void pluginActivityResult(int requestCode, int resultCode, Intent data, AbstractActivity oAbstractActivity, WebView webView) {
        if(this.pluginInterface!=null) {
            this.pluginInterface.onPluginActivityResult(requestCode, resultCode, data);
            if (!this.keepPlugin) {
                this.setClass(null);
            }
        }

        // Only a non-empty target that exactly matches an entry of the configured plugin list is
        // invoked; a non-matching target is left in place for a later result.
        if(targetPlugin != null && targetPlugin.length() > 0 && isPluginPackage(targetPlugin)){
            try{
                // Builds a three-element array of requestCode, resultCode and the extras JSON as a
                // string, for example [1, -1, "{...}"]; invokePlugin maps this to an int, int,
                // String signature, so the plugin's onPluginActivityResult must take exactly those
                // parameters.
                JSONArray a = new JSONArray();
                a.put(requestCode);
                a.put(resultCode);
                JSONObject joobj = new JSONObject();

                if(data != null)
                    joobj.put("intentAction" , data.getAction());
                if(data != null)
                    joobj.put("intentData" , data.getDataString());
                BaseBundle bundle = null;
                if(data != null)
                    bundle = data.getExtras();
                if(bundle != null){
                    Set<String> keys = bundle.keySet();
                    for (String key : keys){
                        Object oTmp = bundle.get(key);
                        // Byte-array extras become a String using the platform default charset;
                        // other values are stored as they are, and because extras are written
                        // last, an extra named intentAction or intentData replaces those entries.
                        if(oTmp instanceof byte[]){
                            joobj.put(key, new String( (byte[]) oTmp));
                        }else{
                            joobj.put(key, oTmp);
                        }

                    }
                }
                a.put(joobj.toString());
                this.invokePlugin("onPluginActivityResult", a.toString(), targetPlugin, oAbstractActivity, webView);

            }catch (Exception oException){
                oException.printStackTrace();
            }
            // Runs after the try block whether building or invoking failed or not, so a target
            // receives at most one result.
            targetPlugin = "";
        }

    }

    /**
     * Calls onPluginCreate(Activity) on each configured class, passing null for the
     * AbstractActivity and WebView pair; any exception is swallowed so the remaining classes still
     * run.
     */
    public void pluginCreate(Activity activity) {
        ArrayList<String> pluginClasses = new ArrayList<String>();
        if(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null)
            pluginClasses.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));

        Class[] methodParam = new Class[]{Activity.class};
        Object[] methodArgs = new Object[]{activity};
        Class[] objParam = new Class[]{AbstractActivity.class, WebView.class};
        Object[] objArgs = new Object[]{null, null};

        for (String pluginClass : pluginClasses.toArray(new String[0])) {
            try {
                ClassManager.getInstance().invoke(pluginClass, "onPluginCreate", methodParam, methodArgs, objParam, objArgs);
            }catch (Exception oException){

            }
        }
    }

    /**
     * Exact, case-sensitive match against the configured list; a null list yields false.
     */
    public final boolean isPluginPackage(String strInputClassName){
        ArrayList<String> pluginClasses = new ArrayList<String>();
        if(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null)
            pluginClasses.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));
        String[] strRow = pluginClasses.toArray(new String[0]);
        for (String strTmp :strRow) {
            if(strTmp.equals(strInputClassName))
                return true;
        }
        return false;
    }

    /**
     * Throws only for a null method name or parameter string; malformed JSON throws from the
     * JSONArray constructor, while failures inside the reflective call are printed and swallowed.
     */
    public final void invokePlugin(String methodName, String methodParams, String strPluginClass, AbstractActivity oAbstractActivity, WebView webView) throws Exception{
        if(methodName == null){
            throw new Exception("parameter [method] is empty");
        }else if(methodParams == null){
            throw new Exception("parameter [param] is empty");
        }else{
            JSONArray jsonParams = new JSONArray(methodParams);
            Class[] paramTypes = new Class[jsonParams.length()];
            Object[] paramValues = new Object[jsonParams.length()];

            Object obj;
            // Booleans map to boolean and Integers to int, and everything else becomes its String
            // form, including Longs, nested arrays and JSON null; for example [true, 5, "a"] looks
            // up a (boolean, int, String) method.
            for(int i = 0; i < jsonParams.length(); i++) {
                obj = jsonParams.get(i);
                if(obj instanceof Boolean) {
                    paramTypes[i] = Boolean.TYPE;
                    paramValues[i] = obj;
                } else if (obj instanceof Integer){
                    paramTypes[i] = Integer.TYPE;
                    paramValues[i] = obj;
                } else {
                    paramTypes[i] = String.class;
                    paramValues[i] = String.valueOf(obj);
                }
            }

            Class[] cls = new Class[2];
            cls[0] = AbstractActivity.class;
            cls[1] = WebView.class;
            Object[] objs = new Object[2];
            objs[0] = oAbstractActivity;
            objs[1] = webView;

            try {
                ClassManager.getInstance().invoke(strPluginClass, methodName, paramTypes, paramValues, cls, objs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
