/*
 * Adds an Android application Context to the base project contract.
 */
package net.zalvara.exafe.appdefence.module.common.core;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IJHProject_AndroidApp extends IJHProject {
    @Keep
    Context getAppContext();
}
