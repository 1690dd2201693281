/*
 * Creates a secp256k1 signing key pair for a key name and secret and keeps it through Common as
 * Base58- and hex-encoded JWK JSON. That key is then used to issue and check ES256K JWTs and to
 * make raw ECDSA signatures. generateKeypair must run first: makeJWT and signature read the
 * private JWK back by the same keyName and sPass, and jwtVerify reads the hex public JWK, which is
 * not tied to any key name.
 */
package com.ixrotia.did.library.corp.common.util;

import android.text.TextUtils;

import com.ixrotia.did.library.corp.common.Common;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.gen.ECKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bitcoinj.core.Base58;
import org.bouncycastle.util.encoders.Hex;

public class JWTUtil {

    public static void generateKeypair(String sUUID, String keyName, String sPass) throws JOSEException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeySpecException, BadPaddingException, UnsupportedEncodingException, InvalidParameterSpecException, InvalidAlgorithmParameterException {
        LogUtil.d("generateKeypair UUID : " + sUUID + ", authType = " + keyName); // 1. 공개키, 개인키 생성
        // Because nothing is regenerated here, repeated calls keep the first pair and its key ID
        // even when sUUID differs.
        if (!TextUtils.isEmpty(Common.getPriKey(keyName, sPass))) {
            /*
                예외처리 1-1
                1. 이미 생성된 키 Alias 인 경우 (비밀번호, 지문, ...)
                2. 이미 생성된 경우
           */
            LogUtil.d("generateKeypair 이미 키가 존재함.");
            return;
        }
        // The JWK carries use=sig and kid=sUUID, and its curve matches the ES256K algorithm that
        // makeJWT writes into the header.
        ECKey privateKeyJWK = new ECKeyGenerator(Curve.SECP256K1)
                .keyUse(KeyUse.SIGNATURE)
                .keyID(sUUID)
                .generate();
        // These two Key objects are read only by the log lines below; storage works from the JWK
        // JSON.
        Key privateKey = privateKeyJWK.toECPrivateKey();
        Key publicKey = privateKeyJWK.toECPublicKey();

        // 1-3. 개인키 보관
        String privateKeyString = privateKeyJWK.toJSONString();

        // 공개키 설정
        String publicKeyString = privateKeyJWK.toPublicJWK().toJSONString();
        // The public JWK JSON, without the private part, is saved from the same bytes both as
        // Base58 and as hex; jwtVerify reads the hex copy.
        Common.setBase58PubKey(Base58.encode(publicKeyString.getBytes()));
        Common.setHexPubKey(Hex.toHexString(publicKeyString.getBytes()));

        // 개인키 설정
        Common.setPriKey(keyName, sPass, Base58.encode(privateKeyString.getBytes()));

        Common.setECPUBKey(Base58.encode(publicKeyString.getBytes()));

        LogUtil.d("generateKeypair publicKey Base58 : " + Common.getBase58PubKey());
        LogUtil.d("generateKeypair publicKey Hex : " + Common.getHexPubKey());
        LogUtil.d("generateKeypair privateKey stored");
        LogUtil.d("generateKeypair privateKey getFormat : " + privateKey.getFormat());
        LogUtil.d("generateKeypair privateKey getAlgorithm : " + privateKey.getAlgorithm());
        LogUtil.d("generateKeypair PublicKey getFormat : " + publicKey.getFormat());
        LogUtil.d("generateKeypair PublicKey getAlgorithm : " + publicKey.getAlgorithm());
    }



    /**
     * Returns the subject claim, which makeJWT fills with the payload. A bad signature or any
     * exception, such as an unparseable JWT or a missing or malformed stored key, yields null
     * instead of throwing.
     */
    public static String jwtVerify(String jwt) {
        LogUtil.d("jwtVerify jwt : " + jwt);
        try {
            SignedJWT signJWT = SignedJWT.parse(jwt);
            // Hex-decoding undoes setHexPubKey from generateKeypair and gives back the public JWK
            // JSON.
            byte[] bPkey = Hex.decode(Common.getHexPubKey());
            String pkey = new String(bPkey);
            LogUtil.d("HDID", "jwtVerify pkey\n" + pkey);

            JWSVerifier jwsVerifier = new ECDSAVerifier(ECKey.parse(pkey));
            boolean verified = signJWT.verify(jwsVerifier);
            if (verified) {
                signJWT.getHeader().getKeyID();
                LogUtil.d("jwtVerify true");
                return signJWT.getJWTClaimsSet().getSubject();
            } else {
                LogUtil.d("jwtVerify return null");
            }
            LogUtil.d("jwtVerify true");
            return null;
        } catch (Exception e) {
            LogUtil.d("jwtVerify Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike jwtVerify, this lets failures propagate as exceptions, for example ParseException
     * when the stored text is not JWK JSON.
     */
    public static String makeJWT(String sUUID, String payload, String keyName, String sPass) throws ParseException, JOSEException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException {
        LogUtil.d("makeJWT sUUID\n" + sUUID);
        LogUtil.d("makeJWT payload\n" + payload);
        LogUtil.d("makeJWT authType\n" + keyName);
        LogUtil.d("makeJWT secretHash provided : " + !TextUtils.isEmpty(sPass));

        JWTClaimsSet jwtClaimsSet = new  JWTClaimsSet.Builder()
                .subject(payload)
                .build();
        // ES256K is ECDSA with SHA-256 over secp256k1.
        SignedJWT signedJWT = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.ES256K).keyID(sUUID).build(), jwtClaimsSet);

        byte[] bPkey = Base58.decode(Common.getPriKey(keyName, sPass));
        String pkey = new String(bPkey);
        LogUtil.d("makeJWT pkey loaded");

        JWSSigner jwsSigner = new ECDSASigner(ECKey.parse(pkey));
        signedJWT.sign(jwsSigner);
        // The result is three dot-separated Base64URL parts: header, claims, signature.
        String sResult = signedJWT.serialize();
        LogUtil.d("makeJWT sResult\n" + sResult);
        return sResult;
    }

    /**
     * Signs the raw text with no JWT around it, so a verifier needs the matching public key,
     * SHA1withECDSA and the same byte form of ori_doc.
     */
    public static String signature(String ori_doc, String keyName, String sPass) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, ParseException, JOSEException, SignatureException {
        LogUtil.d("signature oriDoc : " + ori_doc);
        LogUtil.d("signature authType : " + keyName);
        LogUtil.d("signature secretHash provided : " + !TextUtils.isEmpty(sPass));

        KeyFactory keyFac = KeyFactory.getInstance("EC");
        ECKey oECKey = ECKey.parse(new String(Base58.decode(Common.getPriKey(keyName, sPass))));
        // The JWK becomes a JCA private key and is then passed through PKCS#8 encoding and
        // KeyFactory twice; mPrivateKey is the key that signs.
        ECPrivateKey privateKey = (ECPrivateKey) keyFac.generatePrivate(new PKCS8EncodedKeySpec(oECKey.toECPrivateKey().getEncoded()));
        PrivateKey mPrivateKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(privateKey.getEncoded()));

        Signature mSig = Signature.getInstance("SHA1withECDSA");
        /* 3. 해쉬하여 사인하여 ecdsaSign 만들기   */
        mSig.initSign(mPrivateKey);
        // getBytes uses the platform default charset.
        mSig.update(ori_doc.getBytes());
        byte[] mSign = mSig.sign(); // 사인
        // The JCA ECDSA result is a DER-encoded (r, s) sequence, which Base58 turns into text.
        String sign = Base58.encode(mSign); // sign 을  String 으로
        LogUtil.d("signature sign result\n" + sign);
        return sign;
    }

}
