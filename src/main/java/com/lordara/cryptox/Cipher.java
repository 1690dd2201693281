/*
 * Wraps a CipherSpi engine behind a fixed public API. createCipher splits a transformation string
 * of the form algorithm/mode/padding and asks LordaraProvider for an implementation from a
 * Provider. When only a partial name matched, it sets the missing mode or padding on the engine.
 * Callers must run an init overload before update, doFinal or getBlockSize, and before wrap or
 * unwrap unless the instance is a NullCipher; those methods check isInit, validate offsets and
 * lengths, then delegate to the engine. Exception messages come from the static stringTable, and
 * the static modeName and CipherSpi.bypassFlag affect parsing and provider search for every
 * instance.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.ShortBufferException;

/**
 * Holds one engine per instance; within this class isInit and opMode change only in the
 * constructor and the init overloads, while modeName is rewritten by every createCipher call.
 */
public class Cipher
{
    /**
     * Set by createCipher to the middle segment of the last parsed name, or null when that name
     * had no slash; since it is static, each new cipher overwrites the value seen through all
     * others.
     */
    public static String modeName;
    public CipherSpi cipherSpi;
    public Provider provider;
    public String transformation;
    /**
     * Becomes true only after an engine init call returns without throwing; nothing here clears
     * it, so a second init just replaces opMode and the engine state.
     */
    public boolean isInit;
    /**
     * Mode passed to the last successful init, compared against WRAP_MODE and UNWRAP_MODE by wrap
     * and unwrap; zero until then.
     */
    public int opMode;

    /**
     * Stores the engine without initialising it, so every method that checks isInit throws
     * IllegalStateException until an init overload runs.
     */
    public Cipher(CipherSpi cipherSpi, Provider provider, String transformation) {
        this.cipherSpi = cipherSpi;
        this.provider = provider;
        this.transformation = transformation;
        isInit = false;
    }

    /**
     * Supplies a new SecureRandom; the engine call runs before any field is set, so an
     * InvalidKeyException leaves opMode and isInit unchanged.
     */
    public final void init(int opmode, Key key) throws InvalidKeyException {
        cipherSpi.engineInit(opmode, key, new SecureRandom());
        opMode = opmode;
        isInit = true;
    }

    /**
     * Same ordering as above, with the caller's random source passed through to the engine.
     */
    public final void init(int opmode, Key key, SecureRandom random) 
                           throws InvalidKeyException {
        cipherSpi.engineInit(opmode, key, random);
        opMode = opmode;
        isInit = true;
    }

    public final void init(int opmode, Key key, AlgorithmParameters params) 
                           throws InvalidKeyException, 
                           InvalidAlgorithmParameterException {
        // Parameters are handed to the engine as given; a rejection surfaces as
        // InvalidAlgorithmParameterException before state is recorded.
        cipherSpi.engineInit(opmode, key, params, new SecureRandom());
        opMode = opmode;
        isInit = true;
    }

    public final void init(int opmode, Key key, AlgorithmParameters params, 
                           SecureRandom random) 
                           throws InvalidKeyException, 
                           InvalidAlgorithmParameterException {
        cipherSpi.engineInit(opmode, key, params, random);
        opMode = opmode;
        isInit = true;
    }

    public final void init(int opmode, Key key, AlgorithmParameterSpec params) 
                           throws InvalidKeyException,
                           InvalidAlgorithmParameterException {
        // Spec-based form with a fresh SecureRandom, otherwise identical to the
        // AlgorithmParameters variant.
        cipherSpi.engineInit(opmode, key, params, new SecureRandom());
        opMode = opmode;
        isInit = true;
    }

    public final void init(int opmode, Key key, AlgorithmParameterSpec params, 
                           SecureRandom random) 
                           throws InvalidKeyException, 
                           InvalidAlgorithmParameterException {
        cipherSpi.engineInit(opmode, key, params, random);
        opMode = opmode;
        isInit = true;
    }


