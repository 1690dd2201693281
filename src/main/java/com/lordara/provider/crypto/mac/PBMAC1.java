/*
 * Derives a MAC key from a password with PBKDF2, then hands all MAC work to a provider Mac
 * instance. _engineInit checks the key and parameter types, runs PBKDF2 using the PBE settings and
 * derived key length from the PBMAC1ParameterSpec, and turns the result into a SecretKey. It then
 * initializes the inner mac with that key. The update, final, length and reset methods forward to
 * that mac, so _engineInit must run before any of them.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Mac;
import com.lordara.cryptox.MacSpi;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.PBEParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.PBMAC1ParameterSpec;
import com.lordara.provider.pkcs.pkcs5.PBEKey;
import com.lordara.provider.pkcs.pkcs5.PBKDF2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

/**
 * The PBMAC1 MacSpi implementation class
 *
 */
public class PBMAC1 extends MacSpi
{

    public PBMAC1()
    {
    }

    public void _engineUpdate(byte p0)
    {
      this.mac.update(p0);
    }

    public void _engineUpdate(byte[] p0, int p1, int p2)
    {
      this.mac.update(p0, p1, p2);
    }

    public byte[] _engineDoFinal()
    {
      return this.mac.doFinal();
    }

    public int _engineGetMacLength()
    {
      return this.mac.getMacLength();
    }

    public void _engineInit(Key key, AlgorithmParameterSpec params)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        // PBKDF2 takes its password from a PBEKey, so other key types are rejected before any
        // derivation starts.
        if(!(key instanceof PBEKey)) {
            throw new InvalidKeyException(errorMessages[1]);
        }

        if(!(params instanceof PBMAC1ParameterSpec)) {
            throw new InvalidKeyException(errorMessages[0]);
        }

        PBEParameterSpec pbeParameter = ((PBMAC1ParameterSpec) params).getPBEParameterSpec();
        AlgorithmParameterSpec macParameter = ((PBMAC1ParameterSpec) params).getMacParameterSpec();
        // dkLen sets how many bytes PBKDF2 returns, which becomes the length of the MAC key.
        int iDkLen = ((PBMAC1ParameterSpec) params).getDkLen();
        String algorithm = ((PBMAC1ParameterSpec) params).getAlgorithm();
        try {

            PBKDF2 pbkdf2 = new PBKDF2((PBEKey)key,
                                       pbeParameter,
                                       iDkLen);
            
            byte[] derivedKey = pbkdf2.process();
            SecretKeySpec sks = new SecretKeySpec(derivedKey, algorithm);
            // The derived bytes go through the factory for the same algorithm name the Mac uses,
            // so the key object suits that Mac.
            SecretKeyFactory skf =
                SecretKeyFactory.getInstance(algorithm, LordaraProvider.NAME);
            SecretKey sk = skf.generateSecret(sks);
            mac = Mac.getInstance(algorithm, LordaraProvider.NAME);
            // With no MAC parameter spec, the mac is initialized with the key alone.
            if(macParameter == null) {
                mac.init(sk);
            } else {
              mac.init(sk, macParameter);
            }
        } catch(NoSuchAlgorithmException e) {
            // Lookup and key-spec failures are rethrown as InvalidAlgorithmParameterException with
            // the original exception's text.
            throw new InvalidAlgorithmParameterException(e.toString());
        } catch(NoSuchProviderException e) {
            throw new InvalidAlgorithmParameterException(e.toString());
        } catch(InvalidKeySpecException e) {
            throw new InvalidAlgorithmParameterException(e.toString());
        }
    }

    public void _engineReset()
    {
      this.mac.reset();
    }

    /**
     * Decodes an encoded message by XOR-ing each character with a
     * repeating five-value key.
     */
    private static String decode(String encoded)
    {
        // XOR is its own inverse, so applying the same five-value cycle to the output gives back
        // the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 104; break;
                case 1: key = 4; break;
                case 2: key = 92; break;
                case 3: key = 80; break;
                default: key = 73; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * _engineInit creates a new instance on each call; until the first call this field is null.
     */
    public Mac mac;
    public final static String[] errorMessages = {decode(""), decode("")};
}
