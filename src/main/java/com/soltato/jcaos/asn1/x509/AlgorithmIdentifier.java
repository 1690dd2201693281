/*
 * Represents an X.509 AlgorithmIdentifier, the pair of an algorithm object identifier and optional
 * parameters, and converts between that pair, its ASN.1 SEQUENCE form and plain algorithm names.
 * Instances come from the constructors, from getInstance on an existing instance or decoded
 * sequence, or from the name-based getInstance overloads, which look up the identifier in
 * AlgorithmObjectIdentifiers. toASN1Object writes the pair back out as a SEQUENCE and getString
 * maps the identifier back to one of the NAME constants. The name lookups are chains of exact,
 * case-sensitive equals tests, and an unmatched name throws IllegalArgumentException.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERNull;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.resources.Resource;

import java.security.InvalidKeyException;

/**
 * 
 *  Custom AlgorithmIdentifier
 * 
 */
public class AlgorithmIdentifier extends ASN1Encodable {
    /**
     * Names accepted by the getInstance(String...) overloads and returned by getString; each
     * overload and getString matches only a subset of them, so a name listed here is not
     * necessarily accepted by every lookup.
     */
    public static final String NAME_A_CBC = "A/CBC";
    public static final String NAME_ACTOFSIGNING_BASED = "actofsigningBasedEncryption";
    public static final String NAME_AES_CBC = "AES/CBC";
    public static final String NAME_ARIA_CBC = "ARIA/CBC";
    public static final String NAME_3DES_CBC = "DESede/CBC";
    public static final String NAME_DES_CBC = "DES/CBC";
    public static final String NAME_DES_MAC = "desMAC";
    public static final String NAME_ECDSA = "ECDSA";
    public static final String NAME_EYEPRINT_BASED = "eyeprintBasedEncryption";
    public static final String NAME_FACEPRINT_BASED = "faceprintBasedEncryption";
    public static final String NAME_FINGERPRINT_BASED = "fingerprintBasedEncryption";
    public static final String NAME_HANDPRINT_BASED = "handprintBasedEncryption";
    public static final String NAME_IRISPRINT_BASED = "irisprintBasedEncryption";
    public static final String NAME_KCDSA1 = "KCDSA";
    public static final String NAME_HMAC_SHA1 = "HmacSHA1";
    public static final String NAME_HMAC_SHA256 = "HmacSHA256";
    public static final String NAME_PASSWORD_BASED_MAC = "PasswordBasedMAC";
    public static final String NAME_MD2_WITH_RSA = "MD2WithRSA";
    public static final String NAME_MD5 = "MD5";
    public static final String NAME_MD5_WITH_RSA = "MD5WithRSA";
    public static final String NAME_NFCOBJECT_BASED = "nfcObjectBasedEncryption";
    public static final String NAME_PRIME256V1 = "secp256r1";
    public static final String NAME_RSA = "RSA";
    public static final String NAME_RSAES_OAEP = "RSAES_OAEP";
    public static final String NAME_RSASSA_PSS = "RSASSA_PSS";
    public static final String NAME_SECP224R1 = "secp224r1";    
    public static final String NAME_SECP256K1 = "secp256k1";    
    public static final String NAME_SECP384R1 = "secp384r1";
    public static final String NAME_SECP521R1 = "secp521r1";    
    public static final String NAME_SECT283K1 = "sect283k1";
    public static final String NAME_SECT283R1 = "sect283r1";
    public static final String NAME_SEED_CBC = "SEED/CBC";
    public static final String NAME_SHA1_WITH_ECDSA = "SHA1withECDSA";
    public static final String NAME_SHA1_WITH_KCDSA1 = "SHA1withKCDSA";
    public static final String NAME_SHA1_WITH_RSA = "SHA1withRSA";
    public static final String NAME_SHA1 = "SHA1";
    public static final String NAME_SHA256_WITH_ECDSA = "SHA256withECDSA";
    public static final String NAME_SHA256_WITH_KCDSA1 = "SHA256withKCDSA";
    public static final String NAME_SHA256_WITH_RSA = "SHA256withRSA";
    public static final String NAME_SHA256= "SHA256";
    public static final String NAME_SHA384_WITH_ECDSA = "SHA384withECDSA";
    public static final String NAME_SHA384_WITH_RSA = "SHA384withRSA";
    public static final String NAME_SHA384 = "SHA384";
    public static final String NAME_SHA512_WITH_ECDSA = "SHA512withECDSA";
    public static final String NAME_SHA512_WITH_RSA = "SHA512withRSA";
    public static final String NAME_SHA512= "SHA512";
    public static final String NAME_VOICEPRINT_BASED = "voiceprintBasedEncryption";

