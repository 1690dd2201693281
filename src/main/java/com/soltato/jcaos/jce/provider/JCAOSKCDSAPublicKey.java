/*
 * Holds a KCDSA public key as the integer y with DSA-style p, q and g parameters. The key can be
 * built from engine parameters, raw values, another DSA public key, a DSAPublicKeySpec or an X.509
 * encoding. getEncoded and the X.509 constructor share the layout SEQUENCE { AlgorithmIdentifier {
 * OID, SEQUENCE { p, q, g } }, BIT STRING { INTEGER y } }. equals, hashCode and toString all read
 * through getY and getParams.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.params.KCDSAPublicKeyParameters;
import com.soltato.jcaos.jce.interfaces.ExtendedECPublicKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class JCAOSKCDSAPublicKey implements DSAPublicKey {

	/**
	 * 퍼블릭 값
	 */
	private BigInteger publicValue;
	/**
	 * 파라미터
	 */
	private DSAParams params;
	
	/**
	 * KCDSA 퍼블릭키 추출생성자
	 * @param param : KCDSAPublicKeyParameters
	 */
	public JCAOSKCDSAPublicKey(KCDSAPublicKeyParameters param) {
		this.publicValue = param.getY();
		this.params = new DSAParameterSpec(param.getParameters().getP(),
				param.getParameters().getQ(), param.getParameters().getG());
	}
	
	public JCAOSKCDSAPublicKey(BigInteger publicValue, DSAParameterSpec params) {
		this.publicValue = publicValue;
		this.params = params;
	}
	
	public JCAOSKCDSAPublicKey(DSAPublicKey pub) {
		this.publicValue = pub.getY();
		// The other key's DSAParams reference is kept as it is.
		this.params = pub.getParams();
	}
	
	public JCAOSKCDSAPublicKey(DSAPublicKeySpec spec) {
		this.publicValue = spec.getY();
		this.params = new DSAParameterSpec(
				spec.getP(),
				spec.getQ(), 
				spec.getG());
	}
	
	public JCAOSKCDSAPublicKey(X509EncodedKeySpec keySpec) {
		byte[][] info = null;
		byte[][] algParam = null;
		
		try {
			byte[][] subs = DerUtils.decodeSequence(keySpec.getEncoded());
			info = DerUtils.decodeSequence(subs[0]);

			// info[1] is the parameter sequence inside the AlgorithmIdentifier; the OID in info[0]
			// is not compared against anything.
			algParam = DerUtils.decodeSequence(info[1]);
			
			// The bit string's contents are themselves a DER INTEGER that holds y.
			this.publicValue = DerUtils.decodeInteger(DerUtils.decodeBitString(subs[1]));
			
			this.params = new DSAParameterSpec(
					DerUtils.decodeInteger(algParam[0]),
					DerUtils.decodeInteger(algParam[1]),
					DerUtils.decodeInteger(algParam[2]));
		} catch (Exception e) {
			// Every failure, whatever its kind, becomes this one IllegalArgumentException, and the
			// original cause is dropped.
			throw new IllegalArgumentException("invalid info structure in KCDSA public key");
		}

	}
	
	@Override
	public boolean equals(Object o) {
		// Unlike the private key's equals, only this class can match; another DSAPublicKey with
		// the same values compares unequal.
		if (!(o instanceof JCAOSKCDSAPublicKey)) {
			return false;
		}
		
		JCAOSKCDSAPublicKey other = (JCAOSKCDSAPublicKey)o;
		
		return this.getY().equals(other.getY())
				&&
				this.getParams().getG().equals(other.getParams().getG())
				&&
				this.getParams().getP().equals(other.getParams().getP())
				&&
				this.getParams().getQ().equals(other.getParams().getQ());
	}
	
	@Override
	public String getAlgorithm() {
		return "KCDSA";
	}
	
	@Override
	public byte[] getEncoded() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] retval = null;
		
		try {
			baos.write(DerUtils.encodeInteger(this.params.getP()));
			baos.write(DerUtils.encodeInteger(this.params.getQ()));
			baos.write(DerUtils.encodeInteger(this.params.getG()));
			// p, q and g are wrapped into the AlgorithmIdentifier first, and the reset below
			// clears them so the stream can be reused for the outer SEQUENCE contents.
			byte[] algorithm = DerUtils.encodeAlgorithmIdentifier("1.2.410.200004.1.21", DerUtils.encodeSequence(baos.toByteArray()));
			baos.reset();
			baos.write(algorithm);
			// y is DER-encoded as an INTEGER before going into the bit string, which is what the
			// X.509 constructor expects to unwrap.
			baos.write(DerUtils.encodeBitString(DerUtils.encodeInteger(this.publicValue)));
			retval = DerUtils.encodeSequence(baos.toByteArray());
		}
		catch (IOException e) {
			// An IOException makes the method return null.
			retval = null;
		}
		return retval;
		
	}
	
	@Override
	public String getFormat() {
		return "X.509";
	}

	@Override
	public DSAParams getParams() {
		return params;
	}

	@Override
	public BigInteger getY() {
		return publicValue;
	}
	
	@Override
	public int hashCode() {
		// Uses the same values as equals, so equal keys hash alike; a null y or null parameters
		// raise NullPointerException.
		return getY().hashCode() ^ getParams().getG().hashCode()
				^ getParams().getP().hashCode() ^ getParams().getQ().hashCode();
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String separator = System.getProperty("line.separator");
		buf.append("KCDSA Public Key").append(separator)
			.append("            y: ").append(this.getY().toString(16)).append(separator);
		return buf.toString();
	}

	private static final long serialVersionUID = 8435957103474011437L;
}
