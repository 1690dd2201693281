/*
 * Defines public integer identifiers for hash, key agreement, block cipher, MAC, public key,
 * signature, random generator and key derivation algorithms, grouped by the comments inside. The
 * class holds only constants and has no behavior. Each identifier is an opaque int code, and
 * callers must use the exact constant names as written here.
 */
package com.soltato.magiccrypto;

public class Algorithm {
    /**
     * Being private, this value is not part of the public set of identifiers.
     */
    private static final int MC_KCMV = 0x01000000;

    //Hash Algorithms
    public static final int MC_ALG_MD5 = 256;
    /**
     * These are static final int constants with literal values, so the compiler copies them into
     * any code that uses them. Changing a value therefore requires recompiling that code, not just
     * this class.
     */
    public static final int MC_ALG_SHA1 = 512;
    public static final int MC_ALG_SHA224 = 16778240;
    public static final int MC_ALG_SHA256 = 16778496;
    public static final int MC_ALG_SHA384 = 16778752;
    public static final int MC_ALG_SHA512 = 16779008;
    public static final int MC_ALG_SHA3_224 = 16780288;
    public static final int MC_ALG_SHA3_256 = 16780544;
    public static final int MC_ALG_SHA3_384 = 16780800;
    public static final int MC_ALG_SHA3_512 = 16781056;
    public static final int MC_ALG_HAS160 = 768;
    public static final int MC_ALG_LSH224 = 16779264;
    public static final int MC_ALG_LSH256 = 16779520;
    public static final int MC_ALG_LSH384 = 16779776;
    public static final int MC_ALG_LSH512 = 16780032;
    public static final int MC_ALG_SHAKE128 = 4096;
    public static final int MC_ALG_SHAKE256 = 4352;

    //DH Algorithms
    public static final int MC_ALG_DHWithParam = 1090977792;
    public static final int MC_ALG_DH = 1359020032;
    public static final int MC_ALG_DH1024 = 1074200578;
    public static final int MC_ALG_DH2048 = 1090977796;

    //BC Algorithms
    public static final int MC_ALG_SEED = 553910272;
    public static final int MC_ALG_SEED_GMAC = 822345728;
    public static final int MC_ALG_ARIA128_CTRDRBG = 1359216896;
    public static final int MC_ALG_ARIA_128BITKEY = 554369026;
    public static final int MC_ALG_ARIA_192BITKEY = 554369027;
    public static final int MC_ALG_ARIA_256BITKEY = 554369028;
    public static final int MC_ALG_ARIA_128BITKEY_GMAC = 822804482;
    public static final int MC_ALG_ARIA_192BITKEY_GMAC = 822804483;
    public static final int MC_ALG_ARIA_256BITKEY_GMAC = 822804484;
    public static final int MC_ALG_AES_128BITKEY = 537657346;
    public static final int MC_ALG_AES_192BITKEY = 537657347;
    public static final int MC_ALG_AES_256BITKEY = 537657348;
    public static final int MC_ALG_AES_128BITKEY_GMAC = 806092802;
    public static final int MC_ALG_AES_192BITKEY_GMAC = 806092803;
    public static final int MC_ALG_AES_256BITKEY_GMAC = 806092804;
    public static final int MC_ALG_LEA_128BITKEY = 554500098;
    public static final int MC_ALG_LEA_192BITKEY = 554500099;
    public static final int MC_ALG_LEA_256BITKEY = 554500100;
    public static final int MC_ALG_LEA_128BITKEY_GMAC = 822935554;
    public static final int MC_ALG_LEA_192BITKEY_GMAC = 822935555;
    public static final int MC_ALG_LEA_256BITKEY_GMAC = 822935556;
    public static final int MC_ALG_RC2_40BITKEY = 537329665;
    public static final int MC_ALG_RC2_128BITKEY = 537329666;
    public static final int MC_ALG_RC2_192BITKEY = 537329667;
    public static final int MC_ALG_RC2_256BITKEY = 537329668;
    public static final int MC_ALG_RC4 = 537395200;
    public static final int MC_ALG_3DES_3KEY = 537067523;
    public static final int MC_ALG_HIGHT = 554565632;
    public static final int MC_ALG_DES = 537067521;
    public static final int MC_ALG_DESCBC_MAC = 805502979;

    //BC MAC Algorithms:
    public static final int MC_ALG_MD5_HMAC = 805503232;
    public static final int MC_ALG_SHA1_HMAC = 805503488;
    public static final int MC_ALG_SHA256_HMAC = 822281472;
    public static final int MC_ALG_SHA384_HMAC = 822281728;
    public static final int MC_ALG_SHA512_HMAC = 822281984;

    //PKI Algorithms
    public static final int MC_ALG_RSA = 536936448;
    public static final int MC_ALG_RSA512 = 1073807361;
    public static final int MC_ALG_RSA1024 = 1073807362;
    public static final int MC_ALG_RSA1024P2V2 = 1073872898;
    public static final int MC_ALG_RSA2048 = 1090584580;
    public static final int MC_ALG_RSA2048P2V2 = 1090650116;
    public static final int MC_ALG_RSA3072 = 1090584582;
    public static final int MC_ALG_RSA3072P2V2 = 1090650118;
    public static final int MC_ALG_RSA4096 = 1073807368;
    public static final int MC_ALG_RSA4096P2V2 = 1090650120;
    public static final int MC_ALG_KCDSAWithParam = 1090846720;
    public static final int MC_ALG_KCDSA1024 = 1074069506;
    public static final int MC_ALG_KCDSA2048 = 1090846724;
    public static final int MC_ALG_KCDSA3072 = 1090846726;
    public static final int MC_ALG_ECDH224P12 = 1359085580;
    public static final int MC_ALG_ECDH_P384_r1 = 1342308366;
    public static final int MC_ALG_ECDH_P256_r1 = 1359085581;
    public static final int MC_ALG_EC_B283_r1 = 84279312;
    public static final int MC_ALG_EC_P224_12 = 1090912268;

