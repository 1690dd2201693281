package com.lordara.provider.pkcs.pkcs5;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.AlgorithmID;

/** 
 * PBMAC1 data structure.
 * <pre>
 * PBMAC1-params ::= SEQUENCE {
 *        keyDerivationFunc AlgorithmIdentifier {{PBMAC1-KDFs}},
 *        messageAuthScheme AlgorithmIdentifier {{PBMAC1-MACs}} }
 * PBMAC1-KDFs ALGORITHM-IDENTIFIER ::= {
 *        { PBKDF2-params IDENTIFIED BY id-PBKDF2 }, ... }
 * PBKDF2-params ::= SEQUENCE {
 *        salt CHOICE {
 *                specified OCTET STRING,
 *                otherSource AlgorithmIdentifier {{PBKDF2-SaltSources}}},
 *        iterationCount INTEGER (1..MAX),
 *        keyLength INTEGER (1..MAX) OPTIONAL,
 *        prf AlgorithmIdentifier {{PBKDF2-PRFs}} DEFAULT
 *               algid-hmac-with-sha1 }
 * </pre>
 * 
 * @see PBMAC1
 */
public class PBMAC1Data extends ASN1Object {

    public static final String[] stringTable = {
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString("")
    };
    public static final int UNDEFINED = -1;
    // PBMAC1-params ::= SEQUENCE
    public AlgorithmID keyDerivationFunc = new AlgorithmID();
    public AlgorithmID messageAuthScheme = new AlgorithmID();
    // PBKDF2-params ::= SEQUENCE
    // salt CHOICE {specified OCTET STRING}
    public byte[] salt;  // OCTET_STRING
    // iterationCount INTEGER (1..MAX),
    public int iterationCount;
    // keyLength INTEGER (1..MAX) OPTIONAL
    public int keyLength = UNDEFINED;
    // prf AlgorithmIdentifier {{PBKDF2-PRFs}} DEFAULT 
    public AlgorithmID prfAlgorithm = new AlgorithmID();

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mod = index % 5;
            chars[index] ^= (mod == 0 ? 64 : mod == 1 ? 32 : mod == 2 ? 14 : mod == 3 ? 49 : 29);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Constructor with ASN.1 encode byte array.
     *
     * @param pbmac1_asn ASN.1 encoding byte array
     * @throws ASN1Exception if an ASN1 structure decoding error occurs
     */
    public PBMAC1Data(byte[] pbmac1_asn) throws ASN1Exception {
        super();
        decode(new BERDecoder(pbmac1_asn));
        modified = false;
    }

    /**
     * Constructor with standard parameters.
     *
     * @param salt PBMAC1-params
     * @param iterationCount PBMAC1-params
     * @param messageAuthScheme PBMAC1-params
     * @param keyLength PBMAC1-params
     * @throws ASN1Exception if an ASN1 structure encoding error occurs
     */
    public PBMAC1Data(byte[] salt, int iterationCount, AlgorithmID messageAuthScheme, int keyLength)
        throws ASN1Exception {
        super();
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.messageAuthScheme = messageAuthScheme;
        this.keyLength = keyLength;
        encode(new DEREncoder());
        modified = true;
    }

    /**
     * This method decodes the object.
     * <pre>
     * PBMAC1-params ::= SEQUENCE 
     * {
     *   keyDerivationFunc AlgorithmIdentifier {PBKDF2-params IDENTIFIED BY id-PBKDF2},
     *   messageAuthScheme AlgorithmIdentifier
     * }
     * PBKDF2-params ::= SEQUENCE 
     * {
     *   salt CHOICE
     *   {
     *     specified OCTET STRING,
     *     otherSource AlgorithmIdentifier
     *   },
     *   iterationCount INTEGER (1..MAX),
     *   keyLength INTEGER (1..MAX) OPTIONAL,
     *   prf AlgorithmIdentifier DEFAULT hmacWithSHA1
     * }
     * </pre>
     * @see com.lordara.asn1.ASN1Type
     */
    @Override
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        

