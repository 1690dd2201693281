/*
 * Satisfies the registrar hook without doing anything and has no API-level restriction.
 */
package lib.lifecycle;

import android.app.Activity;

public final class NoOpActivityRegistrar implements ActivityRegistrar {
  public NoOpActivityRegistrar() {
    }
  
    @Override
    public void registerSelf(Activity activity) {
    // Do nothing.
  }
}
