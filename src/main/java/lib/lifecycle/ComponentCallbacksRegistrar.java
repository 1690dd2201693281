/*
 * Implements both the registrar hook and the memory and configuration callbacks, all as no-ops;
 * requires API level 26.
 */
package lib.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(26)
public final class ComponentCallbacksRegistrar implements ActivityRegistrar, ComponentCallbacks2 {
  @Override
  public void onTrimMemory(int level) {
    // Do nothing.
  }

  @Override
  public void onLowMemory() {
    // Routes low-memory events into onTrimMemory at the UI-hidden level, so one handler serves
    // both.
    onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // Do nothing.
  }

  @Override
  public void registerSelf(Activity activity) {
    // Do nothing.
  }
}
