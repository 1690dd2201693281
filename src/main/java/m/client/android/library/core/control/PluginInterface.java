/*
 * Base class for plugins that keeps the activity and web view through AbstractInterface, defines
 * the key and status strings for plugin command and result objects, and sends results back to the
 * page. Subclasses must implement onPluginCreate and the String form of onPluginActivityResult.
 * The Intent form can be overridden when needed. onResultToWeb posts a JavaScript callback to the
 * web view on the UI thread.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;

import m.client.android.library.core.view.AbstractActivity;

public abstract class PluginInterface extends AbstractInterface {
    public interface ObjectInfo {
        public static final String KEY_COMMAND = "command";
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_PARAMS = "param";
    }

    protected HashMap<String, String> mCallBackHashMap = new HashMap<String,String>();

    protected final String KEY_PROCESSING_STATUS = "status";
    protected final String KEY_PROCESSING_MESSAGE = "message";

    protected final String KEY_CALLBACK_STATUS = "result";
    protected final String KEY_CALLBACK_MESSAGE = "message";
    protected final String KEY_CALLBACK_RESULT = "result";

    protected final String CALLBACK_SUCCESS = "SUCCESS";
    protected final String CALLBACK_ERROR = "FAIL";

    protected final String PROCESSING_PROSSING = "PROCESSING";
    protected final String PROCESSING_FAIL = "FAIL";
    protected final String PROCESSING_SUCCESS = "SUCCESS";

    public abstract void onPluginCreate(Activity activity);
    public abstract void onPluginActivityResult(int requestCode, int resultCode, String data);
    /**
     * This overload has an empty body, so activity results that arrive as an Intent are ignored
     * unless a subclass overrides it.
     */
    public void onPluginActivityResult(int requestCode, int resultCode, Intent intent) {}

    public PluginInterface(AbstractActivity activity, WebView targetView) {
        super(activity, targetView);
    }

    /**
     * Builds the script "javascript:" + callbackName + "(" + jsonArgument + ")". For example, "cb"
     * and {"a":1} give javascript:cb({"a":1}). jsonArgument is inserted as is, so it must already
     * be a valid JavaScript expression.
     */
    public void onResultToWeb(String callbackName, String jsonArgument) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("javascript:");
        stringBuffer.append(callbackName);
        stringBuffer.append("(");
        stringBuffer.append(jsonArgument);
        stringBuffer.append(")");
        final StringBuffer script = stringBuffer;
        // WebView methods must be called on the UI thread, so loadUrl is posted there through the
        // calling activity.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script.toString());
            }
        });
    }
}
