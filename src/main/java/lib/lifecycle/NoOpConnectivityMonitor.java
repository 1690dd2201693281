package lib.lifecycle;

import com.bumptech.glide.manager.ConnectivityMonitor;

/** A no-op connectivity monitor. */
public class NoOpConnectivityMonitor implements ConnectivityMonitor {
    
    /**
     * All callbacks are ignored, so nothing is registered on start or released on stop or destroy.
     */
    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

}
