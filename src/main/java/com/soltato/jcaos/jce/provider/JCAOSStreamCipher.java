package com.soltato.jcaos.jce.provider;

import java.security.NoSuchAlgorithmException;

/**
 * Stream ciphers of the JCAOS provider; they take no mode and no padding.
 */
public class JCAOSStreamCipher extends JCAOSBlockCipher
{
    protected JCAOSStreamCipher(String algorithm)
    {
        super(algorithm);
        // This goes through the override below, so a stream cipher starts with no mode.
        setNoMode();
    }

    private void setNoMode()
    {
        try {
            engineSetMode(null);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
        // ECB and NONE are accepted as aliases for no mode; any other mode is refused.
        if (mode != null && !mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
            throw new NoSuchAlgorithmException("can't support mode " + mode);
        // The mode is always cleared, whatever was asked.
        super.engineSetMode(null);
    }

    public static class RC4 extends JCAOSStreamCipher
    {
        public RC4() { super("RC4"); }
    }
}
