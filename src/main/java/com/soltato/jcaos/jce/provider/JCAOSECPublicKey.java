/*
 * Holds an elliptic-curve public key as a curve point plus an optional parameter spec. The key can
 * be built from engine parameter objects, another key, a key spec or an X.509 encoding. Whether
 * params is null drives several members: getQ returns the stored point when params is set and a
 * curve-less copy otherwise, and equals, hashCode and toString all read through getQ and
 * getParams. Encoding and decoding handle only the one named curve whose OID pair getEncoded
 * writes and the X.509 constructor accepts.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;
import com.soltato.jcaos.crypto.params.ECDomainParameters;
import com.soltato.jcaos.crypto.params.ECPublicKeyParameters;
import com.soltato.jcaos.crypto.spec.ECNamedCurveParameterSpec;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;
import com.soltato.jcaos.jce.interfaces.ECPublicKey;

import java.io.ByteArrayOutputStream;
import java.security.spec.X509EncodedKeySpec;

public class JCAOSECPublicKey implements
		 ECPublicKey, com.soltato.jcaos.jce.interfaces.PasswordSetter {

	private ECPoint2 point;
	private ECParameterSpec params;
	/**
	 * Point-compression flag: false by default, copied by the copy constructor, and set only by
	 * setPassword.
	 */
	private boolean compressed;
	
	public JCAOSECPublicKey(ECPublicKeyParameters paramsq, ECParameterSpec params)
	{
		ECDomainParameters param = paramsq.getParameters();
		this.point = paramsq.getQ();
		// With no spec given, one is rebuilt from the domain parameters inside paramsq (curve,
		// generator, order, cofactor and seed), so this constructor never leaves params null.
		if (params == null) {
			this.params = new ECParameterSpec(param.getCurve(), param.getG(), param.getN(), param.getH(), param.getSeed());
		} else {
			this.params = params;
		}	
	}

	public JCAOSECPublicKey(ECPublicKeyParameters params)
	{
		this.point = params.getQ();
		// Parameters stay null here, so getQ will hand out a curve-less copy of the point and
		// getEncoded will return null.
		this.params = null;
	}

	public JCAOSECPublicKey(ECPoint2 point, ECParameterSpec params)
	{
		this.point = point;
		this.params = params;
	}

	public JCAOSECPublicKey(com.soltato.jcaos.crypto.spec.ECPublicKeySpec2 spec)
	{
		this.point = spec.getW();
		// A spec without parameters leaves params at its default of null.
		if(spec.getParams() != null)
			this.params = spec.getParams();
	}

	/**
     * constructor for converting from another ECPublicKey
     * 
     * @param publicKey : ECPublicKey
     */
	public JCAOSECPublicKey(ECPublicKey publicKey)
	{
		this.point = publicKey.getQ();
		this.params = publicKey.getDefaultParameters();
	}
	
	/**
     * copy-constructor
     * 
     * @param ecPubKey : JCAOSECPublicKey
     */
	public JCAOSECPublicKey(JCAOSECPublicKey ecPubKey)
	{
		this.point = ecPubKey.point;
		this.params = ecPubKey.params;
		this.compressed = ecPubKey.compressed;
	}
	
	public JCAOSECPublicKey(X509EncodedKeySpec keySpec)
	{
		try {
			// Expects SEQUENCE { SEQUENCE { algorithm OID, curve OID }, BIT STRING point }, the
			// same layout getEncoded writes.
			byte[][] subs = DerUtils.decodeSequence(keySpec.getEncoded());
			byte[][] info = DerUtils.decodeSequence(subs[0]);
			String alg = DerUtils.decodeOid(info[0]);
			String curve = DerUtils.decodeOid(info[1]);
			// This IllegalArgumentException is caught by the catch below along with any decoding
			// error, so callers only ever see the generic invalid-structure message.
			if(!alg.equalsIgnoreCase("1.2.840.10045.2.1") || !curve.equalsIgnoreCase("1.2.840.10045.3.1.7"))
				throw new IllegalArgumentException("only support EC named curve");
	
			// Because only one curve OID passes the check, the curve is looked up by name, and its
			// decodePoint parses the bit-string contents.
			params = ECNamedCurveTable.getParameterSpec("secp256r1");
			point = params.getCurve().decodePoint(DerUtils.decodeBitString(subs[1]));
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid info structure in EC public key");
		}
	}

	@Override
	public ECParameterSpec getParameters()
	{
		return params;
	}
	
	@Override
	public ECParameterSpec getDefaultParameters() 
	{
		return params;
	}

	public ECPoint2 getPoint() 
	{
		return point;
	}
	
	/**
	 * Returns params unchanged, null included; equals and hashCode depend on that null case.
	 */
	public ECParameterSpec getParams()
	{
		if(params != null) {
			return params;
		} else {
			return null;
		}
	}

	@Override
	public boolean equals(Object o) 
	{
		if (!(o instanceof JCAOSECPublicKey)) {
			return false;
		}

		JCAOSECPublicKey other = (JCAOSECPublicKey)o;
		// Keys match when their getQ points are equal and their parameters are either both null or
		// equal.
		return this.getQ().equals(other.getQ()) && (this.getParams() == null ? other.getParams() == null : this.getParams().equals(other.getParams()));
	}

	@Override
	public String getAlgorithm() 
	{
		return "EC";
	}

	@Override
	public byte[] getEncoded()
	{
		String name = "";
		if(params instanceof ECNamedCurveParameterSpec)
			name = ((ECNamedCurveParameterSpec) params).getName();
		// Only a named-curve spec called secp256r1 or p-256, in any letter case, is encoded; any
		// other spec, or no spec, returns null.
		if(name.equalsIgnoreCase("secp256r1") || name.equalsIgnoreCase("p-256")) {
			try {
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] alg = DerUtils.encodeOid("1.2.840.10045.2.1");
				byte[] param = DerUtils.encodeOid("1.2.840.10045.3.1.7");

				// The two OID encodings are joined back to back so that encodeSequence wraps them
				// as one AlgorithmIdentifier.
				byte[] info = new byte[alg.length + param.length];
				System.arraycopy(alg, 0, info, 0, alg.length);
				System.arraycopy(param, 0, info, alg.length, param.length);

				bao.write(DerUtils.encodeSequence(info));
				bao.write(DerUtils.encodeBitString(this.point.getEncoded()));

				return DerUtils.encodeSequence(bao.toByteArray());
			} catch (Exception e) {
				// A failure while writing yields null rather than an exception.
				return null;
			}
		}
		return null;
	}

	@Override
	public String getFormat() 
	{
		return "X.509";
	}

	@Override
	public ECPoint2 getQ() 
	{
		// Without parameters, the point is rebuilt from x and y with a null curve, keeping the Fp
		// subtype when the stored point has it. With parameters, the stored instance itself is
		// returned.
		if(this.params == null) {
			if(point instanceof ECPoint2.Fp)
				return new ECPoint2.Fp(null, this.point.getX(), this.point.getY());
			return new ECPoint2.Basic(null, this.point.getX(), this.point.getY());
		} else {
			return this.point;
		}
	}
	
	@Override
	public int hashCode() 
	{
		// Combines the same two parts equals compares, using 0 for null parameters, so equal keys
		// hash alike.
		return getQ().hashCode() ^ (getParams() == null ? 0 : getParams().hashCode());
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String separator = System.getProperty("line.separator");
		
		buf.append("EC Public Key").append(separator)
			.append("            X: ").append(this.getQ().getX().toBigInteger().toString(16)).append(separator)
			.append("            Y: ").append(this.getQ().getY().toBigInteger().toString(16)).append(separator);
		
		return buf.toString();
	}

	@Override
	public void setPassword(String strPass) {
		// Any value other than UNCOMPRESSED in any letter case, null included, sets compressed to
		// true.
		compressed = !"UNCOMPRESSED".equalsIgnoreCase(strPass);
	}
}
