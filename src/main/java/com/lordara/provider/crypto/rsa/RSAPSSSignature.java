/*
 * Implements RSA-PSS signing and verification as a signature engine. Message bytes feed one
 * MessageDigest, whose hash an EMSAPSSCodec encodes or checks, paired with a raw RSA modular
 * exponentiation. A key must be installed through _engineInitSign or _engineInitVerify before
 * signing or verifying. Each sign or verify call clears pssParams, so parameters set through
 * _engineSetParameter apply to one operation only. Signatures are big-endian byte strings as long
 * as the modulus in bytes.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.Signature;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.RSAPSSParameterSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

public class RSAPSSSignature extends Signature {
  /**
   * Filled once by the static block; entries serve as the name suffix, hash name, default
   * algorithm, random-generator prefix and exception messages.
   */
  public static final String[] STRINGS;

  static {
    String[] strings = new String[9];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    STRINGS = strings;
  }

  // Reverses the XOR masking of the stored strings with a repeating 5-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    if (length <= 1 || length > index) {
      do {
        int key;
        // The key cycles with the position, e.g. index 7 gives 7 % 5 = 2 and key 4.
        switch (index % 5) {
          case 0:
            key = 81;
            break;
          case 1:
            key = 107;
            break;
          case 2:
            key = 4;
            break;
          case 3:
            key = 14;
            break;
          default:
            key = 88;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      } while (length > index);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  /**
   * Accumulates the message for whichever operation was last initialised; shared with the codec
   * built from it.
   */
  public MessageDigest digest;
  public String hashName;
  /**
   * Null means the next sign or verify picks default parameters from the digest length.
   */
  public RSAPSSParameterSpec pssParams = null;
  public String algorithm;
  
  public RSAPrivateKey privateKey;
  public RSAPublicKey publicKey;

  public EMSAPSSCodec codec;
  
  
  
  @Override
  public void _engineSetParameter(String param, Object value) throws InvalidParameterException 
  {
  }


	public RSAPSSSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException{
		// The engine name is the digest algorithm plus a fixed suffix.
		super(algorithm+STRINGS[2]);
		this.algorithm = algorithm;
		
		hashName = STRINGS[1];
		
	
		try {
	
			// A missing provider surfaces as NoSuchProviderException unchanged; only a missing
			// algorithm is rethrown with the algorithm name.
			digest = MessageDigest.getInstance(algorithm,
					LordaraProvider.NAME);
			codec = new EMSAPSSCodec(digest);
		}
		 catch (NoSuchAlgorithmException ex) {

				throw new NoSuchAlgorithmException(STRINGS[0]+this.algorithm);
		}
   
	}

	public RSAPSSSignature() throws NoSuchAlgorithmException, NoSuchProviderException {
		this(STRINGS[7]);
	}

	/**
	 * The caller's digest instance is used directly, so its state is shared with the caller.
	 */
	public RSAPSSSignature(MessageDigest digest) throws NoSuchAlgorithmException, NoSuchProviderException {
		super(digest.getAlgorithm()+STRINGS[2]);
        this.digest = digest;
		this.algorithm = digest.getAlgorithm();
        hashName = STRINGS[1];
        codec = new EMSAPSSCodec(digest);
      }


  @Override
  public void _engineSetParameter(AlgorithmParameterSpec param)
                                     throws InvalidAlgorithmParameterException {
    // Any spec of another type fails with ClassCastException.
    pssParams = (RSAPSSParameterSpec) param;
  }

  @Override
  public void _engineUpdate(byte b) throws SignatureException {
    digest.update(b);
  }

  @Override
  public void _engineUpdate(byte[] b, int off, int len) throws SignatureException {
    digest.update(b, off, len);
  }

  private BigInteger rawPrivateOp(BigInteger m) {
    BigInteger n = privateKey.getModulus();
    // The input must lie in 0..n-1, the range of a residue modulo n.
    if (m.compareTo(BigInteger.ZERO) < 0 ||
        m.compareTo((n.subtract(BigInteger.ONE))) > 0) {
      throw new IllegalArgumentException();
    }

    return m.modPow(privateKey.getPrivateExponent(), privateKey.getModulus());
  }

  private BigInteger rawPublicOp(BigInteger s) {
    BigInteger n = publicKey.getModulus();
    if (s.compareTo(BigInteger.ZERO) < 0 ||
        s.compareTo((n.subtract(BigInteger.ONE))) > 0) {
      throw new IllegalArgumentException();
    }

    return s.modPow(publicKey.getPublicExponent(), n);
  }

  // Converts the integer to a big-endian byte array of exactly the given length.
  public byte[] I2OSP(BigInteger n, int length)  {
	  // toByteArray gives minimal two's complement, which may carry a leading zero sign byte.
	  byte[] temp = n.toByteArray();
	  
	  
	  // Shorter values are left-padded with zeros, e.g. 5 to length 3 gives 00 00 05.
	  if(temp.length < length)
	  {
		  byte[] temp2 = new byte[length];
		  System.arraycopy(temp, 0, temp2, length - temp.length, temp.length);
		  temp = temp2;
	  }
	  // Excess leading bytes may be dropped only if zero, e.g. 255 is 00 FF and for length 1 the
	  // zero is dropped, leaving FF.
	  if(temp.length > length)
	  {
		  int offset = temp.length - length;
		  for(int i=0; i<offset; i++)
		  {
			  if(temp[i] != 0)
			  {
			  	throw new IllegalArgumentException(STRINGS[8]);
			  }
		  }
		  temp = new byte[length];
		  System.arraycopy(n.toByteArray(), offset, temp, 0, length);
	  }  

	  return temp;
  }

  @Override
  public Object _engineGetParameter(String param)
                                       throws InvalidParameterException {
    // The parameter name is ignored; the pending spec, or null, is returned.
    return pssParams;
  }

  @Override
  public void _engineInitSign(PrivateKey key) throws InvalidKeyException {
    if (key instanceof RSAPrivateKey) {
      privateKey = (RSAPrivateKey) key;
      // Resetting discards data fed before initialisation.
      digest.reset();
      return;
    }
    throw new InvalidKeyException();
  }

  @Override
  public void _engineInitVerify(PublicKey key) throws InvalidKeyException {
    if (key instanceof RSAPublicKey) {
      publicKey = (RSAPublicKey) key;
      digest.reset();
      return;
    }
    throw new InvalidKeyException();
  }

  @Override
  public byte[] _engineSign() throws SignatureException {

	  // Without a spec, a fresh random salt as long as the digest output is drawn.
	  if (pssParams == null) {
		  byte[] salt = new byte[digest.getDigestLength()];
		  try {
			  SecureRandom.getInstance(STRINGS[3] +
					  algorithm, LordaraProvider.NAME).
					  nextBytes(salt);
		  } catch (Exception ex) {
			  throw new SignatureException(STRINGS[6]);
		  }
		  pssParams = new RSAPSSParameterSpec(salt);
	  }

	  byte[] salt = pssParams.getSalt();
	  // Clearing here makes the next signature draw a new salt unless a spec is set again.
	  pssParams = null;
	  int modBits = privateKey.getModulus().bitLength();
	  byte[] em =  null;
	  try {
		  // PSS encodes into modBits - 1 bits so the encoded value stays below the modulus;
		  // digest() also resets the digest for the next message.
		  em = codec.encode(digest.digest(), modBits - 1, salt);
	  } catch (CloneNotSupportedException ex) {
		  throw new SignatureException(STRINGS[5] + algorithm + STRINGS[4]);
	  } catch (Exception ex) {
		  ex.printStackTrace();
		  throw new RuntimeException(ex.toString());
	  }

	  BigInteger m = new BigInteger(1, em);
	  BigInteger s = rawPrivateOp(m);

	  // A 2048-bit modulus yields (2048 + 7) / 8 = 256 bytes.
	  return I2OSP(s, (modBits + 7) / 8);
  }

  @Override
  public boolean _engineVerify(byte[] sigBytes) throws SignatureException {
	  byte[] em;
      
	  if (pssParams == null) {
		  // The default spec is built from the digest length and its size is passed to the codec
		  // as the expected salt length.
		  pssParams =	new RSAPSSParameterSpec(digest.getDigestLength());
	  }
      
      int modBits = publicKey.getModulus().bitLength();
      // Signatures must be exactly the modulus byte length; on rejection the digest and spec are
      // cleared so the next call starts fresh.
      if (sigBytes.length != (modBits + 7) / 8) {
          digest.reset();
          pssParams = null;
          return false;
      }

      BigInteger s = new BigInteger(1, sigBytes);
      BigInteger m = rawPublicOp(s);
      // emLen covers modBits - 1 bits, e.g. modBits 2049 gives 2055 / 8 = 256 while signatures are
      // 257 bytes.
      int emLen = (modBits + 6) / 8;
      em = m.toByteArray();
      if (em.length > emLen) {
          digest.reset();
          pssParams = null;
          return false;
      }
      
      // Restores leading zeros that toByteArray drops, so the codec sees exactly emLen bytes.
      if (em.length < emLen) {
      	byte[] temp = new byte[emLen];
      	System.arraycopy(em, 0, temp, emLen - em.length,
      		em.length);
      	em = temp;
      }
      
      
      boolean verified = false;
      try {
    	  // Any codec exception counts as a failed verification rather than propagating.
    	  verified =codec.decode(digest.digest(), em, modBits - 1, pssParams.getSize());
      }
      catch (Exception ex) {
    	  ex.printStackTrace();
    	  verified = false;
      }
      pssParams = null;
      return verified;
  }
}
