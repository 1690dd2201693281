/*
 * Builds a stable per-device identifier and provides password-based PKCS#8 key helpers.
 * getDeviceId2 hashes ANDROID_ID and the telephony device id into a name-based UUID. Once an id is
 * stored encrypted in shared preferences, that stored value is returned instead, so the first id
 * persists. deriveKey stretches a seed with repeated HMAC-SHA256, and encryptForDevice chains two
 * such derivations over the device id.
 */
package com.soltato.casdklib.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.soltato.JCAOSProvider;
import com.soltato.casdklib.protocol.BCCertException;
import com.soltato.casdklib.protocol.CipherProvider;
import com.soltato.casdklib.protocol.CipherProviderFactory;
import com.soltato.jcaos.exception.AlgorithmException;
import com.soltato.jcaos.exception.ConfirmPasswordException;
import com.soltato.jcaos.pkcs.PKCS8;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class DeviceCipher {

	/**
	 * Can return null when neither hardware id is readable and the preference step throws before a
	 * random UUID is drawn; exceptions in each of the three steps are swallowed.
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId2(Context context)
	{
		String dbDeviceId = null;
		
		// get ANDROID_ID
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			// One specific ANDROID_ID value is treated as if no id were available.
			if("9774d56d682e549c".equals(androidId)) {
				androidId = null;
			}
		}
		catch(Exception e) {
		}
		
		// get DEVICE_ID
		String telephonyDeviceId = null;
		try {
			// Reading the telephony id can throw, for example without phone-state permission; any
			// exception leaves it null.
			telephonyDeviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch(Exception e) {
		}
		
		// Concatenation turns a null part into the text "null", so androidId "abc" with no
		// telephony id hashes "abcnull"; the UUID is MD5 name-based, so equal inputs always give
		// the same id.
		if(androidId != null || telephonyDeviceId != null) {
			dbDeviceId = UUID.nameUUIDFromBytes((androidId+telephonyDeviceId).getBytes()).toString();
		}
		
		try {
			CipherProvider cipherProvider = CipherProviderFactory.getInstance().create(null, context);
			
			// The stored copy wins over the freshly computed id: when "device_id" exists it is
			// decrypted and returned, so a later change of ANDROID_ID does not change the result.
			SharedPreferences pref = context.getSharedPreferences(".bc_device_id", 0);
			String enc = pref.getString("device_id", null);
			System.out.println("DSCrypto sEncUUID : " + enc);
			
			if(enc == null) {
				// With no hardware id at all, a random UUID is stored so later calls return the
				// same value.
				if(dbDeviceId == null) {
					dbDeviceId = UUID.randomUUID().toString();
				}
			
				byte[] encbin = cipherProvider.encrypt(dbDeviceId.getBytes());
				pref.edit().putString("device_id", Base64.encodeToString(encbin, 0)).commit();
			}
			else {
				dbDeviceId = new String(cipherProvider.decrypt(Base64.decode(enc, 0)));
			}
		}
		catch(Exception e) {
		}
		
		return dbDeviceId;
	}
	
	/**
	 * Parses data as an unencrypted PKCS#8 private key, encrypts it under pwd and returns Base64
	 * text; failures surface as the declared checked exceptions.
	 */
	public static String encryptWithPassword(byte[] data, byte[] pwd)
		throws AlgorithmException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		PKCS8PrivateKeyInfo pki = PKCS8PrivateKeyInfo.getInstance(data);
		PKCS8 pkcs8 = new PKCS8(pwd);
		
		byte[] encrypted = pkcs8.encrypt(pki);
		
		return Base64.encodeToString(encrypted, 0);
	}

	public static byte[] decryptPrivateKey(String encPfx, byte[] pwd)
		throws BCCertException
	{
        byte[] encryptedKey = com.soltato.jcaos.util.encoders.Base64.decode(encPfx);
        
        // A null password is rejected with EXCEPTION_INPUT_WRONG before decryption is tried, but
        // after the Base64 text has been decoded.
        if(pwd == null)
        {
        	throw new BCCertException(BCCertException.EXCEPTION_INPUT_WRONG, "입력값 확인");
        }
       
        PKCS8 pkcs8 = new PKCS8(pwd);
        pkcs8.setPBES1Algorithm("SEED/CBC");
        
        PKCS8PrivateKeyInfo pki = null;
        
        try {
   			// A wrong password shows up as ConfirmPasswordException and maps to
   			// EXCEPTION_CERT_PIN_WRONG; any other failure becomes EXCEPTION_CERT_ERR with the
   			// original message, so callers can tell a bad PIN from damaged data.
   			pki = pkcs8.decrypt(encryptedKey);
   		} catch (ConfirmPasswordException e1) {
   			throw new BCCertException(BCCertException.EXCEPTION_CERT_PIN_WRONG,"비밀번호 오류");
   		} catch (Exception e) {
   			throw new BCCertException(BCCertException.EXCEPTION_CERT_ERR, e.getMessage());
   		} 
           
        return pki.getEncoded();
	}

	// Derives dkLen bytes from seed by iterated HMAC-SHA256 keyed with oKey
	@SneakyThrows
	public static byte[] deriveKey(byte[] seed,int iteration,byte[] oKey, int dkLen)
	{
		// l is the number of 32-byte HMAC-SHA256 blocks needed, rounded up: dkLen 128 gives 4,
		// dkLen 40 gives 2.
		int l=(dkLen + 32 - 1) / 32;
		// T is never cleared between blocks, so each block's XOR sum starts from the previous
		// block's final value.
		byte[] T = new byte[32];
		byte[] buf = new byte[dkLen];
		byte[] temp = null;
		try {
			// Fails with NoSuchProviderException, turned into EXCEPTION_CRYPTO below, if no
			// provider named JCAOS is installed.
			Mac mac = Mac.getInstance("HmacSHA256","JCAOS");
			// HMAC pads its key with zeros to the 64-byte block, so an empty key is the zero block
			// (SecretKeySpec refuses an empty array).
			Key macKey = new SecretKeySpec(oKey.length > 0 ? oKey : new byte[64], "HmacSHA256");
			int offset = 0;
			
			for( int i = 0; i < l; i ++ ) {
				for( int j = 0; j < iteration; j ++ ) {
					// The first round of each block hashes the seed followed by the 1-based block
					// index as four big-endian bytes, so block 0 appends 00 00 00 01; later rounds
					// hash only the previous output.
					if( j == 0){
						mac.init(macKey);
						mac.reset();
						for (int j2 = 0; j2 < seed.length; j2++) {
							mac.update(seed, j2, 1);
						}
						mac.update((byte) ((i + 1) >>> 24));
						mac.update((byte) ((i + 1) >> 16));
						mac.update((byte) ((i + 1) >> 8));
						mac.update((byte) (i + 1));
					}
					else {
						mac.init(macKey);
						mac.update(temp);
					}
					temp = mac.doFinal();
					// Each round's output is XORed into T; with iteration 0 no MAC runs and the
					// output stays all zeros.
					for( int k = 0; k < temp.length; k ++ ) {
						T[ k ] = (byte) ( T[ k ] ^ temp[ k ] );
					}
				}
				
				// Full blocks are copied while more than 32 bytes remain, then only the remainder:
				// dkLen 40 copies 32 bytes, then 8 at offset 32.
				if( dkLen > 32 ) {
					for( int k = 0; k < 32; k ++ ) {
						buf[ offset + k ] = T[ k ];
					}
					offset += 32;
					dkLen -= 32;
				}
				else {
					for( int k = 0; k < dkLen; k ++ ) {
						buf[ offset + k ] = T[ k ];
					}
				}
			}
		} catch (Exception e) {
			// Every failure becomes BCCertException with EXCEPTION_CRYPTO; Lombok's @SneakyThrows
			// rethrows it without a throws clause.
			e.printStackTrace();
			throw new BCCertException(BCCertException.EXCEPTION_CRYPTO);
		}
		
		return buf;
	}

	/**
	 * Runs deriveKey twice with 128 rounds and 128 output bytes, both keyed with data: first over
	 * the device id bytes, then over the first result.
	 */
	public final byte[] encryptForDevice(Context context, byte[] data)
	{
		String did = DeviceCipher.getDeviceId2(context);
		   
    	byte[] derivation = deriveKey(did.getBytes(), 128,data,128);
    	
    	return deriveKey(derivation, 128,data,128);
	}
	
	/**
	 * EncryptedDataStore builds an instance before each device-id lookup, which also runs this
	 * provider installation.
	 */
	public DeviceCipher() {
		JCAOSProvider.installProvider();
	}
}