    /**
     * Public static mutable field shared by all instances and starting as false; nothing in this
     * class reads or writes it.
     */
    public static boolean flag = false;
    /**
     * Object identifier of the algorithm; every constructor sets it, and getString and
     * toASN1Object both dereference it, so a null here makes them throw NullPointerException.
     */
    DERObjectIdentifier algorithm;
    /**
     * Optional parameters; null means absent, so toASN1Object then writes a one-element SEQUENCE
     * instead of two.
     */
    DEREncodable parameters;

    
    /**
     * constructor
     * @param obj       - DERObjectIdentifier
     */
    public AlgorithmIdentifier(DERObjectIdentifier obj) {
        // parameters stays null, so the encoded form holds only the identifier.
        algorithm = obj;
    }

    
    /**
     * constructor
     * @param algorithm - DERObjectIdentifier
     * @param params    - parameters
     */
    public AlgorithmIdentifier(DERObjectIdentifier algorithm, DEREncodable params) {
        this.algorithm = algorithm;
        parameters = params;
    }

    
    /**
     * constructor
     * @param algorithm - algorithm type
     */
    public AlgorithmIdentifier(String algorithm) {
        // The string goes straight to DERObjectIdentifier, which decides what formats it accepts;
        // this is an identifier string, not one of the NAME constants, for which
        // getInstance(String) is used instead.
        this.algorithm = new DERObjectIdentifier(algorithm);
    }

    
    /**
     * constructor
     * @param algorithm - algorithm type
     * @param params    - DEREncodable format parameter
     */
    public AlgorithmIdentifier(String algorithm, DEREncodable params) {
        this.algorithm = new DERObjectIdentifier(algorithm);
        parameters = params;
    }

    
    /**
     * constructor
     * @param seq       - ASN1Sequence format value
     */
    public AlgorithmIdentifier(ASN1Sequence seq) {
        // An AlgorithmIdentifier SEQUENCE has the identifier and at most one parameters element,
        // so only sizes 1 and 2 are accepted; an empty or three-element sequence is rejected
        // before any element is read.
        if (seq.size() < 1 || seq.size() > 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("AlgorithmIdentifier"));

        // Element 0 must convert to an object identifier; DERObjectIdentifier.getInstance handles
        // anything else.
        algorithm = DERObjectIdentifier.getInstance(seq.getObjectAt(0));

        // With size 1, parameters stays null, so decoding and re-encoding keep the
        // absent-parameters form rather than adding a NULL.
        if (seq.size() == 2) 
            parameters = seq.getObjectAt(1);   
    }

    
    /**
     * 객체를 AlgorithmIdentifier형으로 변환하여 반환
     * @param obj           - AlgorithmIdentifier로 변환할 객체
     * @return
     */
    public static AlgorithmIdentifier getInstance(Object obj) {
        // An existing instance is returned as is, not copied, so callers share the same object.
        if (obj instanceof AlgorithmIdentifier) {
            return (AlgorithmIdentifier) obj;
        }

        // A decoded SEQUENCE is parsed by the sequence constructor, including its size check.
        if (obj instanceof ASN1Sequence) {
            return new AlgorithmIdentifier((ASN1Sequence) obj);
        }
            // Every other type, including null, ends here because instanceof is false for null.
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    
    /**
     * Unwraps a tagged value into a SEQUENCE, with bool passed on as the explicit-tagging flag
     * that ASN1Sequence.getInstance takes, then parses it through getInstance(Object).
     */
    public static AlgorithmIdentifier getInstance(ASN1TaggedObject atObj, boolean bool) {
        return getInstance(ASN1Sequence.getInstance(atObj, bool));
    }

    
    /**
     * 알고리즘명을 AlgorithmIdentifier로 변환
     * @param algo          - 알고리즘명
     * @return
     */
    public static AlgorithmIdentifier getInstance(String algo) {
        // Name lookup with fixed parameter choices: digests, HMAC, ECDSA, curves and the
        // biometric-style names get no parameters, the RSA names get an explicit NULL, and OAEP
        // and PSS get an empty SEQUENCE. A null name throws NullPointerException at the first
        // equals call.
        if (algo.equals(NAME_SHA1)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_sha1);
        }

        else if (algo.equals(NAME_SHA256)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_sha256);
        }

