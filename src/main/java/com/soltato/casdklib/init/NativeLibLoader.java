/*
 * Initializes the MagicCrypto native library in the background: each constructor starts a
 * single-thread executor that points MagicCrypto at the app's native library directory and then
 * calls MC_Initialize. The loaded flag is set only when both calls succeed. The listener
 * constructor calls onLoaded only in that case, and on failure it prints the exception and makes
 * no callback.
 */
package com.soltato.casdklib.init;

import android.content.Context;

import com.soltato.magiccrypto.MagicCrypto;
import com.soltato.magiccrypto.exception.MagicCryptoException;

import java.io.File;
import java.util.concurrent.Executors;

public final class NativeLibLoader {
    /**
     * volatile, so a write made on the executor thread is visible to other threads.
     */
    private volatile boolean loaded;

    public NativeLibLoader(final Context context) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                loadNativeLibrary(NativeLibLoader.this, context);
            }
        });
    }

    public NativeLibLoader(final Context context, final LoadListener callback) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                loadNativeLibrary(NativeLibLoader.this, context);
                if (callback != null && loaded) {
                    callback.onLoaded();
                }
            }
        });
    }

    // Points MagicCrypto at the app's native library directory and initializes it.
    public static void loadNativeLibrary(NativeLibLoader loader, Context context) {
        // nativeLibraryDir is the directory where the platform places the app's extracted .so
        // files.
        File libBinsPath = new File(context.getApplicationInfo().nativeLibraryDir);

        try {
            MagicCrypto.setenv(libBinsPath.getAbsolutePath());
            MagicCrypto.MC_Initialize();
            // The loader may be null, so initialization can run without tracking the flag.
            if (loader != null) {
                loader.loaded = true;
            }
        } catch (MagicCryptoException e) {
            e.printStackTrace();
        }
    }

    public interface LoadListener {
        void onLoaded();
    }
}
