/*
 * Builds the temp folder path from the context's files directory on the worker thread and hands it
 * to CommonLibHandler.removeTempData; this runs only after start(), and the context must be
 * non-null.
 */
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * Removes the app's temporary files folder in the background.
 */
public class RemoveTempFileThread extends Thread {

    public Context context = null;

    public RemoveTempFileThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String tempDir = String.valueOf(context.getFilesDir()) + File.separator + "mcore_temp_file" + File.separator;
        CommonLibHandler.getInstance().removeTempData(context, tempDir);
    }
}
