/*
 * Appends formatted text lines to a log folder in the app's internal files area, rotating between
 * two files so each is written only until it passes FILE_SIZE. On first use write() initializes
 * itself from the top activity, then formats the message, picks a target file and appends to it.
 * initialize() sets the shared static folder path that every write depends on.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import m.client.android.library.core.managers.ActivityHistoryManager;

public class PFileLog {
    /**
     * 10 MiB, that is 10,485,760 bytes; a file is rotated only once its length is strictly greater
     * than this.
     */
    public static int FILE_SIZE = 1024 * 1024 * 10;

    public static boolean initialized = false;
    public static String logFolderPath = "";
    public static String primaryLogFileName = "mcore_log1.txt";
    public static String secondaryLogFileName = "mcore_log2.txt";

    public static String getCurrentTimestamp() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime()).toString();
    }

    public static void initializeFromTopActivity() {
        initialize(ActivityHistoryManager.getInstance().getTopActivity().getApplicationContext());
    }

    /**
     * Marks the class initialized before the path is resolved, so write() never retries this step.
     * On IOException the canonical files-dir path is tried once more, and only if that also fails
     * does the folder fall back to external storage.
     */
    public static void initialize(Context applicationContext) {
        initialized = true;

        try {
            logFolderPath = applicationContext.getFilesDir().getCanonicalPath().toString() + "/MCore_Log";
        } catch (IOException e) {
            e.printStackTrace();

            try {
                logFolderPath = applicationContext.getFilesDir().getCanonicalPath().toString() + "/MCore_Log";
            } catch (IOException ioException) {
                ioException.printStackTrace();
                logFolderPath = Environment.getExternalStorageDirectory() + "/MCore_Log";
            }
        }

        CommonLibUtil.createDir(logFolderPath);
    }

    public static void write(String format, Object... param) {

        // With no top activity there is no context, so the message is dropped and initialization
        // waits for a later call.
        if (!initialized) {
            if (ActivityHistoryManager.getInstance().getTopActivity() == null) {
                return;
            }
            initializeFromTopActivity();
        }

        try {
            if (format == null || format.length() == 0) {
                return;
            }

            // Formatting runs only when arguments are given, so a message with a literal '%' and
            // no arguments is written as is.
            if (param.length != 0) {
                format = String.format(format, param);
            }
            format += "\r\n";

            File file = new File(logFolderPath + "/" + primaryLogFileName);

            // Rotate between the two log files once the current one grows past FILE_SIZE
            if (file.length() > FILE_SIZE) {
                // Trace: the primary file passes 10 MiB and the secondary is missing (lastModified
                // 0). The primary is newer, so the secondary is deleted and, now empty, becomes
                // the target. Writes go there until it also passes 10 MiB; the primary is then
                // deleted and starts empty. When the primary fills again it is the newer file, so
                // the secondary is wiped and the cycle repeats.
                File secondaryFile = new File(logFolderPath + "/" + secondaryLogFileName);

                if (file.lastModified() > secondaryFile.lastModified()) {
                    secondaryFile.delete();
                    Logger.i(secondaryFile.getName() + "  deleted");
                    // The new File points at the same path; length() reports 0 for the deleted
                    // file, so the check below selects it.
                    secondaryFile = new File(logFolderPath + "/" + secondaryLogFileName);
                }

                if (secondaryFile.length() > FILE_SIZE) {
                    file.delete();
                    Logger.i(file.getName() + "  deleted");
                    file = new File(logFolderPath + "/" + primaryLogFileName);
                } else {
                    file = secondaryFile;
                }
            }

            FileOutputStream out = null;
            try {
                // The file is opened in append mode and closed in finally; write errors are
                // printed and the message is lost rather than thrown to the caller.
                out = new FileOutputStream(file, true);
                out.write(format.getBytes());

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch( Exception e ) {
                    PLog.printTrace(e);
                }
            }

        } catch (Exception e) {
            PLog.printTrace(e);
        }
    }
}
