/*
 * Holds shared constants that name a text encoding, a random generator, an RSA transformation, a
 * block cipher and its mode, an IV length in bytes and an HMAC algorithm.
 */
package app.crypto.constants;

public class CryptoConstants {

    public static final String ENCODING_UTF8 = "UTF-8";

    public static final String SECURE_RANDOM_ALGORITHM = "HASHDRBGSHA256";

    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static final String BLOCK_MODE_CBC = "CBC";

    public static final String SEED_ALGORITHM = "SEED";

    public static final int IV_LENGTH_BYTES = 16;

    public static final String HMAC_ALGORITHM = "HMACwithSHA1";

}