        boolean shortCircuit = PBKDF.shortCircuit;
        // PBMAC1-params ::= SEQUENCE
        {
            int dc = decoder.decodeSequence();

            // AlgorithmIdentifier
            keyDerivationFunc.decode(decoder);
            // AlgorithmIdentifier
            messageAuthScheme.decode(decoder);

            decoder.endOf(dc);
        }

        // Only PBKDF2 parameters are decoded; another key derivation function is refused.
        if (!keyDerivationFunc.getAlgName().equals(stringTable[0])) {
            throw new ASN1Exception(stringTable[1]);
        }
        // Decode parameters of the key derivation function.
        BERDecoder decoder2 = new BERDecoder(keyDerivationFunc.getParameter());
        {
            // PBKDF2-params ::= SEQUENCE
            int ec = decoder2.decodeSequence();
            // salt CHOICE: OCTET STRING (4) or SEQUENCE (16)
            int li = decoder2.decodeChoice(
                new int[] { ASN1Tag.OCTETSTRING, ASN1Tag.SEQUENCE });
            if (li == ASN1Tag.OCTETSTRING) {
                salt = decoder2.decodeOctetString();
                if (!shortCircuit) {
                    // iterationCount INTEGER (1..MAX),
                    iterationCount = decoder2.decodeIntegerAsInt();
                    // keyLength INTEGER (1..MAX) OPTIONAL
                    if (!decoder2.nextIsOptional(ASN1Tag.INTEGER)) {
                        keyLength = decoder2.decodeIntegerAsInt();
                    }
                    // prf AlgorithmIdentifier {{PBKDF2-PRFs}} DEFAULT algid-hmac-with-sha1
                    if (decoder2.nextIsDefault(ASN1Tag.SEQUENCE)) {
                        prfAlgorithm = AlgorithmID.HMACWithSHA1;
                        if (shortCircuit) {
                            prfAlgorithm.decode(decoder2);
                        }
                    } else {
                        // prf AlgorithmIdentifier {{PBKDF2-PRFs}}
                        prfAlgorithm.decode(decoder2);
                    }

                    decoder2.endOf(ec);
                    if (ASN1Tag.strictMode) // set flag
                        PBKDF.shortCircuit = !shortCircuit;
                    return;
                }
            }
            if (li == ASN1Tag.SEQUENCE) {
                // otherSource AlgorithmIdentifier
                new AlgorithmID().decode(decoder2);
                throw new ASN1Exception(stringTable[2]);
            }
            throw new ASN1Exception(stringTable[1]);
        }
    }

    /**
     * This method encodes the object.
     * 
     * @see com.lordara.asn1.ASN1Type
     */
    @Override
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
        
        // PBKDF2-params ::= SEQUENCE
        DEREncoder encoder2 = new DEREncoder();
        {
            int es = encoder2.encodeSequence();
            encoder2.encodeOctetString(salt);
            encoder2.encodeInteger(iterationCount);
            if(keyLength != UNDEFINED) {
                encoder2.encodeInteger(keyLength);
            }
            // prf AlgorithmIdentifier, always HMACWithSHA1
            AlgorithmID.HMACWithSHA1.encode(encoder2);
            
            encoder2.endOf(es);
        }
        // Set salt & length & prf parameter
        keyDerivationFunc.setAlgorithm(stringTable[3]);
        keyDerivationFunc.setParameter(encoder2.toByteArray());
        
        // PBMAC1-params ::= SEQUENCE
        {
            int es = encoder.encodeSequence();
            // AlgorithmIdentifier
            keyDerivationFunc.encode(encoder);
            // AlgorithmIdentifier
            messageAuthScheme.encode(encoder);
            
            encoder.endOf(es);
        }
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public AlgorithmID getPRFAlgorithm() {
        return prfAlgorithm;
    }

    public byte[] getSalt() {
        return salt;
    }

    public AlgorithmID getmessageAuthScheme() {
        return messageAuthScheme;
    }
    
}
