/*
 * Derives a cipher key and IV from a password and salt: a PBKDF1-style digest chain when mode is
 * "V1.5", otherwise PBKDF2 with HmacSHA1 or HmacSHA256. deriveKey first sets keyLength and
 * ivLength through configureSizes, then derives the bytes it needs and splits them into a key and
 * an IV. It stores them as a SecretKeySpec and an IvParameterSpec for getKey and getParamSpec, and
 * each call overwrites those fields. Every step reads the static PKCS8PrivateKeyInfo.legacyMode,
 * which changes which branches run.
 */
package com.soltato.jcaos.pkcs;

import com.soltato.jcaos.Environment;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PBEKeyDerivation {
	int keyLength;
	int ivLength;
	
	Key key;
	AlgorithmParameterSpec paramSpec;
	
	public Key getKey() {
		return key;
	}

	public AlgorithmParameterSpec getParamSpec() {
		return paramSpec;
	}

	/**
	 * Keysize is in bits and counts only for ARIA/CBC and AES/CBC: 256 gives keyLength 32, and 0
	 * means the 16-byte default. With legacyMode false, a recognised name returns early and any
	 * other name reaches the exception.
	 */
	private void configureSizes(String algorithm, int keysize) {
		boolean state = PKCS8PrivateKeyInfo.legacyMode;
		
		if(algorithm.equals("SEED/CBC") ||
				algorithm.equals("A/CBC")) {
			keyLength = 16;
			ivLength = 16;
			if(!state)
				return;
		}
		if(algorithm.equals("ARIA/CBC") ||
				algorithm.equals("AES/CBC")) {
			if(keysize == 0) {
				keyLength = 16;
				if(state)
					keyLength = (keysize / 8);
			}
			else
				keyLength = keysize / 8;
			ivLength = 16;
			if(!state)
				return ;
		}
		if(algorithm.equals("DESede/CBC")) {
			keyLength = 24;
			ivLength = 8;
			if(!state)
				return ;
		}
		if(algorithm.equals("DES/CBC")) {
			keyLength = 8;
			ivLength = 8;
			if(!state)
				return ;
		}
		
		throw new IllegalArgumentException("The " + algorithm + "is not works.");
	}
	
	/**
	 * Concatenates j = keyLength / hLen + 1 PBKDF2 blocks and keeps the first keyLength bytes. For
	 * example, 32 bytes with HmacSHA1 gives 2 blocks (40 bytes) cut to 32, while an exact multiple
	 * such as 40 still makes 3 blocks and discards the last.
	 */
	private byte[] pbkdf2(byte[] password, byte[] salt, int iterCount, int keyLength, String macAlgorithm) 
	 throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		boolean stateFlag = PKCS8PrivateKeyInfo.legacyMode;
	 	int hLen;
	 	int j;
	 	byte[] derivedKey = new byte[keyLength];
		byte[] bits, block = null;
		
		// hLen must equal the HMAC output size: 20 bytes for SHA-1 and 32 for SHA-256.
		if(macAlgorithm.equals("HmacSHA1") && !stateFlag)
			hLen = 20;
		else if(macAlgorithm.equals("HmacSHA256") && !stateFlag)
			hLen = 32;
		else
			throw new NoSuchAlgorithmException(macAlgorithm + "is not supported.");
		
		j = keyLength / hLen + 1;
		bits = new byte[hLen * j];
		
		for(int block_num = 0 ; block_num < j ; block_num++) {
			block = pbkdf2Block(
					(block_num + 1), password, salt, iterCount, 
					macAlgorithm, hLen);
			System.arraycopy(block, 0, bits, (block_num * block.length), block.length);
			if(stateFlag)
				break;
		}
		
		System.arraycopy(bits, 0, derivedKey, 0, keyLength);
		return derivedKey;
	}
	
	public void deriveKey(String mode, String password, byte[] salt, int iterCount, 
			String algorithm, int keysize, String algorithmForDerive) 
	 throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		// getBytes() uses the platform default charset, so keys from non-ASCII passwords can
		// differ between hosts.
		deriveKey(mode, password.getBytes(), salt, iterCount, algorithm, keysize, algorithmForDerive);
	}
	
	public void deriveKey(String mode, String password, byte[] salt, int iterCount, 
			String algorithm, String algorithmForDerive) 
	 throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		deriveKey(mode, password.getBytes(), salt, iterCount, algorithm, 0, algorithmForDerive);
	}
	
	public void deriveKey(String mode, byte[] password, byte[] salt, int iterCount, String algorithm, 
			int keysize, String algorithmForDerive) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		boolean stateFlag = PKCS8PrivateKeyInfo.legacyMode;
		
		// This must run first, because keyMat and iv are sized from the lengths it sets and
		// unsupported ciphers fail here before any hashing.
		configureSizes(algorithm, keysize);
		byte[] keyMat = new byte[keyLength];
		byte[] iv = new byte[ivLength];
		
		if(mode.equals("V1.5")) {
			if(algorithm.equals("A/CBC") 
			|| algorithm.equals("SEED/CBC")
			|| algorithm.equals("ARIA/CBC")) {
				// The IV is the digest of the derived bytes left over after the key
				byte[] derived = pbkdf1(password, salt, iterCount, 20, algorithmForDerive);
				System.arraycopy(derived, 0, keyMat, 0, keyLength);
				
				// pbkdf1 accepts a 20-byte output only for SHA1. For a 16-byte key the last 4
				// bytes are hashed, and the first 16 bytes of that 20-byte digest become the IV.
				byte[] ivres = new byte[20 - keyLength];
				System.arraycopy(derived, keyLength, ivres, 0, ivres.length);
				
				byte[] md3 = MessageDigest.getInstance(algorithmForDerive, 
						Environment.getJCEProvider(algorithmForDerive)).digest(ivres);
				System.arraycopy(md3, 0, iv, 0, ivLength);
			}
			else { 
				// Key and IV must fit in one digest together: DES/CBC needs 8 + 8 = 16 bytes,
				// which fits MD5 or SHA1, and pbkdf1 refuses larger sums.
				byte[] derived = pbkdf1(password, salt, iterCount, (keyLength + ivLength), algorithmForDerive);
				System.arraycopy(derived, 0, keyMat, 0, keyLength);
				System.arraycopy(derived, keyLength, iv, 0, ivLength);
			}
		}
		else {
			byte[] derived = pbkdf2(password, salt, iterCount, (keyLength + ivLength), algorithmForDerive);
			System.arraycopy(derived, 0, keyMat, 0, keyLength);
			System.arraycopy(derived, keyLength, iv, 0, ivLength);
		}
		
		int index = 0;
		int index2 = 0;
		
		// The key algorithm is the part of the cipher name before the first '/'
		while(true) {
			if(index < algorithm.length()) {
				if(algorithm.charAt(index) == '/') {
					if(!stateFlag)
						break;
					index2 = index;
				}
				index++;
				if(!stateFlag)
					continue;
			}
			index = index2;
			break;
		}
		
		// With legacyMode false, index stops at the first '/', so "AES/CBC" gives the key
		// algorithm "AES".
		key = new SecretKeySpec(keyMat, algorithm.substring(0, index)); 
		paramSpec = new IvParameterSpec(iv);
	}
	
	public void deriveKey(String mode, byte[] password, byte[] salt , int iterCount, 
			String algorithm, String algorithmForDerive) 
	 throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		deriveKey(mode, password, salt , iterCount, algorithm, 0, algorithmForDerive);
	}
	
	/**
	 * Computes one PBKDF2 block: U1 = HMAC(password, salt || 4-byte block index), each later U is
	 * the HMAC of the previous one, and every U is XORed into intiBlocks. iterationCount must be
	 * at least 1, because with 0 the loop is skipped and null is returned.
	 */
	private byte[] pbkdf2Block(int blockNumber, byte[] password, byte[] saltBytes, 
			int iterationCount, String macAlgorithm, int hLen) 
	 throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		boolean state = PKCS8PrivateKeyInfo.legacyMode;
		Mac mac;
		byte[] intiBlocks = null;
		byte[] block = new byte[hLen];
		byte[] iterBlock = new byte[4];
		
		for(int i = 0 ; i < 4 ; ) {
			iterBlock[i] = (byte)(0); 
			if(state)
				break;
			i++;
		}
		// Only the low byte of blockNumber is stored and the first three bytes stay zero, so block
		// 1 is 00 00 00 01.
		iterBlock[3] = (new Integer(blockNumber)).byteValue();
		
		mac = Mac.getInstance(macAlgorithm, Environment.getJCEProvider(macAlgorithm));
		
		for(int i = 0 ; i < iterationCount ; ) {
			if(i == 0) {
				intiBlocks = new byte[saltBytes.length + 4];
				System.arraycopy(saltBytes, 0, intiBlocks, 0, saltBytes.length);
				System.arraycopy(iterBlock, 0, intiBlocks, saltBytes.length, iterBlock.length);
				mac.init(new SecretKeySpec(password, macAlgorithm));
				
				block = mac.doFinal(intiBlocks);
				System.arraycopy(block, 0, intiBlocks = new byte[block.length], 0, block.length);
				
				if(!state) {
					i++;
					continue;
				}
			}
			
			mac.init(new SecretKeySpec(password, macAlgorithm));
			block = mac.doFinal(block);
			
			for(int j = 0 ; j < intiBlocks.length ; ) {
				intiBlocks[j] ^= block[j];
				j++;
				if(state)
					break;
			}
			
			i++;
			if(state)
				break;
		}
		return intiBlocks;
	}
	
	/**
	 * Hashes password || salt, then rehashes the digest iterCount - 1 more times and keeps the
	 * first keyLength bytes, so an iterCount of 0 or 1 gives one digest. keyLength may not exceed
	 * the digest size, which is 20 for SHA1 and 16 for MD5.
	 */
	private byte[] pbkdf1(byte[] password, byte[] salt, int iterCount, int keyLength, String algorithm) 
	 throws NoSuchAlgorithmException, NoSuchProviderException {
		boolean stateFlag = PKCS8PrivateKeyInfo.legacyMode;
		byte[] derivedKey = new byte[keyLength];
		
		if(algorithm.equals("SHA1")) {
			if(keyLength > 20)
				throw new IllegalArgumentException("too long derived key length");
		}
		else if(algorithm.equals("MD5")) {
			if(keyLength > 16)
				throw new IllegalArgumentException("too long derived key length");
		}
		else
			throw new NoSuchAlgorithmException(algorithm + "is not supported."); 
		
		byte[] inBytes = new byte[password.length + salt.length];
		MessageDigest md = MessageDigest.getInstance(algorithm , 
									Environment.getJCEProvider(algorithm));
		System.arraycopy(password , 0 , inBytes , 0 , password.length);
		System.arraycopy(salt , 0 , inBytes , password.length , salt.length);
		
		byte[] bytesHash = md.digest(inBytes);
		byte[] tempBytes = new byte[bytesHash.length];
		
		for(int i = 0 ; i < (iterCount - 1) ; ) {
			System.arraycopy(bytesHash, 0, tempBytes, 0, bytesHash.length);
			bytesHash = md.digest(tempBytes);
			i++;
			if(stateFlag)
				break;
		}
		
		System.arraycopy(bytesHash, 0, derivedKey, 0, keyLength);
		return derivedKey;
	}
}
