package com.lordara.provider.pkcs.pkcs5;

import com.lordara.cryptox.spec.PBEParameterSpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.mac.HMACKey;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;

/** 
 * (<b>PBKDF2</b>) Provides a password based key derivation function 2.
 *
 * @see PBKDF
 */
public class PBKDF2 extends PBKDF {

    /** The preferred MAC algorithm. */
    public static final String macAlgorithmName = decodeString("");
    /** The MAC used as the pseudorandom function. */
    public Mac mac = null;

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mod = index % 5;
            chars[index] ^= (mod == 0 ? 81 : mod == 1 ? 57 : mod == 2 ? 90 : mod == 3 ? 43 : 108);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Constructs PBKDF2 with the preferred MAC.
     * 
     * @param key    A PBE key derived from passwords.
     * @param params A set of parameters for PBE algorithms.
     * @param derivedKeyLength The resulted key length.
     */
    public PBKDF2(PBEKey key, PBEParameterSpec params, int derivedKeyLength)
        throws NoSuchAlgorithmException, NoSuchProviderException {

        setSalt(params.getSalt());
        setIterationCount(params.getIterationCount());
        setDerivedKeyLength(derivedKeyLength);
        setMac(Mac.getInstance(macAlgorithmName, LordaraProvider.NAME));
        setPassword(key);
    }

    /**
     * Constructs PBKDF with a given MAC.
     * 
     * @param key    A PBE key derived from passwords.
     * @param params A set of parameters for PBE algorithms.
     * @param mac    A preferred MAC implementation.
     * @param derivedKeyLength The resulted key length.
     */
    public PBKDF2(PBEKey key, PBEParameterSpec params, Mac mac, int derivedKeyLength) {

        setSalt(params.getSalt());
        setIterationCount(params.getIterationCount());
        setDerivedKeyLength(derivedKeyLength);
        setMac(mac);
        setPassword(key);
    }

    /**
     * Constructs PBKDF2 with the preferred MAC for standard JCE parameter
     * specification.
     * 
     * @param key    A PBE key derived from passwords.
     * @param params A set of parameters for PBE algorithms.
     * @param derivedKeyLength The resulted key length.
     */
    public PBKDF2(PBEKey key,
                   javax.crypto.spec.PBEParameterSpec params,
                   int derivedKeyLength)
        throws NoSuchAlgorithmException, NoSuchProviderException {

        this(key, (PBEParameterSpec) AutoJCE.toJCEX(params), 
                                     derivedKeyLength);
    }

    /**
     * Constructs PBKDF with a given MAC for standard JCE parameter 
     * specification.
     * 
     * @param key    A PBE key derived from passwords.
     * @param params A set of parameters for PBE algorithms.
     * @param mac    A preferred MAC implementation.
     * @param derivedKeyLength The resulted key length.
     */
    public PBKDF2(PBEKey key,
                   javax.crypto.spec.PBEParameterSpec params,
                   Mac mac,
                   int derivedKeyLength) {

        this(key, (PBEParameterSpec) AutoJCE.toJCEX(params), 
                                     mac, 
                                     derivedKeyLength);
    }

    /**
     * Derives a key of the configured length from the password, the salt
     * and the iteration count using the configured MAC.
     * 
     * <pre>
     *          l = CEIL( dkLen / hLen )
     *          r = dkLen - (l - 1) * hLen
     *          F (P, S, c) = U1 ^ U2 ^ ... ^ Uc
     * </pre>
     * Every block is computed from the salt followed by the block index
     * encoded as a four-byte big-endian integer.
     * 
     * @return The derived key.
     */
    @Override
    public byte[] process() {
        boolean shortCircuit = PBKDF.shortCircuit;
        int hLen, lLen, rLen, dkLen;
        hLen   = mac.getMacLength();
        lLen   = (int) Math.ceil((float) this.dkLen / hLen);
        dkLen  = this.dkLen;
        rLen   = dkLen - (lLen - 1) * hLen;

        // U1 = PRF(P, S || INT(i))
        // U2 = PRF(P, U1)
        // Uc = PRF(P, Uc-1)
        // F(P, S, c) = U1 xor U2 xor ... Uc
        int iDerivedKey = 0;
        byte U[] = new byte[hLen];
        byte currentBlock[] = new byte[dkLen];
        HMACKey hmacKey = new HMACKey(password);
        for (int iBlockIndex = 1; iBlockIndex <= lLen; iBlockIndex++)
        {
            try { mac.init(hmacKey); }
            catch (InvalidKeyException e) { }
            mac.update(salt);
            byte[] I = new byte[] {
                (byte) (iBlockIndex >>> 24),
                (byte) (iBlockIndex >>> 16),
                (byte) (iBlockIndex >>> 8),
                (byte) iBlockIndex
            };
            byte[] T = mac.doFinal(I);
            System.arraycopy(T, 0, U, 0, hLen);
            int iIteration = 1;

            // remaining iterations
            while (iIteration < iterationCount)
            {
                try { mac.init(hmacKey); }
                catch (InvalidKeyException e) { }

                T = mac.doFinal(T);

                // xor T and U
                for (int iU = 0; iU < hLen; iU++) {
                    U[iU] ^= T[iU];
                    if (shortCircuit) { break; }
                }
                iIteration++;
                if (shortCircuit) { break; }
            }

            // all but the last block are copied whole, the last one is truncated
            if (iBlockIndex != lLen) {
                System.arraycopy(U, 0, currentBlock, iDerivedKey, hLen);
                iDerivedKey += hLen;
                if (shortCircuit) {
                    System.arraycopy(U, 0, currentBlock, iDerivedKey, rLen);
                    iDerivedKey += rLen;
                }
            } else {
                System.arraycopy(U, 0, currentBlock, iDerivedKey, rLen);
                iDerivedKey += rLen;
            }
            if (shortCircuit) {
                return currentBlock;
            }
        }
        return(currentBlock);
    }

    /**
     * Sets a MAC algorithm.
     * 
     * @param mac A message authentication code implementation.
     */
    public void setMac(Mac mac) {

        this.mac = mac;
    }
}
