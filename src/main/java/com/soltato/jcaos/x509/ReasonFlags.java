/*
 * Holds an integer bitmask of revocation reasons, tests bits in it and renders the set bits as a
 * comma-separated list of names.
 */
package com.soltato.jcaos.x509;

public class ReasonFlags {
    /**
     * Each constant is a single bit: the first eight take bits 7 down to 0, and the last takes bit
     * 15.
     */
    public final static int UNUSED = 128;
    public final static int KEY_COMPROMISE = 64;
    public final static int CA_COMPROMISE = 32;
    public final static int AFFILIATION_CHANGED = 16;
    public final static int SUPERSEDED = 8;
    public final static int CESSATION_OF_OPERATION = 4;
    public final static int CERTIFICATE_HOLD = 2;
    public final static int PRIVILEGE_WITHDRAWN = 1;
    public final static int AA_COMPROMISE = 32768;

    int flags;

    public int getFlags() {
        return flags;
    }

    public boolean hasFlag(int flag) {
        // True when any bit of the argument is set, so a mask of several flags passes if just one
        // of them is present.
        if((flag & flags) != 0) {
            return true;
        }
        return false;
    }

    public ReasonFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if(hasFlag(128)) { sb.append("unused, "); }
        if(hasFlag(64)) { sb.append("keyCompromise, "); }
        if(hasFlag(32)) { sb.append("cACompromise, "); }
        if(hasFlag(16)) { sb.append("affiliationChanged, "); }
        if(hasFlag(8)) { sb.append("superseded, "); }
        if(hasFlag(4)) { sb.append("cessationOfOperation, "); }
        if(hasFlag(2)) { sb.append("certificateHold, "); }
        if(hasFlag(1)) { sb.append("privilegeWithdrawn, "); }
        if(hasFlag(32768)) { sb.append("aACompromise, "); }

        if(sb.length() == 0) { return ""; }

        // Each name is appended with a trailing ", " that is cut off here. For example, flags 66
        // gives "keyCompromise, certificateHold", and bits outside the constants add nothing.
        return sb.substring(0, sb.length() - 2);
    }
}
