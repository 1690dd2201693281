package lib.lifecycle;

import android.app.Activity;

/** Hook for registering with an {@link Activity}. */
public interface ActivityRegistrar {
  /**
   * The implementations in this package ignore the activity.
   */
  void registerSelf(Activity activity);
}
