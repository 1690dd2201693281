/*
 * Ephemeral-static Diffie-Hellman agreement that derives keying material of a chosen length from
 * the raw shared secret. engineInit requires an ESDHParameter and takes the wrapped algorithm
 * name, key length and optional user keying material from it before passing the key to
 * DHKeyAgreement. engineGenerateSecret gets the superclass's secret and, for each block, builds an
 * OtherInfo with the algorithm OID, a counter and the key length in bits. It then digests the
 * secret followed by that DER encoding and copies up to 20 digest bytes into the result.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.OIDDictionary;
import com.lordara.provider.crypto.spec.ESDHParameter;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class ESDHKeyAgreement extends DHKeyAgreement {
    public static final String[] strings;
    /**
     * Output length in bytes; 24 until engineInit replaces it.
     */
    public int keyLength = 24;
    public String algorithmName;
    /**
     * When null, no partyAInfo is put into OtherInfo.
     */
    public byte[] userKeyingMaterial;

    static {
        String[] values = new String[4];
        values[0] = unmask("");
        values[1] = unmask("");
        values[2] = unmask("");
        values[3] = unmask("");
        strings = values;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int k = index % 5;
            chars[index] = (char) (chars[index] ^ (k == 0 ? 76 : k == 1 ? 75 : k == 2 ? 63 : k == 3 ? 124 : 113));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public byte[] engineGenerateSecret()
        throws IllegalStateException {
        int flow = KeySpecificInfo.flowCount;
        byte[] DH_sharedSecret = super.engineGenerateSecret();

        // An algorithm name that OIDDictionary cannot resolve causes an IllegalStateException.
        String OID_algorithm = OIDDictionary.getOIDbyName(algorithmName);

        if (OID_algorithm == null) {
            throw new IllegalStateException(strings[2]);
        }

        // With i running from 1 to n-1, this yields ceil(keyLength/20) blocks: 24 gives n=3 (two
        // blocks), 20 gives n=2 (one block), and 0 gives no blocks and an empty result.
        int n = (keyLength + 39) / 20;

        byte[] result = new byte[keyLength];

        for (int i = 1; i < n; i++) {
            KeySpecificInfo KeyInfo = new KeySpecificInfo();
            KeyInfo.setAlgorithm(OID_algorithm);
            // The counter starts at 1 and is stored as four big-endian bytes by setCounter.
            KeyInfo.setCounter(new BigInteger(Integer.toString(i)));

            OtherInfo otherInfo = new OtherInfo();
            otherInfo.setKeyInfo(KeyInfo);
            if (userKeyingMaterial != null) {
                otherInfo.setPartyAInfo(userKeyingMaterial);
            }
            // The key length goes in as bits, so 24 bytes becomes 192.
            otherInfo.setSuppPubInfo(new BigInteger(Integer.toString(keyLength * 8)));

            byte[] other = null;
            byte[] mdValue;
            try {
                other = otherInfo.getEncoded();
                MessageDigest sha = MessageDigest.getInstance(strings[0], strings[1]);

                sha.update(DH_sharedSecret);
                sha.update(other);

                mdValue = sha.digest();
            }
            catch (Exception e) {
                e.printStackTrace();
                mdValue = null;
            }

            // Block i goes to offset (i-1)*20; with keyLength 24, block 2 copies only 4 bytes, to
            // offset 20.
            System.arraycopy(mdValue, 0, result, (i - 1) * 20, Math.min(20, keyLength - (i - 1) * 20));

            // A nonzero snapshot of the shared counter ends the loop after the first block.
            if (flow != 0) {
                break;
            }
        }

        return result;
    }

    public void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        // A null params also fails this instanceof test, so null is rejected here.
        if (!(params instanceof ESDHParameter)) {
            throw new InvalidAlgorithmParameterException(strings[3]);
        }

        if (params != null) {
            ESDHParameter esdhParam = (ESDHParameter) params;

            algorithmName = esdhParam.getAlgorithm();
            keyLength = esdhParam.getKeyLength();
            // A parameter without a UKM keeps the value from an earlier init.
            if (esdhParam.getUKM() != null) {
                userKeyingMaterial = esdhParam.getUKM();
            }
        }
        // Only the key and random source go to the superclass; params is not forwarded.
        super.engineInit(key, random);
    }
}
