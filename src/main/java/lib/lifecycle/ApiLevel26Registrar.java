/*
 * Implements the registrar hook as a no-op and requires API level 26.
 */
package lib.lifecycle;

import android.app.Activity;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 26)
public final class ApiLevel26Registrar implements ActivityRegistrar {
  @Override
  public void registerSelf(Activity activity) {
    // Do nothing.
  }
}
