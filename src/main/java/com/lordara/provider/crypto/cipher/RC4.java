package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.ShortBufferException;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class RC4 extends CipherSpi {
	public int i, j;
    public int[] sbox = new int[256];
    public byte[] key;
    public int swapTemp;


    public void _engineSetMode(String mode) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException(strings[0]);
    }


    public void _engineSetPadding(String padding) throws NoSuchPaddingException {
        throw new NoSuchPaddingException(strings[1]);
    }


    public int _engineGetBlockSize() {
        return 1;
    }


    public int _engineGetOutputSize(int inputLen) {
        return inputLen;
    }


    public byte[] _engineGetIV() {
        return null;
    }


    public AlgorithmParameters _engineGetParameters() {
        return null;
    }


    public void _engineInit(int _opmode, Key key, SecureRandom random) throws InvalidKeyException {
        this.key = key.getEncoded();
        initState();
    }


    public void _engineInit(int _opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
    	this.engineInit(_opmode, key, random);
    }


    public void _engineInit(int _opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
    	this.engineInit(_opmode, key, random);
    }


    public byte[] _engineUpdate(byte[] input, int input_offset, int len) {
        byte[] byteBuffer = new byte[len];
        for (int i=0; i<len; i++) {
            byteBuffer[i] = (byte) (nextKeystreamByte() ^ input[i+input_offset]);
        }

        return byteBuffer;
    }


    public int _engineUpdate(byte[] input, int input_offset, int input_len,
            byte[] output, int output_offset) throws ShortBufferException {
        for (int i = input_offset; i < input_offset + input_len; ++i) {
            output[output_offset] = (byte) (nextKeystreamByte() ^ input[i]);
            ++output_offset;
        }

        return input_len;
    }


    public byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException,
            BadPaddingException {
        return this.engineUpdate(input, inputOffset, inputLen);
    }


    public int _engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return this._engineUpdate(input, inputOffset, inputLen, output, outputOffset);
    }

    private void initState() {
        int[] keyBytes = new int[256];

        for (i = 0; i < 256; ++i) {
            sbox[i] = i;
            keyBytes[i] = key[i % key.length] & 255;
        }

        j = 0;

        for (i = 0; i < 256; ++i) {
            j = (j + sbox[i] + keyBytes[i]) % 256;
            swapTemp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = swapTemp;
        }
        swapTemp = 0;
        j = i = 0;
    }

    private byte nextKeystreamByte() {
        i = (i + 1) % 256;
        j = (j + sbox[i]) % 256;
        swapTemp = sbox[i];
        sbox[i] = sbox[j];
        sbox[j] = swapTemp;
        return (byte) sbox[(sbox[i] + sbox[j]) % 256];
    }

    public static final String[] strings;

    // the message strings are stored XOR-masked
    static {
        String[] ss = new String[2];

        String s = "";
        char[] c = s.toCharArray();

        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5 == 0 ? '\u0004' : 
                     i % 5 == 1 ? '\r' : 
                     i % 5 == 2 ? '\u0005' :
                     i % 5 == 3 ? '\u0001' : '\u001f');

        s = new String(c);
        ss[0] = s.intern();

        s = "";
        c = s.toCharArray();

        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5 == 0 ? '\u0004' : 
                     i % 5 == 1 ? '\r' : 
                     i % 5 == 2 ? '\u0005' :
                     i % 5 == 3 ? '\u0001' : '\u001f');

        s = new String(c);
        ss[1] = s.intern();

        strings = ss;
    }

}