        else if (algo.equals(NAME_SHA512)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_sha512);
        }

        else if (algo.equals(NAME_MD5)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.md5);
        }

        else if (algo.equals(NAME_HMAC_SHA256)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_hmacWithSHA256);
        }        
        
        else if (algo.equals(NAME_RSA)) {
            // Here the parameters are an explicit DERNull, so the encoding is SEQUENCE {
            // rsaEncryption, NULL } rather than one element; the RSA signature names below follow
            // the same pattern.
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.rsaEncryption, new DERNull());
        }

        else if (algo.equals(NAME_RSAES_OAEP)) {
            // An empty DERSequence is used as the parameters, so the encoding carries an empty
            // SEQUENCE after the identifier; the PSS branch below does the same.
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSAES_OAEP, new DERSequence());
        }

        else if (algo.equals(NAME_RSASSA_PSS)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSASSA_PSS, new DERSequence());
        }
        
        else if (algo.equals(NAME_SHA1_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha1WithRSAEncryption, new DERNull());
        }

        else if (algo.equals(NAME_SHA256_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha256WithRSAEncryption, new DERNull());
        }

        else if (algo.equals(NAME_SHA384_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha384WithRSAEncryption, new DERNull());
        }

        else if (algo.equals(NAME_SHA512_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha512WithRSAEncryption, new DERNull());
        }

        else if (algo.equals(NAME_SHA1_WITH_KCDSA1)) {
            // The KCDSA and ECDSA signature names get no parameters at all, unlike the RSA names,
            // so their encoding is a single-element SEQUENCE.
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA1);
        }        
        
        else if (algo.equals(NAME_SHA256_WITH_KCDSA1)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA256);
        }        
        
        else if (algo.equals(NAME_SHA1_WITH_ECDSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA1);
        }
        
        else if (algo.equals(NAME_SHA256_WITH_ECDSA) || algo.equals("SHA256withEC")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA256);
        }
        
        else if (algo.equals("SHA384withECDSA") || algo.equals("SHA384withEC")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA384);
        }        

        else if (algo.equals("SHA512withECDSA") || algo.equals("SHA512withEC")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA512);
        }

        else if (algo.equals("secp256r1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.prime256v1);
        }

        else if (algo.equals("secp224r1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.secp224r1);
        }

        else if (algo.equals("secp256k1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.secp256k1);
        }        
                
        else if (algo.equals("sect283k1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sect283k1);
        }
        
        else if (algo.equals("sect283r1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sect283r1);
        }        
        
        else if (algo.equals("secp384r1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.secp384r1);
        }
        
        else if (algo.equals("secp521r1")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.secp521r1);
        }

        else if (algo.equals("nfcObjectBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.nfcObjectBasedEncryption);
        }
        
        else if (algo.equals("fingerprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.fingerprintBasedEncryption);
        }
        
        else if (algo.equals("faceprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.faceprintBasedEncryption);
        }

        else if (algo.equals("voiceprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.voiceprintBasedEncryption);
        }

        else if (algo.equals("eyeprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.eyeprintBasedEncryption);
        }

        else if (algo.equals("irisprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.irisprintBasedEncryption);
        }

        else if (algo.equals("handprintBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.handprintBasedEncryption);
        }

        else if (algo.equals("actofsigningBasedEncryption")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.actofsigningBasedEncryption);
        }
        
        else {
            // The message includes the rejected name in parentheses, e.g. "SHA384" is not in this
            // chain and is reported here.
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.algorithm")+" ("+algo+")");
        }
    }   
        
    
    /**
     * 알고리즘명을 AlgorithmIdentifier로 변환
     * @param algo          - 알고리즘명
     * @param keysize       - 키 사이즈
     * @param parameters    - AlgorithmIdentifier 변환시 필요한 parameter
     * @return AlgorithmIdentifier Object
     * @throws InvalidKeyException
     */
    public static AlgorithmIdentifier getInstance(String algo, int keysize, DEREncodable parameters)
        throws InvalidKeyException
    {
        // Lookup for ciphers and signature names where the caller supplies the parameters and, for
        // ARIA and AES, the key size picks the identifier. The parameters are passed through
        // unchanged, so a null gives a one-element SEQUENCE. This covers a different set of names
        // from getInstance(String): digests, curves and the short EC spellings are missing here,
        // while the CBC ciphers appear only here.
        if (algo.equals(NAME_SEED_CBC)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.seedCBC, parameters);
        }
        
        else if (algo.equals(NAME_A_CBC)){
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.neatCBC, parameters);
        }

        else if (algo.equals(NAME_ARIA_CBC)) {
            // Key size 0 is treated as the default and gives the 128-bit ARIA identifier, the same
            // as an explicit 128; for example keysize 192 selects nsri_aria192_cbc.
            if (keysize == 0 || keysize == 128) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ariaCBC, parameters);
            } else if (keysize == 192) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.nsri_aria192_cbc, parameters);
            } else if (keysize == 256) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.nsri_aria256_cbc, parameters);
            } else {
                // Any size other than 0, 128, 192 or 256, such as 64, throws the checked
                // InvalidKeyException rather than IllegalArgumentException.
                throw new InvalidKeyException("Illegal key size.");
            }
        }

        else if (algo.equals(NAME_AES_CBC)) {
            // Same size rule as ARIA: 0 or 128 give aes128_CBC, 192 gives aes192_CBC, 256 gives
            // aes256_CBC.
            if (keysize == 0 || keysize == 128) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.aes128_CBC, parameters);
            } else if(keysize == 192) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.aes192_CBC, parameters);
            } else if (keysize == 256) {
                return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.aes256_CBC, parameters);
            } else {
                throw new InvalidKeyException("Illegal key size.");
            }
        }

        else if (algo.equals(NAME_DES_CBC)) {
            // DES and DESede ignore keysize; whatever value is passed, the same identifier is
            // used.
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.desCBC, parameters);
        }

        else if (algo.equals(NAME_3DES_CBC)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.des_EDE3_CBC, parameters);
        }
        
        else if (algo.equals(NAME_RSA)) {
            // Unlike getInstance(String), no DERNull is added here; to get an explicit NULL the
            // caller must pass one as parameters.
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.rsaEncryption, parameters);
        }

        else if (algo.equals(NAME_RSAES_OAEP)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSAES_OAEP, parameters);
        }

        else if (algo.equals(NAME_RSASSA_PSS)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSASSA_PSS, parameters);
        }
        
        else if (algo.equals(NAME_SHA1_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha1WithRSAEncryption, parameters);
        }

        else if (algo.equals(NAME_SHA256_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha256WithRSAEncryption, parameters);
        }

        else if (algo.equals(NAME_SHA384_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha384WithRSAEncryption, parameters);
        }

        else if (algo.equals(NAME_SHA512_WITH_RSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.sha512WithRSAEncryption, parameters);
        }
        
        else if (algo.equals(NAME_SHA1_WITH_KCDSA1)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA1, parameters);
        }        
        
        else if (algo.equals(NAME_SHA256_WITH_KCDSA1)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA256, parameters);
        }        
        
        else if (algo.equals(NAME_SHA1_WITH_ECDSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA1, parameters);
        }
        
        else if (algo.equals(NAME_SHA256_WITH_ECDSA)) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA256, parameters);
        }
        
        else if (algo.equals("SHA384withECDSA")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA384, parameters);
        }
        
        else if (algo.equals("SHA512withECDSA")) {
            return new AlgorithmIdentifier(AlgorithmObjectIdentifiers.ecdsa_with_SHA512, parameters);
        }

        else {
            // Unknown names, including names that getInstance(String) accepts such as "SHA1", are
            // rejected with IllegalArgumentException, not InvalidKeyException.
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.algorithm")+" ("+algo+")");
        }
    }
    
        
    /**
     * 알고리즘명을 AlgorithmIdentifier로 변환 (키 사이즈는 기본값)
     * @param algo          - 알고리즘명
     * @param parameters    - AlgorithmIdentifier 변환시 필요한 parameter
     * @return AlgorithmIdentifier Object
     * @throws InvalidKeyException
     */
    public static AlgorithmIdentifier getInstance(String algo, DEREncodable parameters)
        throws InvalidKeyException
    {
        // Passes key size 0, so ARIA and AES resolve to their 128-bit identifiers; for example
        // "AES/CBC" yields aes128_CBC.
        return getInstance(algo, 0, parameters);
    }

    
    /**
     * @return DERObjectIdentifier
     */
    public DERObjectIdentifier getAlgorithm() {
        // Returns the stored identifier object itself.
        return algorithm;
    }

    
    /**
     * @return DEREncodable
     */
    public DEREncodable getParameters() {
        // Null when the identifier was built or decoded without parameters.
        return parameters;
    }

    
    /**
     * @return DERObject
     */
    @Override
    public DERObject toASN1Object() {
        // Builds the DER form: the identifier first, then the parameters only if present.
        DEREncodableVector v = new ASN1EncodableVector();

        // The identifier must come first because the sequence constructor reads element 0 as the
        // identifier.
        v.add(algorithm);

        // Skipping null keeps absent parameters absent; a DERNull from getInstance(String) is a
        // real value and is written.
        if (parameters != null)
            v.add(parameters);

        // Encodes the vector as a SEQUENCE; the sequence constructor accepts this one- or
        // two-element shape back.
        return new DERSequence(v);
    }

    
    public String getString() {
        // Maps the identifier back to a NAME constant by testing each known identifier in turn;
        // the first match wins. Several identifiers share a name, so the name does not always lead
        // back to the same identifier. For example nsri_aria192_cbc gives "ARIA/CBC", and
        // getInstance("ARIA/CBC", null) then yields ariaCBC. Some results such as "ECDSA",
        // "KCDSA", "SHA384" or "desMAC" are not accepted by either name-based getInstance.
        if (algorithm.equals(AlgorithmObjectIdentifiers.sha1WithRSAEncryption))
            return NAME_SHA1_WITH_RSA;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.sha256WithRSAEncryption))
            return NAME_SHA256_WITH_RSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.sha384WithRSAEncryption))
            return NAME_SHA384_WITH_RSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.sha512WithRSAEncryption))
            return NAME_SHA512_WITH_RSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.md2WithRSAEncryption))
            return NAME_MD2_WITH_RSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.md5WithRSAEncryption))
            return NAME_MD5_WITH_RSA;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.rsaEncryption))
            return NAME_RSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_RSAES_OAEP))
            return NAME_RSAES_OAEP;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_RSASSA_PSS))
            return NAME_RSASSA_PSS;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_kcdsa1))
            return NAME_KCDSA1;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA1))
            return NAME_SHA1_WITH_KCDSA1;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_kcdsa1WithSHA256))
            return NAME_SHA256_WITH_KCDSA1;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_ecPublicKey))
            return NAME_ECDSA;
                
        else if (algorithm.equals(AlgorithmObjectIdentifiers.ecdsa_with_SHA1))
            return NAME_SHA1_WITH_ECDSA;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.ecdsa_with_SHA256))
            return NAME_SHA256_WITH_ECDSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.ecdsa_with_SHA384))
            return NAME_SHA384_WITH_ECDSA;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.ecdsa_with_SHA512))
            return NAME_SHA512_WITH_ECDSA;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.prime256v1))
            return NAME_PRIME256V1;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.secp224r1))
            return NAME_SECP224R1;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.secp256k1))
            return NAME_SECP256K1;        
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.sect283k1))
            return NAME_SECT283K1;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.sect283r1))
            return NAME_SECT283R1;        
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.secp384r1))
            return NAME_SECP384R1;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.secp521r1))
            return NAME_SECP521R1;       
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_sha1))
            return NAME_SHA1;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_sha256))
            return NAME_SHA256;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_sha384))
            return NAME_SHA384;
        
        else if (algorithm.equals(AlgorithmObjectIdentifiers.id_sha512))
            return NAME_SHA512;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.md5))
            return NAME_MD5;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.neatCBC))
            return NAME_A_CBC;

        else if ( algorithm.equals(AlgorithmObjectIdentifiers.ariaCBC)
               || algorithm.equals(AlgorithmObjectIdentifiers.nsri_aria128_cbc)
               || algorithm.equals(AlgorithmObjectIdentifiers.nsri_aria192_cbc)
               || algorithm.equals(AlgorithmObjectIdentifiers.nsri_aria256_cbc)
               || algorithm.equals(AlgorithmObjectIdentifiers.dream_aria128_cbc))
            return NAME_ARIA_CBC;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.aes128_CBC)
              || algorithm.equals(AlgorithmObjectIdentifiers.aes192_CBC)
              || algorithm.equals(AlgorithmObjectIdentifiers.aes256_CBC))
            return NAME_AES_CBC;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.seedCBC))
            return NAME_SEED_CBC;

        else if ( algorithm.equals(AlgorithmObjectIdentifiers.desCBC) )
            return NAME_DES_CBC;

        else if ( algorithm.equals(AlgorithmObjectIdentifiers.des_EDE3_CBC) )
            return NAME_3DES_CBC;
        
        else if ( algorithm.equals(AlgorithmObjectIdentifiers.id_hmacWithSHA1)
               || algorithm.equals(AlgorithmObjectIdentifiers.id_HMAC_SHA1) )
            return NAME_HMAC_SHA1;
        
        else if ( algorithm.equals(AlgorithmObjectIdentifiers.id_hmacWithSHA256))
            return NAME_HMAC_SHA256;
        
        else if ( algorithm.equals(AlgorithmObjectIdentifiers.id_desMAC))
            return NAME_DES_MAC;

        else if ( algorithm.equals(AlgorithmObjectIdentifiers.id_PasswordBasedMac))
            return NAME_PASSWORD_BASED_MAC;

        else if (algorithm.equals(AlgorithmObjectIdentifiers.nfcObjectBasedEncryption))
            return NAME_NFCOBJECT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.fingerprintBasedEncryption))
            return NAME_FINGERPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.faceprintBasedEncryption))
            return NAME_FACEPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.voiceprintBasedEncryption))
            return NAME_VOICEPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.eyeprintBasedEncryption))
            return NAME_EYEPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.irisprintBasedEncryption))
            return NAME_IRISPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.handprintBasedEncryption))
            return NAME_HANDPRINT_BASED;
        else if (algorithm.equals(AlgorithmObjectIdentifiers.actofsigningBasedEncryption))
            return NAME_ACTOFSIGNING_BASED;
        
        // An identifier with no match returns a descriptive string containing the identifier
        // rather than throwing, so callers cannot tell it apart from a real name by type alone.
        return "unknown algorirhtm ("+algorithm+")";
    }
}
