/*
 * Registers the JCAOS security providers on a new single-thread executor that either constructor
 * starts, so construction returns before installation has finished. The listener form calls
 * initFinish() once both providers have been added, and error() is not called here. Code that asks
 * for the "JCAOS" provider, such as the policy decryption in CertPolicy, depends on this having
 * run first.
 */
package com.soltato.casdklib.init;

import com.soltato.jcaos.jce.provider.JCAOSProvider;

import java.security.Security;
import java.util.concurrent.Executors;

public final class InitExecutors {
    public InitExecutors() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                installProviders(InitExecutors.this);
            }
        });
    }

    public InitExecutors(final initListener callback) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                installProviders(InitExecutors.this);
                // The callback may be null, and initFinish runs on the executor thread, not on the
                // caller's thread.
                if (callback != null) {
                    callback.initFinish();
                }
            }
        });
    }

    /* install JCAOS security providers. */
    public static void installProviders(InitExecutors executors) {
        // Security.addProvider appends the provider at the lowest priority and returns -1 without
        // changing anything if a provider with that name is already installed.
        Security.addProvider(new JCAOSProvider());
        com.soltato.JCAOSProvider.installProvider();
    }

    public interface initListener {
        void initFinish();
        void error();
    }
}
