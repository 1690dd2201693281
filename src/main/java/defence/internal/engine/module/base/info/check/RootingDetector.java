package defence.internal.engine.module.base.info.check;

import android.content.Context;

import kr.go.tornelin.seoulwallet.nativeex.RootingCheckUtil;

/**
 * Rooting check of the integrity request, on the checks RootingCheckUtil makes at start. The
 * reason names the first check that found the device rooted.
 */
public class RootingDetector {

    public Context context;
    public String rootingReason = "";
    /**
     * Stays false, with the reason "", when no check finds root.
     */
    public boolean rooted = false;

    /**
     * Checks run once, here, in a fixed order. The first hit sets the reason, and the checks after
     * it are skipped.
     */
    public RootingDetector(Context context) {
        this.context = context;
        if (RootingCheckUtil.hasTestKeys()) {
            rooted = true;
            rootingReason = "test-keys";
        } else if (RootingCheckUtil.hasSuBinaryFile()) {
            rooted = true;
            rootingReason = "su-binary";
        } else if (RootingCheckUtil.hasSuInPath()) {
            rooted = true;
            rootingReason = "su-path";
        }
    }

    public boolean isRooted() {
        return rooted;
    }

    public String getRootingReason() {
        return rootingReason;
    }
}
