package lib.lifecycle;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks {@link LifecycleListener}s and notifies them of lifecycle events.
 */
public class ListenerLifecycle implements Lifecycle {
    /**
     * Lifecycle listeners, held weakly.
     * */
    public final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Whether the lifecycle is currently started.
     * */
    public boolean isStarted;
    /**
     * Whether the lifecycle has been destroyed.
     * */
    public boolean isDestroyed;

    /**
     * {@link Lifecycle} implementation
     * */
    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        // A new listener gets the current state at once. Destroyed wins over started, and a
        // never-started lifecycle reports onStop.
        listeners.add(listener);

        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    /**
     * Marks the lifecycle as started and notifies all listeners.
     * */
    public void start(){
      isStarted = true;
      // Iterating a snapshot lets listeners add or remove themselves inside the callback.
      // Listeners with no other strong reference may already be gone.
      for (LifecycleListener _listener : Util.getSnapshot(listeners)) {
          _listener.onStart();
      }
    }

    /**
     * Marks the lifecycle as stopped and notifies all listeners.
     * */
    public void stop(){
        isStarted = false;
        for (LifecycleListener _listener : Util.getSnapshot(listeners)) {
            _listener.onStop();
        }
    }

    /**
     * Marks the lifecycle as destroyed and notifies all listeners.
     * */
    public void destroy(){
        // isStarted is left as it was. Later listeners still get onDestroy because addListener
        // checks isDestroyed first.
        isDestroyed = true;
        for (LifecycleListener _listener : Util.getSnapshot(listeners)) {
            _listener.onDestroy();
        }
    }

    /**
     * {@link Lifecycle} implementation
     * */
    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        // Removing an absent listener has no effect.
        listeners.remove(listener);
    }
}
