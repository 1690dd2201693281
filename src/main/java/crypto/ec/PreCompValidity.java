/*
 * Holds three flags, computed, checked and flagged, as Bouncy Castle precomputation data;
 * VALIDITY_KEY is the key string named for it.
 */
package crypto.ec;

import org.bouncycastle.math.ec.PreCompInfo;

public class PreCompValidity
        implements PreCompInfo {
    public static final String VALIDITY_KEY = "bc_validity";
    public boolean computed;
    public boolean checked;
    public boolean flagged;

    public PreCompValidity() {
        this.computed = false;
        this.checked = false;
        this.flagged = false;
    }

    public boolean getComputed() {
        return this.computed;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public boolean getFlagged() {
        return this.flagged;
    }

    /**
     * Setters only raise flags and nothing here clears them, so each flag stays true once set.
     */
    public void setComputed() {
        this.computed = true;
    }

    public void setChecked() {
        this.checked = true;
    }

    public void setFlagged() {
        this.flagged = true;
    }
}
