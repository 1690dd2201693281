/*
 * Collects static cryptographic helpers that all run on one security provider, which the static
 * initializer registers before any method is used. Hashes and random values come from that
 * provider, and keys are produced as random bytes, wrapped as ARIA keys and returned as ASCII hex
 * text. encryptSeed and decryptSeed convert hex text to raw bytes and delegate to crypt. crypt,
 * like rsaEncrypt, draws its IV from the shared ivCache map, which initIvCache fills on first use.
 * Failures are mostly logged and turned into null or empty results, and the public entry points
 * map those results to ExafeException error codes.
 */
package app.crypto;

import android.content.Context;
import android.util.Base64;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.Mac;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.AriaKey;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

/**
 * Class Name : LordaraCrypto.java<br>
 * Description : Lordara 동적 키 생성, HMAC 생성, 대칭키 암ㆍ복호화, 비대칭키 암호화등의 암호학적 필요 사항들을 수행
 */
public class LordaraCrypto {

    static {
        // Registers the provider only when no provider of that name exists yet, so loading the
        // class again still leaves a single registration.
        if(Security.getProvider(LordaraProvider.NAME)==null) {
            LordaraProvider.addAsProvider(false,false);
        }

    }

    /**
     * Hashes the text's bytes, taken in the platform default charset, with DIGEST_ALGORITHM and
     * hex-encodes the digest. Any failure, including a null message, is printed and yields an
     * empty string.
     */
    public static String hashString(final Context context, String message){
        MessageDigest messageDigest = null;
        String hashString = "";
        try {
            messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM, LordaraProvider.NAME);
            messageDigest.update(message.getBytes());
            byte[] digest = messageDigest.digest();
            hashString = SecurityUtil.bytesToHex(context, digest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hashString;
    }

    /**
     * Passed as the tag argument to the OTP generator in timeBasedEncrypt.
     */
    public static final String DEFAULT_TAG = "8";
    /**
     * Each call builds a fresh generator through secureRandom, so a missing algorithm surfaces
     * here as a RuntimeException.
     */
    public static Double nextRandomDouble(){
        SecureRandom secureRandom = null;
        secureRandom = secureRandom();
        return secureRandom.nextDouble();
    }

    public static int nextRandomInt(){
        SecureRandom secureRandom = null;
        secureRandom = secureRandom();
        return secureRandom.nextInt();
    }

    /**
     * Works like hashString but on raw bytes, so no charset conversion happens; a null array also
     * yields an empty string.
     */
    public static String hashBytes(final Context context, byte[] message){
        MessageDigest messageDigest = null;
        String hashString = "";
        try {
            messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM, LordaraProvider.NAME);
            messageDigest.update(message);
            byte[] digest = messageDigest.digest();
            hashString = SecurityUtil.bytesToHex(context, digest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hashString;
    }

    /**
     * <p>
     * base64 인코딩 처리
     * </p>
     * @param input byte 문자열
     * @return base64 인코딩 문자열
     */
    public static String encodeBase64(byte[] input){
        // Trims whitespace around the encoded text; an IOException from the encoder is logged and
        // returns null.
        try {
            return new String(Base64Util.encode(input)).trim();
        } catch (IOException e) {
            LogManager.printStackTrace(e);
            return null;
        }
    }

    /**
     * <p>
     * Lordara IV캐시를 초기화
     * </p>
     * @param context 컨텍스트
     */
    public static void initIvCache(Context context){
        // Fills the cache only when it is empty, so later calls keep whatever is already stored.
        // The stored value is the Base64 form of the hex string's ASCII bytes. crypt and
        // rsaEncrypt reverse both steps, Base64-decoding and then hex-decoding, so the 32 hex
        // digits end up as a 16-byte IV.
        if(ivCache!=null && ivCache.size()==0){
            // put IV default
            String iv = "61b92ed53581089d2f1b7fb774f29386";
            // conversion needed ..
            byte[] convIv=Base64.encodeToString(iv.getBytes(), Base64.DEFAULT).getBytes();
            ivCache.put("ENCRYPT_IV",convIv);
        }
    }

    /**
     * <p>
     * base64 디코딩 처리
     * </p>.
     * @param encodeText  byte[] 문자열
     * @return  base64 디코딩 문자열
     */
    public static String decodeBase64(byte[] encodeText){
        try {
            // Decodes to bytes, builds a String in the platform charset and trims it; an
            // IOException returns null.
            return new String(Base64Util.decode(encodeText)).trim();
        } catch (IOException e) {
            LogManager.printStackTrace(e);
            return null;
        }
    }

    /**
     * <p>
     * 공개키를 생성한다.(RSA)
     * </p>.
     * @param context 컨텍스트
     * @param strPublicKey 공개키 문자열
     * @return 공개키
     * @throws ExafeException
     */
    public static PublicKey decodePublicKey(Context context, String strPublicKey) throws ExafeException {
        try {
            // The key text must be the hex form of an X.509 encoded RSA key. Every checked failure
            // in this block is logged, and the method then returns null instead of throwing.
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(SecurityUtil.hexStringToBytes(context, strPublicKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            try {
                return keyFactory.generatePublic(x509EncodedKeySpec);
            } catch (InvalidKeySpecException e) {
                LogManager.printStackTrace(e);
            }
        } catch (ExafeException e) {
            LogManager.printStackTrace(e);
        } catch (NoSuchAlgorithmException e) {
            LogManager.printStackTrace(e);
        }
        return null;
    }

    /**
     * <p>
     * LordaraProvider를 이용하여 SecureRandom객체를 생성한다.
     * </p>.
     * @return SecureRandom객체
     */
    public static SecureRandom secureRandom() {
        SecureRandom secureRandom = null;
        try {
            // Any lookup failure becomes an unchecked RuntimeException, which propagates through
            // every caller that needs randomness.
            secureRandom = SecureRandom.getInstance(RANDOM_ALGORITHM, LordaraProvider.NAME);
        } catch (Exception e) {
            throw new RuntimeException(RANDOM_ALGORITHM + " Failed", e);
        }
        return secureRandom;
    }

    /**
     * <p>
     * 대칭형 키를 생성한다(ARIA).
     * </p>.
     * @param context 컨텍스트
     * @return 대칭형 키(ARIA)
     */
    public static byte[] generateKey(Context context) throws ExafeException {
        // The 16 random bytes become 32 hex characters, so the returned array holds 32 ASCII
        // bytes; encryptSeed and decryptSeed expect keys in this hex form.
        byte[] tempSymmetricKey = randomAriaKey(16);
        return SecurityUtil.bytesToHex(context, tempSymmetricKey).getBytes();
    }

    /**
     * Shared by crypt and rsaEncrypt under the key ENCRYPT_IV, and filled lazily by initIvCache on
     * their first call.
     */
    public static HashMap<String, byte[]> ivCache = new HashMap<String, byte[]>();

    public static final String DIGEST_ALGORITHM = "SHA256";

    /**
     * <p>
     * IV를 사용하는 운용 모드인지 검사.
     * </p>.
     * @param input 입력문자열
     * @return IV 사용 모드 여부
     */
    public static boolean isValidMode(String input){
        // The comparison ignores case, so "cbc" and "CBC" both count. ECB, null and any unlisted
        // mode return false, and crypt then initialises the cipher without an IV.
        if(input==null)
            return false;

        if(    input.equalsIgnoreCase("CBC")
                || input.equalsIgnoreCase("CFB")
                || input.equalsIgnoreCase("CFB16")
                || input.equalsIgnoreCase("CFB32")
                || input.equalsIgnoreCase("CFB64")
                || input.equalsIgnoreCase("CFB128")
                || input.equalsIgnoreCase("OFB")
                || input.equalsIgnoreCase("OFB16")
                || input.equalsIgnoreCase("OFB32")
                || input.equalsIgnoreCase("OFB64")
                || input.equalsIgnoreCase("OFB128"))
            return true;
        return false;
    }

    /**
     * <p>
     *  TOTP 방식으로 메시지를 변환한다.
     * </p>.
     * @param context 컨텍스트
     * @param messageBytes 메시지 bytes
     * @return 변환된 bytes
     */
    public static byte[] timeBasedEncrypt(final  Context context, byte[] messageBytes) {
        // The step in seconds comes from CommonAPIManager and is turned into milliseconds for the
        // counter; for example, a 30-second step at 90,000 ms gives counter 3. A zero step makes
        // the division throw ArithmeticException.
        int otpTimeSeconds = CommonAPIManager.getOtpTimeSeconds(); // seconds
        int msecOtpTimeSeconds = otpTimeSeconds * 1000;
        long time = System.currentTimeMillis() / msecOtpTimeSeconds;
        Date date = new Date();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS (z Z)");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // The counter is recomputed from the current time, formatted in the Asia/Seoul zone and
        // parsed back. If parsing fails, the value computed above from the system clock is kept.
        try {
            Date parsedDate = formatter.parse(formatter.format(date).toString());
            time = parsedDate.getTime() / msecOtpTimeSeconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The counter is written as uppercase hex and left-padded to 16 digits, an 8-byte value,
        // so counter 3 becomes "0000000000000003".
        String hexTime = Long.toHexString(time).toUpperCase();
        while(hexTime.length()<16)
            hexTime="0"+hexTime;
        return app.crypto2.HotpGenerator.generateOtpSha256(messageBytes, hexTime,DEFAULT_TAG);
    }

    /**
     * <p>
     * Lordara ARIA bytes를 생성
     * </p>.
     * @param numberOfBytes 바이트 크기
     * @return ARIA bytes 생성
     */
    public static byte[] randomAriaKey(int numberOfBytes) {
        // The seed length sets the key size; if AriaKey rejects the seed, null is returned rather
        // than an exception.
        byte seed[] = new byte[numberOfBytes];
        SecureRandom secureRandom = secureRandom();
        secureRandom.nextBytes(seed);
        AriaKey ariaKey = null;
        try {
            ariaKey = new AriaKey(seed);
        } catch (Exception e) {
            return null;
        }

        return ariaKey.getEncoded();
    }

    /**
     * <p>
     * 대칭형 키(SEED128)를 이용하여 평문을 암호화한다.
     * </p>.
     *
     * @param context 컨텍스트
     * @param symmetricKey 대칭형 키(SEED128)
     * @param plainText 평문
     * @param tag 태그(공백 불가)
     * @return 암호문
     * @throws ExafeException 예외처리
     */
    public static byte[] encryptSeed(Context context, byte[] symmetricKey, byte[] plainText, String tag) throws ExafeException {
        byte[] cipherText = null;
        try {
            // Checks run in order: empty key (1003), empty plaintext (1101), then blank tag
            // (1201); the tag is not used beyond this check. The key arrives as ASCII hex and is
            // decoded to raw bytes before SEED/CBC encryption, and the ciphertext is returned as
            // hex text.
            if(!SecurityUtil.isNonEmptyBytes(symmetricKey)) throw new ExafeException(context, 1003, ExafeMsgHandler.getErrorMessage(1003));
            if(!SecurityUtil.isNonEmptyBytes(plainText)) throw new ExafeException(context, 1101, ExafeMsgHandler.getErrorMessage(1101));
            if(!SecurityUtil.isNotBlank(tag)) throw new ExafeException(context, 1201, ExafeMsgHandler.getErrorMessage(1201));
            byte[] exafeKey = SecurityUtil.asciiHexToBytes(context, symmetricKey);
            byte[] encrypted = crypt(context, true, "SEED", "CBC", exafeKey, plainText);
            cipherText = SecurityUtil.bytesToHex(context, encrypted).getBytes();
        } catch (IllegalStateException e) {
            LogManager.printStackTrace(e);
        }
        // A null or empty result, including one left by an IllegalStateException, is reported as
        // error 1102.
        if(!SecurityUtil.isNonEmptyBytes(cipherText)) throw new ExafeException(context, 1102, ExafeMsgHandler.getErrorMessage(1102));
        return cipherText;
    }


    /**
     * <p>
     * 라이선스를 확인한 뒤 키를 생성한다.
     * </p>.
     * @param context 컨텍스트
     * @return 키
     * @throws ExafeException 예외처리
     */
    public static byte[] generateLicensedKey(final Context context) throws ExafeException {
        // A failed license check is only logged, because the exception is caught right after being
        // thrown; the key is generated and returned either way.
        if(!LicenseManager.getCheckLicense()) {
            try {
                throw new ExafeException(context, 1301, ExafeMsgHandler.getErrorMessage(1301));
            } catch (ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }
        return generateKey(context);
    }
    public static final String RANDOM_ALGORITHM = "HASHDRBGSHA256";

    /**
     * Returns ten distinct values in [0, length) by rejection: a draw already present in result is
     * discarded and drawn again. For example, with length 12 the draws 5, 5, 9 fill only two
     * slots. length must be at least 10, since fewer distinct values cannot fill the array and the
     * loop would not end; a zero or negative length makes nextInt throw.
     */
    public static int[] randomDistinctIndices(int length) {
        Random forSecureRandom = secureRandom();
        int count = 0;
        int range = length;

        int[] result = new int[10];
        while (count < 10) {
            int value = forSecureRandom.nextInt(range);
            boolean alreadyUsed = false;
            for (int i = 0; i < count; i++) {
                if (result[i] == value) {
                    alreadyUsed = true;
                    break;
                }
            }
            if (!alreadyUsed) {
                result[count++] = value;
            }
        }
        return result;
    }

    /**
     * <p>
     * 평문을 RSA를 이용하여 암호화한다.
     * </p>.
     * @param context 컨텍스트
     * @param publicKey 공개키
     * @param plainText 평문
     * @return RSA 암호문
     * @throws ExafeException 예외처리
     */
    public static byte[] rsaEncrypt(final Context context, PublicKey publicKey, byte[] plainText) throws ExafeException {
        byte[] encrypted = null;
        try {
            // A null key raises 1002 and empty plaintext raises 1101, before any cipher work is
            // done.
            if (publicKey == null) throw new ExafeException(context, 1002, ExafeMsgHandler.getErrorMessage(1002));
            if(!SecurityUtil.isNonEmptyBytes(plainText)) throw new ExafeException(context, 1101, ExafeMsgHandler.getErrorMessage(1101));
            initIvCache(context);
            byte[] iv = ivCache.get("ENCRYPT_IV");

            //conversion needed
            byte[] convIv=SecurityUtil.asciiHexToBytes(context, Base64.decode(iv, Base64.DEFAULT));

            IvParameterSpec ivSpec = new IvParameterSpec(convIv);
            boolean needIvForCrypt = isValidMode("ECB");
            // The plaintext is taken as ASCII hex and decoded to raw bytes before PKCS#1
            // encryption, and the result is returned as hex text.
            byte[] convPlainText = SecurityUtil.asciiHexToBytes(context, plainText);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", LordaraProvider.NAME);
            // 1: 암호화 모드
            if(needIvForCrypt)
                cipher.init(Cipher.ENCRYPT_MODE, publicKey, ivSpec);
            else
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encrypted = SecurityUtil.bytesToHex(context, cipher.doFinal(convPlainText)).getBytes();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            LogManager.printStackTrace(e);
        }
        // Any caught cipher failure leaves encrypted null, which becomes error 1102.
        if(!SecurityUtil.isNonEmptyBytes(encrypted)) throw new ExafeException(context, 1102, ExafeMsgHandler.getErrorMessage(1102));
        return encrypted;
    }

    /**
     * <p>
     * 대칭형 키를 이용하여 암ㆍ복호화를 한다.
     * </p>.
     *
     * @param context 컨텍스트
     * @param encrypt 암호화 여부(true: 암호화, false: 복호화)
     * @param algoritm 사용 알고리즘
     * @param blockMode 운용 모드
     * @param key 대칭형 키
     * @param message 메시지
     * @return 암ㆍ복호화 된 bytes 리턴
     */
    public static byte[] crypt(final Context context, boolean encrypt, String algoritm, String blockMode, byte[] key, byte[] message) {
        // Any exception in this method is logged and null is returned; encryptSeed and decryptSeed
        // turn that null into error codes.
        byte[] resultVal = null;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algoritm, LordaraProvider.NAME);
            SecretKeySpec keySpec = new SecretKeySpec(key, algoritm);
            SecretKey cryptKey = keyFactory.generateSecret(keySpec);
            Cipher cipher;
            String transformation;
            // ECB and CBC get PKCS5Padding and every other mode gets NoPadding, so ("SEED", "CBC")
            // gives "SEED/CBC/PKCS5Padding" and ("SEED", "CFB") gives "SEED/CFB/NoPadding".
            if ("ECB".equalsIgnoreCase(blockMode) || "CBC".equalsIgnoreCase(blockMode)) {
                transformation = algoritm + "/" + blockMode + "/PKCS5Padding";
            } else {
                transformation = algoritm + "/" + blockMode + "/NoPadding";
            }
            initIvCache(context);

            byte[] iv = ivCache.get("ENCRYPT_IV");

            //conversion needed
            byte[] convIv=SecurityUtil.asciiHexToBytes(context, Base64.decode(iv, Base64.DEFAULT));
            IvParameterSpec ivSpec = new IvParameterSpec(convIv);
            // Only modes accepted by isValidMode receive the cached IV, so every encryption and
            // decryption in such a mode uses the same IV from the cache.
            boolean needIvForCrypt = isValidMode(blockMode);

            if (encrypt ) {
                //암호화 (1)
                cipher = Cipher.getInstance(transformation, LordaraProvider.NAME);
                if(needIvForCrypt)
                    cipher.init(Cipher.ENCRYPT_MODE, cryptKey, ivSpec);
                else
                    cipher.init(Cipher.ENCRYPT_MODE, cryptKey);
            } else {
                //복호화 (2)
                cipher = Cipher.getInstance(transformation, LordaraProvider.NAME);
                if(needIvForCrypt)
                    cipher.init(Cipher.DECRYPT_MODE, cryptKey, ivSpec);
                else
                    cipher.init(Cipher.DECRYPT_MODE, cryptKey);
            }
            resultVal = cipher.doFinal(message);
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        return resultVal;
    }

    /**
     * <p>
     * 대칭형 키(SEED128)를 이용하여 암호문을 복호화한다.
     * </p>.
     *
     * @param context 컨텍스트
     * @param symmetricKey 대칭형 키(SEED128)
     * @param cipherText 암호문
     * @param tag 태그(사용하지 않음)
     * @return 평문
     * @throws ExafeException 예외처리
     */
    public static byte[] decryptSeed(final Context context, byte[] symmetricKey, byte[] cipherText, String tag) throws ExafeException {
        byte[] plainText = null;
        try {
            // The key and the ciphertext both arrive as ASCII hex, in the form encryptSeed
            // produces, and are decoded before SEED/CBC decryption; tag is ignored. A null or
            // empty plaintext, including any decryption failure, raises 1103.
            byte[] exafeKey = SecurityUtil.asciiHexToBytes(context, symmetricKey);
            byte[] cipherTextByteArray = SecurityUtil.asciiHexToBytes(context, cipherText);
            plainText = crypt(context, false, "SEED", "CBC",exafeKey, cipherTextByteArray);
        } catch (IllegalStateException e) {
            LogManager.printStackTrace(e);
        }
        if(!SecurityUtil.isNonEmptyBytes(plainText)) throw new ExafeException(context, 1103, ExafeMsgHandler.getErrorMessage(1103));
        return plainText;
    }

    /**
     * <p>
     * 메시지의 HMAC SHA1 값을 생성한다.
     * </p>.
     *
     * @param message 메시지
     * @param shardKey 키
     * @return HMAC 결과
     */
    public static byte[] hmacSha1(byte[] message, byte[] shardKey) {
        // Returns the raw MAC bytes; the listed lookup and key errors are logged and give null.
        byte[] resultVal = null;
        try {
            Mac mac = Mac.getInstance("HMACwithSHA1", LordaraProvider.NAME);
            SecretKeySpec secrectKeySpec = new SecretKeySpec(shardKey, "HMACwithSHA1");
            mac.init(secrectKeySpec);
            resultVal = mac.doFinal(message);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException e) {
            LogManager.printStackTrace(e);

        }
        return resultVal;
    }

}
