/*
 * Keeps a process-wide navigation stack as three parallel lists (ids, screen names, activities),
 * where one index names one entry and the newest entry sits at the end. addActivity and
 * setActivity write all three lists together. The remove methods take entries out of all three,
 * and some of them also finish the activities or record the removed page in prevPage. Lookups by
 * name compare an .html entry by its file name and any other entry by the last dot-separated
 * segment. printStack logs the stack, any web tabs and memory use when PLog logging is on.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : Activiy 관리
 * 
 */
public class ActivityHistoryManager {
    public static final int ACTIVITY_TYPE_WEB = 0;
    public static final int ACTIVITY_TYPE_NATIVE = 1;

    /**
     * Shared instance, created on first use by getInstance.
     */
    public static ActivityHistoryManager instance;

    // 이전페이지 screenName
    public String prevPage = "";

    /** 스택 관리 */
    public CopyOnWriteArrayList<Integer> activityIds = new CopyOnWriteArrayList<Integer>();
    /**
     * Runs parallel to activityIds: index i of activityIds, screenNames and activities describes
     * the same stack entry.
     */
    public CopyOnWriteArrayList<String> screenNames = new CopyOnWriteArrayList<String>();
    /**
     * Several methods cast these entries to AbstractActivity, so every entry added is expected to
     * be one.
     */
    public CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<Activity>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ActivityHistoryManager getInstance() {
        if (instance == null) {
            synchronized (ActivityHistoryManager.class) {
                if (instance == null) {
                    instance = new ActivityHistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends to all three lists so their indexes stay aligned, and the new entry becomes the top
     * of the stack.
     */
    public void addActivity(Integer activityId, String screenName, Activity activity) {
        activityIds.add(activityId);
        screenNames.add(screenName);
        activities.add(activity);
    }

    /**
     * The bounds check uses the size of activities and then reads screenNames at the same index.
     * For example, with 3 entries, pos 3 or -1 returns "".
     */
    public String getCurrentAcitvityName(int pos) {
        if (pos < activities.size() && pos > -1) {
            return screenNames.get(pos);
        } else {
            return "";
        }
    }

    /**
     * Finds the entry's index by equals on activities. A null activity or one not on the stack
     * gives "".
     */
    public String getCurrentAcitvityName(Activity currentactivity) {
        String returnVal = "";
        if (currentactivity != null) {
            int pos = activities.indexOf(currentactivity);
            if (pos > -1) {
                returnVal = screenNames.get(pos);
            } else {
                returnVal = "";
            }
        }
        return returnVal;
    }

    /**
     * Searches from the bottom, so the oldest entry with this id wins. Returns null if no entry
     * has it.
     */
    public Activity getCurrentActivity(Integer activityId) {
        for (int i = 0; i <= activityIds.size() - 1; i++) {
            if (activityIds.get(i).equals(activityId)) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Searches from the bottom and returns the oldest match. An .html entry matches on its last
     * "/" segment, so "www/html/main.html" matches "main.html". Any other entry matches on its
     * last "." segment, so "com.app.Settings" matches "Settings". The loop over activityIds only
     * sets how many rounds run; i is advanced before each match, hence the i - 1 lookups.
     */
    public Activity getCurrentActivity(String screenname) {
        int i = 0;
        JSONArray array = new JSONArray();
        for (Integer integer : activityIds) {
            if (activityIds.size() > i) {
                String name = screenNames.get(i++);
                if (name.contains(".html")) {
                    String[] pathParts = name.split("\\/");
                    if (screenname.equals(pathParts[pathParts.length - 1])) {

                        return activities.get(i - 1);
                    }
                } else {
                    String[] nameParts = name.split("\\.");
                    if (screenname.equals(nameParts[nameParts.length - 1])) {
                        return activities.get(i - 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * An exact string match only. A bare file name does not match a full .html path here.
     */
    public boolean contains(String screenName) {
        return screenNames.contains(screenName);
    }

    public int getActivityHistoryCount() {
        return activities.size();
    }

    public int getCurrentAcitvityIndex(Activity currentactivity) {
        return activities.indexOf(currentactivity);
    }

    /**
     * Pos 0 or below returns the bottom entry. Pos past the last index, or an empty stack, returns
     * null. With 3 entries: -2 gives index 0, 2 gives index 2, and 3 gives null.
     */
    public Activity getCurrentActivityByIndex(Integer pos) {
        Integer currentPos = 0;
        if (activities.size() > 0) {
            if (pos.intValue() <= activities.size() - 1) {
                if (pos.intValue() <= 0) {
                    currentPos = 0;
                    return activities.get(currentPos);
                } else {
                    currentPos = pos;
                    return activities.get(currentPos);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The loop runs to the end, so the last occurrence of the id decides. Returns the entry
     * directly below it, or null when the id is at index 0 or not present.
     */
    public Activity getPrevActivity(int activityId) {
        int index = -1;
        for (int i = 0; i < activityIds.size(); i++) {
            if (activityIds.get(i).intValue() == activityId) {
                index = i - 1;
            }
        }
        if (index < 0) {
            return null;
        } else {
            return activities.get(index);
        }
    }

    /**
     * Returns null when pos is at or beyond the stack size.
     */
    public Activity getPageInfo(int pos) {
        Activity activity;
        if (pos < activities.size()) {
            activity = activities.get(pos);
        } else {
            activity = null;
        }
        return activity;
    }

    /**
     * Passes size - 1 as the offset. The second pass starts at offset - 1, so it never checks the
     * top entry.
     */
    public Activity getPageInfo(String screen_name, String url) {
        return getPageInfo(screen_name, url, activityIds.size() - 1);
    }

    /**
     * Runs two passes while holding the activityIds lock. The first pass runs only for a non-empty
     * screen_name. It walks the activities from top to bottom and reads each one's own screenName:
     * .html names are compared by file name through Utils.getFileNameFromUrl, other names must
     * match exactly. If nothing matches, the second pass walks screenNames down from offset - 1 to
     * 0 with looser rules. Returns null when neither pass finds a match.
     */
    public Activity getPageInfo(String screen_name, String url, int offset) {
        synchronized (activityIds) {
            if (!TextUtils.isEmpty(screen_name)) {
                // Reads a snapshot, and starting the list iterator at size makes
                // hasPrevious/previous visit the newest entry first.
                CopyOnWriteArrayList<Activity> list = (CopyOnWriteArrayList<Activity>) this.activities.clone();
                ListIterator<Activity> listIterator = ((CopyOnWriteArrayList<Activity>) list.clone()).listIterator(list.size());
                while (listIterator.hasPrevious()) {

                    AbstractActivity abstractActivity = (AbstractActivity) listIterator.previous();

                    Logger.i(abstractActivity.screenName);
                    if (!TextUtils.isEmpty(abstractActivity.screenName)) {
                        if (abstractActivity.screenName.endsWith(".html")) {

                            String temp = Utils.getFileNameFromUrl(abstractActivity.screenName);

                            if (temp.trim().equals(Utils.getFileNameFromUrl(screen_name))) {
                                return abstractActivity;
                            }
                        } else {
                            if (abstractActivity.screenName.equals(screen_name)) {
                                return abstractActivity;
                            }
                        }
                    }
                }
            }

            int i = offset;
            // The iterator over a cloned id list only bounds the number of rounds to the stack
            // size. The real position is i, decremented before each read, so offset 4 checks
            // indexes 3, 2, 1 and 0 and then breaks.
            Iterator<Integer> iterId = ((CopyOnWriteArrayList<Integer>) this.activityIds.clone()).iterator();
            while (iterId.hasNext()) {
                Logger.i(iterId.hasNext() + "");
                if (i > 0) {

                    String temp = screenNames.get(--i);

                    if (temp.contains("http://") || temp.contains("https://")) {
                        String name = screen_name.startsWith("/") ? screen_name.replaceFirst("/", "") : screen_name;

                        if (name.equals(temp)) {
                            return activities.get(i);
                        }
                    } else {
                        if (temp.contains(".html")) {
                            // An .html entry matches by substring, so a bare "main.html" matches
                            // "www/html/main.html".
                            if (temp.contains(screen_name)) {
                                return activities.get(i);
                            }
                        } else {
                            // A native class name matches on its last dot segment, as in
                            // getCurrentActivity(String).
                            String[] stringArray = temp.split("\\.");
                            if (stringArray[stringArray.length - 1].equals(screen_name)) {
                                return activities.get(i);
                            }
                        }
                    }
                } else {
                    break;
                }
            }
            return null;
        }
    }

    public String getPrevPage() {
        return prevPage;
    }

    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
        Logger.print(prevPage);
    }

    /**
     * Sets the previous page to the name of the last web view in the flipper.
     * 
     * @param flipper
     */
    public void setPrevPage(ViewFlipper flipper) {
        // Walks children from last to first and takes the name of the first MPWebView found, which
        // is the most recently added page. If the flipper holds no MPWebView, prevPage is left
        // unchanged.
        for (int i = flipper.getChildCount(); i > 0; --i) {
            View view = flipper.getChildAt(i - 1);
            if (view instanceof MPWebView) {
                setPrevPage(((MPWebView) view).getName());
                break;
            }
        }
    }

    /**
     * Only MainActivity entries contribute, each adding the value from getStack2JSON. An entry
     * that throws is printed and skipped, so the array can hold fewer items than the stack.
     */
    public JSONArray getStack2JSONArray() {
        JSONArray array = new JSONArray();
        for (AbstractActivity activity : (CopyOnWriteArrayList<AbstractActivity>) this.activities.clone()) {
            if (activity instanceof MainActivity) {
                try {
                    array.put(((MainActivity) activity).getStack2JSON());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * The catch covers an entry being removed between the size read and get. That case returns
     * null instead of throwing.
     */
    public Activity getTopActivity() {
        int position = activities.size() - 1;
        if (position >= 0) {
            try {
                return activities.get(position);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Despite the name, this only finds an entry and removes nothing. It checks from the bottom
     * for an exact match first. For .html entries it then compares the last "/" segment of both
     * names, so a full path argument matches too. Other entries are compared by their last dot
     * segment.
     */
    public Activity gotoTopActivity(String screenname) {
        int i = 0;
        JSONArray array = new JSONArray();
        for (Integer integer : activityIds) {
            if (activityIds.size() > i) {
                String name = screenNames.get(i++);
                if (name.equals(screenname)) {
                    return activities.get(i - 1);
                }
                if (name.contains(".html")) {
                    String[] pathParts = name.split("\\/");
                    String[] screenPathParts = screenname.split("\\/");
                    if (screenPathParts[screenPathParts.length - 1].equals(pathParts[pathParts.length - 1])) {
                        return activities.get(i - 1);
                    }
                } else {
                    String[] nameParts = name.split("\\.");
                    if (screenname.equals(nameParts[nameParts.length - 1])) {
                        return activities.get(i - 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares each stored id by equals, so this returns true when any entry has the id.
     */
    public boolean isExistActivity(Integer activityId) {
        Iterator<Integer> iterator = activityIds.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            if (id.equals(activityId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs each entry's own screenName from the top of the stack to the bottom.
     */
    public void printActivityStack() {
        CopyOnWriteArrayList<Activity> list = (CopyOnWriteArrayList<Activity>) this.activities.clone();
        ListIterator<Activity> listIterator = ((CopyOnWriteArrayList<Activity>) list.clone()).listIterator(list.size());
        while (listIterator.hasPrevious()) {

            AbstractActivity abstractActivity = (AbstractActivity) listIterator.previous();
            Logger.i(abstractActivity.screenName);

        }
    }

    /**
     * Does nothing unless PLog.setLevel is below PLog.NONE. It logs the entry count and the top
     * entry, with tabs for a MainActivity. It then logs every entry from top to bottom, followed
     * by the top MainActivity's memory figures.
     */
    public void printStack() {
        if (PLog.setLevel < PLog.NONE) {
            PLog.i("NaviStack Info", "============================ Navigation Stack Info =============================\n");

            PLog.i("NaviStack Info", "total count : " + activityIds.size());

            // Display current stack
            if (activityIds.size() > 0) {
                int currentStackPos = activityIds.size() - 1;
                Activity current = getCurrentActivityByIndex(currentStackPos);
                if (current == null || current instanceof MainActivity) {
                    // Webkit Main
                    MainActivity a = (MainActivity) current;
                    a.displayStackInfo();

                    String actionType = CommonLibUtil.getActionTypeString(Integer.parseInt(a.actionType));

                    ViewGroup subFlipper = a.getSubViewFlipper();
                    if (subFlipper != null) {
                        // Child 0 is left out of the tab count. The TAB form is used only when
                        // count > 1, which means at least three children, and the tab names are
                        // listed from child 1.
                        int count = subFlipper.getChildCount() - 1; // 앞에 진하게
                                                                    // 표시 하는
                                                                    // 뷰 + 채우기
                                                                    // 뷰 (그레이 표시
                                                                    // 하는 뷰)
                        if (count > 1) {
                            PLog.i("NaviStack Info", "current : " + screenNames.get(activityIds.size() - 1) + " / TAB | " + actionType);
                            for (int i = 1; i < subFlipper.getChildCount(); i++) {
                                String name = ((MPWebView) subFlipper.getChildAt(i)).getName();
                                String[] pathParts = name.split("\\/");
                                PLog.i("NaviStack Info", "       -> ( " + i + ") " + pathParts[pathParts.length - 1] + "\n");
                            }
                        } else {
                            PLog.i("NaviStack Info", "current : " + screenNames.get(activityIds.size() - 1) + "  " + actionType);
                        }
                    }
                } else {
                    PLog.i("NaviStack Info", "current : " + screenNames.get(activityIds.size() - 1));
                }

            } else {
                PLog.i("NaviStack Info", "current : ");
            }

            // Reverses a copy of the ids so the listing runs newest first. index starts at the top
            // and moves down with it, so each printed id is paired with its own screen name. For
            // ids [10, 11, 12], the copy becomes [12, 11, 10] and index runs 2, 1, 0.
            synchronized (activityIds) {
                CopyOnWriteArrayList<Integer> copiedList = (CopyOnWriteArrayList<Integer>) activityIds.clone();
                Object[] objectList = copiedList.toArray(); // reverse 정렬을 위해
                // Reads from the untouched array, so overwriting copiedList in place does not
                // disturb the values still to be copied.
                for (int i = 0; i < objectList.length; i++) {
                    Integer inverIndex = (Integer) objectList[objectList.length - 1 - i];
                    copiedList.set(i, inverIndex);
                }

                Iterator<Integer> iterator = copiedList.iterator();
                int index = copiedList.size() - 1;
                while (iterator.hasNext()) {
                    try {

                        Integer integer = iterator.next();
                        // Skips the print when the stack has shrunk below index since the copy.
                        // index is decremented only after a print, and any exception for one entry
                        // is swallowed so the listing goes on.
                        if (activityIds.size() > index) {
                            Activity a = getCurrentActivityByIndex(index);
                            if (a == null || a instanceof MainActivity) {
                                // Webkit Main
                                MainActivity main = (MainActivity) a;
                                String actionType = CommonLibUtil.getActionTypeString(Integer.parseInt(main.actionType));
                                ViewGroup subFlipper = main.getSubViewFlipper();
                                if (subFlipper != null) {
                                    int count = subFlipper.getChildCount() - 1; // 앞에
                                                                                // 진하게
                                                                                // 표시
                                                                                // 하는
                                                                                // 뷰
                                                                                // +
                                                                                // 채우기
                                                                                // 뷰
                                                                                // (그레이
                                                                                // 표시
                                                                                // 하는
                                                                                // 뷰)
                                    if (count > 1) {
                                        PLog.i("NaviStack Info", "[ " + integer + "] " + screenNames.get(index) + " / TAB | " + actionType);
                                        for (int i = 1; i < subFlipper.getChildCount(); i++) {
                                            String name = ((MPWebView) subFlipper.getChildAt(i)).getName();
                                            String[] pathParts = name.split("\\/");
                                            PLog.i("NaviStack Info", "       -> ( " + i + ") " + pathParts[pathParts.length - 1] + "\n");
                                        }
                                    } else {
                                        PLog.i("NaviStack Info", "[ " + integer + "]->" + screenNames.get(index) + "  " + actionType);
                                    }
                                }
                            } else {
                                PLog.i("NaviStack Info", "[ " + integer + "]->" + screenNames.get(index));
                            }
                            index--;
                        }

                    } catch (Exception e) {
                    }
                }
            }
            PLog.i("NaviStack Info", "================================================================================\n");
        }

        if (PLog.setLevel < PLog.NONE) {
            try {
                if (activityIds.size() > 0) {
                    int currentStackPos = activityIds.size() - 1;
                    Activity current = getCurrentActivityByIndex(currentStackPos);
                    if (current == null || current instanceof MainActivity) {
                        PLog.i("Memory Info", "================================= Memory Info ==================================");

                        // Utils.MemoryInfo returns a JSON object string, and each of its keys is
                        // printed as a value in kilobytes.
                        JSONObject meminfojson = new JSONObject(Utils.MemoryInfo(current));

                        Iterator<String> meminfoiterator = meminfojson.keys();
                        while (meminfoiterator.hasNext()) {
                            String key = meminfoiterator.next();
                            PLog.i("Memory Info", key + "\t: " + meminfojson.getString(key) + " Kbyte");
                        }

                        PLog.i("Memory Info", "================================================================================");
                    }
                }
            } catch (JSONException e) {
                PLog.printTrace(e);
            }
        }
    }

    /**
     * Finishes the entries below index, from index - 1 down to 0, and leaves index and above
     * running. Only finish is called here; the three lists are not changed.
     */
    public void removeActivitiesUtilIndex(int index) {
        if (activityIds.size() > 0) {
            for (int i = index - 1; i >= 0; i--) {
                activities.get(i).finish();
            }
        }
    }

    public void removeActivityHistory(AbstractActivity instance) {
        // Integer.valueOf makes this remove(Object), removing the id by value rather than treating
        // it as a position.
        this.activityIds.remove(Integer.valueOf(instance.getClassId()));
        // Removes the lowest entry with an equal name, so when names repeat it can be another
        // entry's name that goes.
        this.screenNames.remove(instance.screenName);
        this.activities.remove(instance);
    }

    /**
     * removeAllActivities
     */

    public void removeAllActivities() {
        // Walks from top to bottom, posting each finish to that activity's UI thread. The "NONE"
        // animation and the zero transition suppress the exit animation, and errors from
        // finishAffinity are ignored. The lists are cleared right after posting, so the stack is
        // empty before the activities have actually finished.
        if (activities.size() > 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                final AbstractActivity activity = (AbstractActivity) activities.get(i);
                PLog.i("Remmove All Activities", "remove activity id[" + activity.getClassId() + "]");
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.finish();
                        CommonLibUtil.activityAnimation("NONE", activity);
                        activity.overridePendingTransition(0, 0);

                        try {
                            activity.finishAffinity();
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }
        activityIds.clear();
        screenNames.clear();
        activities.clear();
    }

    /**
     * Finishes the activity as well as removing it, but only if it is on the stack. Returns false
     * otherwise.
     */
    public boolean removeActivity(Activity activity) {
        boolean result = false;
        int index = activities.indexOf(activity);

        if (index != -1) {
            result = removeActivity(activity, true);
        }

        return result;
    }

    /**
     * Before removing the entry, records it as prevPage: the top web view's name for a
     * MainActivity, the class simple name otherwise. It then removes the same index from each
     * list, with a size check so a shorter list does not throw. The activity is finished only when
     * finish is true, and the method returns true if the activity was found.
     */
    public boolean removeActivity(Activity activity, boolean finish) {
        boolean result = false;
        int index = activities.indexOf(activity);

        if (index != -1) {
            Activity targetActivity = ((CopyOnWriteArrayList<Activity>) this.activities.clone()).get(index);

            boolean isMainActivity = targetActivity instanceof MainActivity;

            if (isMainActivity) {
                ActivityHistoryManager.getInstance().setPrevPage(((MainActivity) targetActivity).getSubViewFlipper());
            } else {
                ActivityHistoryManager.getInstance().setPrevPage(targetActivity.getClass().getSimpleName());
            }

            if (activityIds.size() > index) {
                this.activityIds.remove(index);
            }

            if (screenNames.size() > index) {
                this.screenNames.remove(index);
            }
            if (activities.size() > index) {
                this.activities.remove(index);
            }

            if (finish) {
                targetActivity.finish();
            }

            result = true;
        }

        return result;
    }

    /**
     * Pops entries from the top until it reaches one whose trimmed name equals screenname; that
     * entry stays. Returns true when it stops on such a match. Returns false when the stack holds
     * one entry or fewer, or the exact name is absent. For the stack [A, B, C] and "A", C and B
     * are finished and removed, and the method returns true.
     */
    public boolean removeClearTopActivity(String screenname) {
        boolean result = false;
        if (activityIds.size() > 1) {
            if (screenNames.contains(screenname)) {
                PLog.e("removeClearTopActivity", screenname);
                for (int a = activityIds.size() - 1; a >= 0; a--) {
                    String nm = screenNames.get(a);
                    if (nm.trim().equals(screenname)) {
                        return true;
                    }

                    this.activityIds.remove(a);
                    this.screenNames.remove(a);
                    // The activity is read from a snapshot at index a before that index is removed
                    // from activities. The id and name at a are already gone by then.
                    final Activity targetActivity = ((CopyOnWriteArrayList<Activity>) this.activities.clone()).get(a);
                    boolean isMainActivity = targetActivity instanceof MainActivity;
                    if (isMainActivity) {
                        // A MainActivity is finished on its own UI thread; other activities are
                        // finished at once on the calling thread.
                        targetActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                targetActivity.finish();
                            }
                        });
                    } else {
                        targetActivity.finish();
                    }

                    this.activities.remove(a);
                }
            }
        }
        return result;
    }

    /**
     * Dismisses each MainActivity's loading dialog and clears the reference, so a later check sees
     * no dialog.
     */
    public void removeLoadingDialog() {
        synchronized (activities) {
            for (Activity a : activities) {
                if (a instanceof MainActivity) {
                    Dialog dialog = ((MainActivity) a).getLoadingProgressDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                        ((MainActivity) a).setLoadingProgressDialog(null);
                    }
                }
            }
        }
    }

    /**
     * Changes only the name. The id and activity at that index stay, and the method returns false
     * if the activity is not on the stack.
     */
    public boolean renameScreenName(Activity current, String newName) {
        boolean result = false;
        int index = activities.indexOf(current);
        if (index > -1) {
            screenNames.set(index, newName);
            result = true;
        }
        return result;
    }

    /**
     * Overwrites the entry at index in all three lists; index must already exist in each, or set
     * throws IndexOutOfBoundsException.
     */
    public void setActivity(Integer index, Integer activityId, String screenName, Activity activity) {
        activityIds.set(index, activityId);
        screenNames.set(index, screenName);
        activities.set(index, activity);
    }
}
