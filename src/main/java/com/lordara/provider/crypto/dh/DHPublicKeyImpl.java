/*
 * Represents a Diffie-Hellman public key as the value y plus group parameters, and converts it to
 * and from a DER public-key-info structure held in publicKeyInfo. The byte-array constructor
 * checks the algorithm identifier, decodes the parameters through the provider's
 * AlgorithmParameters, and reads y as a DER INTEGER. The other constructors take y and the
 * parameters directly. Every constructor sets needsEncode, so getEncoded builds the encoding from
 * y and params on first use and then returns the cached result.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.interfaces.DHPublicKey;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;

import javax.crypto.spec.DHParameterSpec;

public final class DHPublicKeyImpl
    implements DHPublicKey {
    /**
     * Parameter spec class, resolved from strings[3] by the first decoding constructor and then
     * reused by every instance.
     */
    public static Class paramSpecClass;
    /**
     * Filled once by the static block: index 0 is the format, 1 the algorithm identifier, 2 the
     * algorithm name, 3 a class name and 4 an error message.
     */
    public static final String[] strings;
    public DHParameterSpec params;
    public PublicKeyInfo publicKeyInfo;
    public BigInteger y;
    /**
     * While true, getEncoded rebuilds publicKeyInfo from y and params; a successful build clears
     * it, so later calls return the stored encoding.
     */
    public boolean needsEncode = false;

    static {
        String[] values = new String[5];
        values[0] = unmask("");
        values[1] = unmask("");
        values[2] = unmask("");
        values[3] = unmask("");
        values[4] = unmask("");
        strings = values;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String unmask(String masked) {
        // Each character is XORed with the key entry for its index mod 5, so index 7 uses entry 2
        // (value 6).
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int k = index % 5;
            chars[index] = (char) (chars[index] ^ (k == 0 ? 115 : k == 1 ? 65 : k == 2 ? 6 : k == 3 ? 104 : 9));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Leaves y and params null; they must be assigned before equals or getEncoded is used.
     */
    public DHPublicKeyImpl() {
        publicKeyInfo = new PublicKeyInfo();

        needsEncode = true;
    }

    public DHPublicKeyImpl(byte[] keyBytes)
        throws InvalidKeyException {
        // Snapshot of the shared counter; after a successful parse it becomes snapshot + 1, but
        // only when ASN1Tag.flowFlag is set.
        int flow = KeySpecificInfo.flowCount;
        try {
            publicKeyInfo = new PublicKeyInfo(keyBytes);

            // This check runs inside the try, so its exception is caught below and rethrown with
            // its toString as the message.
            if (!publicKeyInfo.getAlg().equals(strings[1])) {
                throw new InvalidKeyException(strings[4]);
            }

            AlgorithmParameters pkAlgParams = AlgorithmParameters.getInstance(strings[2], LordaraProvider.NAME);

            // The parameter bytes from the key info are parsed by the provider's implementation
            // for the algorithm named in strings[2].
            pkAlgParams.init(publicKeyInfo.getAlgParameter());

            Class specClass = paramSpecClass;

            if (specClass == null) {
                specClass = classForName(strings[3]);
                paramSpecClass = specClass;
            }
            // A spec of a different type raises ClassCastException, which the catch also turns
            // into InvalidKeyException.
            params = ((com.lordara.cryptox.spec.DHParameterSpec) pkAlgParams.getParameterSpec(specClass));

            DERDecoder dec = new DERDecoder(publicKeyInfo.getPublicKeyAsByteArray());

            // The key field carries a DER INTEGER holding y.
            y = dec.decodeInteger();

            // Set even after a successful parse, so the first getEncoded re-encodes from y and
            // params instead of returning the input bytes.
            needsEncode = true;
        } catch (Exception e) {
            throw new InvalidKeyException(e.toString());
        }
        if (ASN1Tag.flowFlag) {
            KeySpecificInfo.flowCount = flow + 1;
        }
    }

    public DHPublicKeyImpl(BigInteger y, com.lordara.cryptox.spec.DHParameterSpec params) {
        this.y = y;
        this.params = params;

        publicKeyInfo = new PublicKeyInfo();

        needsEncode = true;
    }

    public DHPublicKeyImpl(BigInteger y, BigInteger p, BigInteger g)
        throws InvalidKeyException {
        this.y = y;

        // An l of 0 is stored as the private value length.
        this.params = new com.lordara.cryptox.spec.DHParameterSpec(p, g, 0);

        publicKeyInfo = new PublicKeyInfo();

        needsEncode = true;
    }

    public DHPublicKeyImpl(BigInteger y, BigInteger p, BigInteger g, int l)
        throws InvalidKeyException {
        this.y = y;
        this.params = new com.lordara.cryptox.spec.DHParameterSpec(p, g, l);

        publicKeyInfo = new PublicKeyInfo();

        needsEncode = true;
    }

    /**
     * Compares only p, g and y, so two keys that differ only in l are equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DHPublicKey)) {
            return false;
        }
        DHPublicKey pk = (DHPublicKey) o;
        DHParameterSpec p = pk.getParams();

        if (!params.getP().equals(p.getP())) {
            return false;
        }
        if (!params.getG().equals(p.getG())) {
            return false;
        }
        return y.equals(pk.getY());
    }

    public String getAlgorithm() {
        return strings[2];
    }

    /**
     * On any exception it prints the stack trace and returns null, and because needsEncode stays
     * true, the next call tries again.
     */
    public byte[] getEncoded() {
        try {
            if (!needsEncode) {
                return publicKeyInfo.getEncoded();
            }
            DEREncoder pkEnc = null;

            AlgorithmParameters algParams = AlgorithmParameters.getInstance(strings[2], LordaraProvider.NAME);

            algParams.init(params);

            // The algorithm identifier and encoded parameters are set before the key value, and
            // then the whole structure is encoded.
            publicKeyInfo.setAlgName(strings[1]);
            publicKeyInfo.setAlgParameter(algParams.getEncoded());

            pkEnc = new DEREncoder();

            pkEnc.encodeInteger(y);

            byte[] tagValue = pkEnc.toByteArray();

            publicKeyInfo.setPublicKey(tagValue);

            byte[] encBytes = publicKeyInfo.getEncoded();

            needsEncode = false;
            return encBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }return null;
    }

    public String getFormat() {
        return strings[0];
    }

    public DHParameterSpec getParams() {
        return params;
    }

    public BigInteger getY() {
        return y;
    }

    /**
     * Uses only y, which agrees with equals because equal keys always have equal y.
     */
    public int hashCode() {
        if (y == null) {
            return 0;
        }
        return y.hashCode();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that carries it as the
     * cause.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
