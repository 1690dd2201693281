package com.lordara.provider;

/**
 * Converts the platform's JCE parameter and key specifications into the
 * library's own (com.lordara.cryptox.spec) ones, which the engines expect.
 * An object that already is the library's, or of another type, is returned
 * as it is.
 */
public final class AutoJCE {

    /**
     * Returns spec unchanged when it is null, already a library object, or of a type not listed
     * below.
     */
    public static Object toJCEX(Object spec) {
        // The second test returns a library object that is also an instance of the platform class
        // as it is.
        if (spec instanceof javax.crypto.spec.IvParameterSpec
                && !(spec instanceof com.lordara.cryptox.spec.IvParameterSpec)) {
            return new com.lordara.cryptox.spec.IvParameterSpec(
                    ((javax.crypto.spec.IvParameterSpec) spec).getIV());
        }
        if (spec instanceof javax.crypto.spec.SecretKeySpec
                && !(spec instanceof com.lordara.cryptox.spec.SecretKeySpec)) {
            javax.crypto.spec.SecretKeySpec s = (javax.crypto.spec.SecretKeySpec) spec;
            return new com.lordara.cryptox.spec.SecretKeySpec(s.getEncoded(), s.getAlgorithm());
        }
        if (spec instanceof javax.crypto.spec.PBEParameterSpec
                && !(spec instanceof com.lordara.cryptox.spec.PBEParameterSpec)) {
            javax.crypto.spec.PBEParameterSpec s = (javax.crypto.spec.PBEParameterSpec) spec;
            return new com.lordara.cryptox.spec.PBEParameterSpec(s.getSalt(), s.getIterationCount());
        }
        if (spec instanceof javax.crypto.spec.PBEKeySpec
                && !(spec instanceof com.lordara.cryptox.spec.PBEKeySpec)) {
            javax.crypto.spec.PBEKeySpec s = (javax.crypto.spec.PBEKeySpec) spec;
            // Without a salt only the password is passed on; the iteration count and key length
            // are dropped.
            if (s.getSalt() == null) {
                return new com.lordara.cryptox.spec.PBEKeySpec(s.getPassword());
            }
            // A key length of 0 means none was given, so the three-argument form is used.
            if (s.getKeyLength() == 0) {
                return new com.lordara.cryptox.spec.PBEKeySpec(s.getPassword(), s.getSalt(),
                        s.getIterationCount());
            }
            return new com.lordara.cryptox.spec.PBEKeySpec(s.getPassword(), s.getSalt(),
                    s.getIterationCount(), s.getKeyLength());
        }
        if (spec instanceof javax.crypto.spec.RC2ParameterSpec
                && !(spec instanceof com.lordara.cryptox.spec.RC2ParameterSpec)) {
            javax.crypto.spec.RC2ParameterSpec s = (javax.crypto.spec.RC2ParameterSpec) spec;
            // Without an IV only the effective key bits are carried over.
            if (s.getIV() == null) {
                return new com.lordara.cryptox.spec.RC2ParameterSpec(s.getEffectiveKeyBits());
            }
            return new com.lordara.cryptox.spec.RC2ParameterSpec(s.getEffectiveKeyBits(), s.getIV());
        }
        if (spec instanceof javax.crypto.spec.RC5ParameterSpec
                && !(spec instanceof com.lordara.cryptox.spec.RC5ParameterSpec)) {
            javax.crypto.spec.RC5ParameterSpec s = (javax.crypto.spec.RC5ParameterSpec) spec;
            // Without an IV only version, rounds and word size are carried over.
            if (s.getIV() == null) {
                return new com.lordara.cryptox.spec.RC5ParameterSpec(s.getVersion(), s.getRounds(), s.getWordSize());
            }
            return new com.lordara.cryptox.spec.RC5ParameterSpec(s.getVersion(), s.getRounds(), s.getWordSize(), s.getIV());
        }
        if (spec instanceof javax.crypto.spec.DHParameterSpec
                && !(spec instanceof com.lordara.cryptox.spec.DHParameterSpec)) {
            javax.crypto.spec.DHParameterSpec s = (javax.crypto.spec.DHParameterSpec) spec;
            // getL() is 0 when no private-value size was set, and it is passed on as is.
            return new com.lordara.cryptox.spec.DHParameterSpec(s.getP(), s.getG(), s.getL());
        }
        return spec;
    }
}