    //EDDSA
    public static final int MC_ALG_EC_ED25519 = 1074135060;
    public static final int MC_ALG_EC_ED448 = 1074135061;
    public static final int MC_ALG_EC_P256_k1 = 1074135054;
    public static final int MC_ALG_EC_P256_r1 = 1090912269;
    public static final int MC_ALG_EC_B283_k1 = 1090912273;
    public static final int MC_ALG_EC_P384_r1 = 1074135058;
    public static final int MC_ALG_EC_P521_r1 = 1074135059;

    public static final int MC_ALG_EC_B163_3 = 1074135043;
    public static final int MC_ALG_EC_B163_5 = 1074135045;

    public static final int MC_ALG_SHA1WithECDSA = 268698112;
    public static final int MC_ALG_SHA1WithECDSA_B163_3 = 268698115;
    public static final int MC_ALG_SHA1WithECDSA_B163_5 = 268698117;
    public static final int MC_ALG_SHA256WithECDSA_B283_r1 = 285476112;
    public static final int MC_ALG_SHA256WithECDSA_P224_12 = 285476108;
    public static final int MC_ALG_SHA256WithECDSA_P256_r1 = 285476109;
    public static final int MC_ALG_MD5WithRSA = 268501248;
    public static final int MC_ALG_SHA256WithRSA = 268502272;
    public static final int MC_ALG_SHA1WithRSA = 268501504;
    public static final int MC_ALG_SHA384WithRSA = 268502528;
    public static final int MC_ALG_SHA512WithRSA = 268502784;
    public static final int MC_ALG_SHA1WithRSAOAEP = 537002496;
    public static final int MC_ALG_SHA1WithRSAPSS = 268567040;
    public static final int MC_ALG_SHA256WithRSAOAEP = 553780480;
    public static final int MC_ALG_SHA256WithRSAPSS = 285345024;
    public static final int MC_ALG_SHA384WithRSAPSS = 268568064;
    public static final int MC_ALG_SHA512WithRSAPSS = 268568320;
    public static final int MC_ALG_HAS160WithKCDSA = 268632832;
    public static final int MC_ALG_SHA1WithKCDSA = 268632576;
    public static final int MC_ALG_SHA256WithKCDSA = 285410560;
    public static final int MC_ALG_SHA1WithSEED = 1610875392;
    public static final int MC_ALG_SHA256WithARIA128 = 1611334914;
    public static final int MC_ALG_SHA256WithECDSA_B283_k1 = 285476113;
    public static final int MC_ALG_SHA256WithECDSA_P256_k1 = 268698894;
    public static final int MC_ALG_SHA256WithECDSA_P384_r1 = 268698898;
    public static final int MC_ALG_SHA256WithECDSA_P521_r1 = 268698899;
    public static final int MC_ALG_SHA384WithECDSA_B283_r1 = 268699152;
    public static final int MC_ALG_SHA384WithECDSA_P256_r1 = 268699149;
    public static final int MC_ALG_SHA512WithECDSA_B283_r1 = 268699408;
    public static final int MC_ALG_SHA512WithECDSA_P256_r1 = 268699405;
    public static final int MC_ALG_SHA384WithECDSA_B283_k1 = 268699153;
    public static final int MC_ALG_SHA384WithECDSA_P256_k1 = 268699150;
    public static final int MC_ALG_SHA384WithECDSA_P384_r1 = 268699154;
    public static final int MC_ALG_SHA384WithECDSA_P521_r1 = 268699155;
    public static final int MC_ALG_SHA512WithECDSA_B283_k1 = 268699409;
    public static final int MC_ALG_SHA512WithECDSA_P256_k1 = 268699406;
    public static final int MC_ALG_SHA512WithECDSA_P384_r1 = 268699410;
    public static final int MC_ALG_SHA512WithECDSA_P521_r1 = 268699411;
    public static final int MC_ALG_SHA512WithEDDSA_ED25519 = 268764929;
    public static final int MC_ALG_SHAKE256WithEDDSA_ED448 = 268767491;
    public static final int MC_ALG_SHA512WithEDDSA_ED25519ph = 268764930;
    public static final int MC_ALG_SHAKE256WithEDDSA_ED448ph = 268767492;
    public static final int MC_ALG_SHA256_HMACDRBG = 1359283456;
    public static final int MC_ALG_SHA256DRBG = 1359152384;
    public static final int MC_ALG_FIPS186PRNG = 1342374400;

    /**
     * Of the key derivation identifiers, the second uses the MC_ALGID prefix rather than MC_ALG,
     * so it must be referenced by that exact name.
     */
    public static final int MC_ALG_SHA256WithPBKDF2 = 1627456770;
    public static final int MC_ALGID_SHA256WithKBKDF_CTR = 1627522304;
}
