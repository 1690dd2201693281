/*
 * Collects the class names of broadcast receivers that answer to intent actions made from the
 * app's package name plus each given suffix. The context passed to the constructor is kept in a
 * static field, so getReceivers uses whichever instance was created last.
 */
package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AndroidXMLDecompress {
    public static Context mContext = null;

    public AndroidXMLDecompress(Context context) {
        mContext = context;
    }

    public List<String> getReceivers(String[] filters) {
        PackageManager pm = mContext.getPackageManager();
        List<String> recList = new ArrayList<String>();

        for (String filter : filters) {
            // The action is the package name with the suffix appended, e.g. "a.b" + ".ACTION_GCM"
            // gives "a.b.ACTION_GCM".
            List<ResolveInfo> queryResults = pm.queryBroadcastReceivers(new Intent(mContext.getPackageName() + filter), 0);
            for (ResolveInfo resolveInfo : queryResults) {
                ActivityInfo acti = resolveInfo.activityInfo;
                // A receiver matched by several suffixes is listed once, and results without
                // activityInfo are skipped.
                if (null != acti && false == recList.contains(acti.name)) {
                    recList.add(acti.name);
                }
            }
        }

        return recList;
    }
}