    /**
     * The init check comes first, so an uninitialised cipher reports IllegalStateException even
     * when dataIn is null.
     */
    public final byte[] update(byte[] dataIn) 
                               throws IllegalStateException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        return cipherSpi.engineUpdate(dataIn, 0, dataIn.length);
    }

    public final byte[] update(byte[] dataIn, int inOffset, int inLen) 
                               throws IllegalStateException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        // Rejects ranges past the array end, e.g. offset 4 and length 8 on a 10-byte array gives
        // 12 > 10 and throws.
        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }

        return cipherSpi.engineUpdate(dataIn, inOffset, inLen);
    }

    /**
     * Writes output from index 0 of dataOut; checks on dataOut are left to the engine, which may
     * report ShortBufferException.
     */
    public final int update(byte[] dataIn, int inOffset, int inLen, 
                            byte[] dataOut)
                             throws IllegalArgumentException, 
                             ShortBufferException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }

        return cipherSpi.engineUpdate(dataIn, inOffset, inLen, dataOut, 0);
    }

    public final int update(byte[] dataIn, int inOffset, int inLen,
                            byte[] dataOut, int outOffset )
                            throws IllegalArgumentException,
                            ShortBufferException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }

        // Only the sign of outOffset is checked here; capacity of dataOut is decided by the
        // engine.
        if (outOffset < 0) {
            throw new IllegalArgumentException(stringTable[8]);
        }

        // the output size is queried but the buffer is not checked against it
        getOutputSize(inLen);

        return cipherSpi.engineUpdate(dataIn, inOffset, inLen, 
                                      dataOut, outOffset);
    }

    /**
     * Ends the operation with the whole array as the last input; isInit is not cleared, so later
     * calls still pass the checks here.
     */
    public final byte[] doFinal(byte[] dataIn) 
                                throws IllegalStateException,
                                BadPaddingException, 
                                IllegalBlockSizeException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        return cipherSpi.engineDoFinal(dataIn, 0, dataIn.length);        
    }

    /**
     * Same validation sequence as the ranged update: init, null, negative offset, then end of
     * range.
     */
    public final byte[] doFinal(byte[] dataIn, int inOffset, int inLen) 
                                throws IllegalStateException,
                                BadPaddingException, 
                                IllegalBlockSizeException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }
                
        return cipherSpi.engineDoFinal(dataIn, inOffset, inLen);
    }

    /**
     * Output starts at index 0 of dataOut; the engine decides whether it is large enough.
     */
    public final int doFinal(byte[] dataIn, int inOffset, int inLen, 
            byte[] dataOut) 
            throws IllegalArgumentException, ShortBufferException, 
            IllegalBlockSizeException, BadPaddingException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }
                
        return cipherSpi.engineDoFinal(dataIn, inOffset, inLen, dataOut, 0);
    }

        public final int doFinal(byte[] dataIn, int inOffset, int inLen, 
                byte[] dataOut, int outOffset) throws IllegalArgumentException, 
                ShortBufferException, IllegalBlockSizeException, BadPaddingException {


        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (dataIn == null) {
            throw new IllegalArgumentException(stringTable[6]);
        }

        if (inOffset < 0) {
            throw new IllegalArgumentException(stringTable[5]);
        }

        if (inOffset + inLen > dataIn.length) {
            throw new IllegalArgumentException(stringTable[9]);
        }

        // A negative output offset is reported with entry 13, the same entry the two-argument
        // doFinal uses, while update uses entry 8.
        if (outOffset < 0) {
            throw new IllegalArgumentException(stringTable[13]);
        }


                
        return cipherSpi.engineDoFinal(dataIn, inOffset, inLen, 
                dataOut, outOffset);
    }

    /**
     * Finishes with no further input by passing null and a zero length to the engine, which writes
     * any pending output into dataOut from outOffset.
     */
    public final int doFinal(byte[] dataOut, int outOffset) 
                             throws IllegalStateException, BadPaddingException, 
                             ShortBufferException, IllegalBlockSizeException {

        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        if (outOffset < 0) {
            throw new IllegalArgumentException(stringTable[13]);
        }

        return cipherSpi.engineDoFinal(null, 0, 0, dataOut, outOffset);
    }

    /**
     * Array-returning variant of the finish-without-input call.
     */
    public final byte[] doFinal() 
                                throws IllegalStateException,
                                BadPaddingException, 
                                IllegalBlockSizeException {
        if (isInit == false) {
            throw new IllegalStateException(stringTable[7]);
        }

        return cipherSpi.engineDoFinal(null, 0, 0);
    }

    /**
     * Fifteen entries filled by the static initializer below and used by index as exception
     * messages, e.g. 7 for use before init, 6 for null input, 5 for a negative offset and 9 for a
     * range past the end; entry 0 is passed to every getImplementation lookup.
     */
    public static final String[] stringTable = new String[15];
    /**
     * Each entry is built by XORing the characters of a literal with a key chosen by position
     * modulo five, then interning the result; the loop bound keeps each entry the same length as
     * its literal.
     */
    static
    {

        char[] dec0 = "".toCharArray();
        for (int i = 0; dec0.length > i; i ++)
        {
            dec0[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[0] = new String(dec0).intern();

        char[] dec1 = "".toCharArray();
        for (int i = 0; dec1.length > i; i ++)
        {
            dec1[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[1] = new String(dec1).intern();

        char[] dec2 = "".toCharArray();
        for (int i = 0; dec2.length > i; i ++)
        {
            dec2[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[2] = new String(dec2).intern();

        char[] dec3 = "".toCharArray();
        for (int i = 0; dec3.length > i; i ++)
        {
            dec3[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[3] = new String(dec3).intern();

        char[] dec4 = "".toCharArray();
        for (int i = 0; dec4.length > i; i ++)
        {
            dec4[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[4] = new String(dec4).intern();

        char[] dec5 = "".toCharArray();
        for (int i = 0; dec5.length > i; i ++)
        {
            dec5[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[5] = new String(dec5).intern();

        char[] dec6 = "".toCharArray();
        for (int i = 0; dec6.length > i; i ++)
        {
            dec6[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[6] = new String(dec6).intern();

        char[] dec7 = "".toCharArray();
        for (int i = 0; dec7.length > i; i ++)
        {
            dec7[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[7] = new String(dec7).intern();

        char[] dec8 = "".toCharArray();
        for (int i = 0; dec8.length > i; i ++)
        {
            dec8[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[8] = new String(dec8).intern();

        char[] dec9 = "".toCharArray();
        for (int i = 0; dec9.length > i; i ++)
        {
            dec9[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[9] = new String(dec9).intern();

        char[] dec10 = "".toCharArray();
        for (int i = 0; dec10.length > i; i ++)
        {
            dec10[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[10] = new String(dec10).intern();

        char[] dec11 = "".toCharArray();
        for (int i = 0; dec11.length > i; i ++)
        {
            dec11[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[11] = new String(dec11).intern();

        char[] dec12 = "".toCharArray();
        for (int i = 0; dec12.length > i; i ++)
        {
            dec12[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[12] = new String(dec12).intern();

        char[] dec13 = "".toCharArray();
        for (int i = 0; dec13.length > i; i ++)
        {
            dec13[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        stringTable[13] = new String(dec13).intern();

        char[] dec14 = "".toCharArray();
        for (int i = 0; dec14.length > i; i ++)
        {
            dec14[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 15 : i % 5 == 2 ? 28 : 55;
        }
        // Entry 14 is the message wrap raises when opMode is not WRAP_MODE.
        stringTable[14] = new String(dec14).intern();

    }

    /**
     * Unlike the processing methods, this throws IllegalStateException with no message.
     */
    public final int getBlockSize() 
                                   throws IllegalStateException {
        if (isInit == false) {
            throw new IllegalStateException();
        }

        return cipherSpi.engineGetBlockSize();
    }

    /**
     * Has no init check, so its result before init depends entirely on the engine; the update with
     * an output offset calls it as well.
     */
    public final int getOutputSize(int inputLen)  {
        return cipherSpi.engineGetOutputSize(inputLen);
    }

    /**
     * Delegates without an init check, as does getIV below.
     */
    public final AlgorithmParameters getParameters()  {
        return cipherSpi.engineGetParameters();
    }

    public final byte[] getIV()  {
        return cipherSpi.engineGetIV();
    }

    /**
     * Returns the full string passed to createCipher, e.g. AES/CBC/PKCS5Padding, not just the
     * algorithm part.
     */
    public final String getAlgorithm() {
        return transformation;
    }

    public final Provider getProvider() {
        return provider;
    }

    /**
     * A NullCipher may skip init, but opMode must still equal WRAP_MODE for the call to reach the
     * engine.
     */
    public final byte[] wrap(Key key) 
                             throws IllegalStateException,
                             IllegalBlockSizeException, 
                             InvalidKeyException, 
                             NoSuchAlgorithmException {
        if (isInit == false && (this instanceof NullCipher) == false) {
            throw new IllegalStateException(stringTable[12]);
        }

        if (opMode != WRAP_MODE) {
            throw new IllegalStateException(stringTable[14]);
        }

        return cipherSpi.engineWrap(key);
    }

    /**
     * Checks run in the order init, mode, key type, so a wrong mode is reported before a bad type;
     * the type must be PUBLIC_KEY, PRIVATE_KEY or SECRET_KEY, otherwise InvalidParameterException.
     */
    public final Key unwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, 
                            int wrappedKeyType) 
                            throws IllegalStateException,
                            InvalidKeyException,
                            NoSuchAlgorithmException {
        if (isInit == false && (this instanceof NullCipher) == false) {
            throw new IllegalStateException(stringTable[12]);
        }

        if (opMode != UNWRAP_MODE) {
            throw new IllegalStateException(stringTable[10]);
        }

        if(wrappedKeyType != SECRET_KEY && wrappedKeyType != PRIVATE_KEY 
           && wrappedKeyType != PUBLIC_KEY) {
            throw new InvalidParameterException(stringTable[11]);
        }

        return cipherSpi.engineUnwrap(wrappedKey, wrappedKeyAlgorithm,    
                                      wrappedKeyType);
    }

    /**
     * Tries providers in the order Security.getProviders returns and takes the first cipher
     * createCipher builds; any exception is swallowed and the next provider tried. When
     * CipherSpi.bypassFlag is nonzero the loop stops after the first provider. If nothing
     * succeeds, the algorithm name is thrown as NoSuchAlgorithmException, even when the failure
     * was about padding.
     */
    public static final Cipher getInstance(String algorithm) 
        throws NoSuchAlgorithmException, NoSuchPaddingException {
        Provider providers[] = Security.getProviders();
        int cnt = CipherSpi.bypassFlag;

        for(int i=0; i < providers.length; i++){
            try{
                return createCipher(algorithm, providers[i]);
            }catch(Exception e){}
            if(cnt!=0) break;
        }
        throw new NoSuchAlgorithmException(algorithm);
    }

    /**
     * A provider name that Security cannot resolve throws NoSuchProviderException, joining
     * algorithm and provider name with entry 4; exceptions from createCipher pass through
     * unchanged.
     */
    public static final Cipher getInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchPaddingException,
        NoSuchProviderException {
        Provider p = Security.getProvider(provider);

        if (p == null) {
            throw new NoSuchProviderException(algorithm + stringTable[4] + provider);
        }

        return createCipher(algorithm, p);
    }

    /**
     * Splits the name at its first and last slash, e.g. DES/CBC/NoPadding gives i=3, j=7 and parts
     * DES, CBC, NoPadding. With a single slash i equals j, so DES/CBC gives DES, an empty mode and
     * CBC in the padding slot.
     */
    public static final Cipher createCipher(String algorithm, Provider p) 
                                             throws NoSuchAlgorithmException, 
                                             NoSuchPaddingException
        {

        Object implObject = null;
        String transform[] = new String[3];
        int bypass = CipherSpi.bypassFlag; 

        int i = -1;                     
        int j = -1;                     
        boolean modeFlag = false, padFlag = false;
        // A null name is reported as NoSuchPaddingException with entry 1, not as an unknown
        // algorithm.
        if (algorithm == null) {
            throw new NoSuchPaddingException(stringTable[1]);
        }

        if (((i = algorithm.indexOf('/')) != -1) && ((j= algorithm.lastIndexOf('/')) == -1)) {
            throw new NoSuchAlgorithmException(stringTable[2]);
        } 

        
        if ((i != -1) && (j != -1)) {
            transform[0] = algorithm.substring(0,i);
            
            if ((i+1) <= j) {
                transform[1] = algorithm.substring(i+1, j);
                // With bypass set the parsed mode is discarded, so modeName becomes empty and any
                // engineSetMode call below receives an empty string.
                if(bypass!=0) {
                    transform[1] ="";
                }
            }  else {
                transform[1] = "";
            }
            
            // j is an index into the string, so j+1 never exceeds its length and this branch is
            // always taken; a trailing slash, as in DES/CBC/, yields an empty padding.
            if ((j+1) <= algorithm.length()) {
                transform[2] = algorithm.substring(j+1, algorithm.length());
                if(bypass!=0) {
                    transform[2] ="";
                }
            } else {
                transform[2] = "";
            }

            
            try{
                // First tries the full name exactly; success leaves both flags false, so the
                // engine keeps whatever mode and padding the provider registered.
                implObject = LordaraProvider.getImplementation(algorithm, stringTable[0], p);                
            } catch (NoSuchAlgorithmException ex) {
                // fall back to partial transformations and configure the missing parts afterwards
                try {
                    // Joins algorithm and mode with an empty string, e.g. DESCBC; a hit means only
                    // padding still has to be configured.
                    implObject = LordaraProvider.getImplementation(transform[0]+""+transform[1] , stringTable[0],p);                
                    
                    padFlag = true;
                } catch (NoSuchAlgorithmException e) { 
                    try {
                        // Algorithm and padding joined by entry 3; a hit means only the mode is
                        // missing.
                        implObject = LordaraProvider.getImplementation(transform[0]+stringTable[3]+transform[2], stringTable[0],p);
                        modeFlag = true;
                        
                    } catch (NoSuchAlgorithmException e2) { 
                        // Bare algorithm as the last resort, needing both mode and padding; a
                        // NoSuchAlgorithmException here propagates to the caller.
                        implObject = LordaraProvider.getImplementation(transform[0], stringTable[0],p);
                        modeFlag = true;
                        padFlag = true;
                    } 
                } 
                // With bypass set, the fallback result is replaced by another exact lookup of the
                // full name, while the flags set above stay as they are.
                if (bypass != 0) {
                    implObject = LordaraProvider.getImplementation(algorithm, stringTable[0],p);
                }
            } 

        } else {
            // Names without a slash are looked up as given, with no fallback and neither flag set.
            implObject = LordaraProvider.getImplementation(algorithm, stringTable[0],p);
        } 
        
        // The cast requires the provider object to be a CipherSpi; otherwise a ClassCastException
        // results, which getInstance(String) swallows while moving to the next provider.
        Cipher cipher = new Cipher((CipherSpi)implObject, p, algorithm);

        
        // Mode is applied before padding, and only on the fallback paths whose lookup name left
        // the mode out.
        if(modeFlag) {
            cipher.cipherSpi.engineSetMode(transform[1]);
        }
        
        
        // Padding is applied only on the paths whose lookup name left the padding out.
        if(padFlag) {
            cipher.cipherSpi.engineSetPadding(transform[2]);
        }
        
        modeName = transform[1];
        return cipher;
    } 

    /**
     * Mode and key type codes; opMode is compared against the mode values exactly, and unwrap
     * accepts only the three key type values.
     */
    public final static int ENCRYPT_MODE = 1; 
    public final static int DECRYPT_MODE = 2; 
    public final static int WRAP_MODE = 3; 
    public final static int UNWRAP_MODE = 4; 
    public final static int PUBLIC_KEY = 1; 
    public final static int PRIVATE_KEY = 2; 
    public final static int SECRET_KEY = 3; 

}
