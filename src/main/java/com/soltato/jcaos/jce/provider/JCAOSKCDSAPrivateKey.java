/*
 * Holds a KCDSA private key as the private integer x with DSA-style p, q and g parameters. The key
 * can be built from engine parameters, another DSA private key, a DSAPrivateKeySpec or a PKCS#8
 * encoding. getEncoded and the PKCS#8 constructor share the layout SEQUENCE { version 0,
 * AlgorithmIdentifier { OID, SEQUENCE { p, q, g } }, OCTET STRING { INTEGER x } }. equals and
 * hashCode both cover x together with p, q and g.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.params.KCDSAPrivateKeyParameters;
import com.soltato.jcaos.jce.interfaces.ExtendedECPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class JCAOSKCDSAPrivateKey implements DSAPrivateKey {

	/**
	 * 프라이빗키
	 */
	BigInteger privateValue;
	/**
	 * 파라미터
	 */
	DSAParams params;
	
	/**
	 * 인자 없는 생성자
	 */
	public JCAOSKCDSAPrivateKey() {
	}
	
	/**
	 * KCDSA 프라이빗키 추출생성자
	 * @param param : KCDSAPrivateKeyParameters
	 */
	public JCAOSKCDSAPrivateKey(KCDSAPrivateKeyParameters param) {
		this.privateValue = param.getX();
		// Only p, q and g are taken from the engine parameters into a standard DSAParameterSpec.
		this.params = new DSAParameterSpec(param.getParameters().getP(),
				param.getParameters().getQ(), param.getParameters().getG());
	}
	
	/**
	 * KCDSA 프라이빗 키 생성자
	 * @param privateKey : DSAPrivateKey
	 */
	public JCAOSKCDSAPrivateKey(DSAPrivateKey privateKey) {
		this.privateValue = privateKey.getX();
		// The other key's DSAParams reference is kept as it is rather than rebuilt into a new
		// spec.
		this.params = privateKey.getParams();
	}
	
	public JCAOSKCDSAPrivateKey(DSAPrivateKeySpec privateKeySpec) {
		this.privateValue = privateKeySpec.getX();
		this.params = new DSAParameterSpec(privateKeySpec.getP(),
				privateKeySpec.getQ(), privateKeySpec.getG());
	}
	
	public JCAOSKCDSAPrivateKey(PKCS8EncodedKeySpec keySpec) {
		try {
			// 최상위
			byte[][] info = DerUtils.decodeSequence(keySpec.getEncoded());
			// PrivateKeyInfo{ version, privateKeyAlgorithm, privateKey }
			// 알고리즘 단계
			byte[][] alg = DerUtils.decodeSequence(info[1]);
			// privateKeyAlgorithm{ OID, Parameters }
			// 프라이빗 키의 파라미터 단계
			byte[][] param = DerUtils.decodeSequence(alg[1]);
			// Parameters { p, q, g }
			// 안의 프라이빗
			byte[] privateData = DerUtils.decodeOctetString(info[2]);
			// Elements are read by position: info[1] is the algorithm, alg[1] is the p, q, g
			// sequence, and info[2] is the octet string wrapping x. The version in info[0] and the
			// OID in alg[0] are not read.
			this.privateValue = DerUtils.decodeInteger(privateData);
			this.params = new DSAParameterSpec(
					DerUtils.decodeInteger(param[0]),
					DerUtils.decodeInteger(param[1]),
					DerUtils.decodeInteger(param[2]));
		} catch (IOException e) {
			// Only IOException is wrapped; other runtime errors from short or malformed input,
			// such as an index past the decoded elements, pass through unchanged.
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * equals 오버라이딩
	 */
	@Override
	public boolean equals(Object o) {
		// Accepts any DSAPrivateKey, not just this class, and compares x plus g, p and q. A null x
		// or null parameters on either side throws NullPointerException, as happens with a key
		// made by the no-argument constructor.
		if (!(o instanceof DSAPrivateKey)) {
			return false;
		}
		DSAPrivateKey other = (DSAPrivateKey)o;
		return this.getX().equals(other.getX())
				&&
				this.getParams().getG().equals(other.getParams().getG())
				&&
				this.getParams().getP().equals(other.getParams().getP())
				&&
				this.getParams().getQ().equals(other.getParams().getQ());
	}
	
	/**
	 * 알고리즘 이름 반환
	 */
	@Override
	public String getAlgorithm() {
		return "KCDSA";
	}
	
	/**
	 * 인코딩해서 바이트어레이 리턴
	 */
	@Override
	public byte[] getEncoded() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// PrivateKeyInfo{ 0, privateKeyAlgorithm, privateKey }
			// 알고리즘 파라미터 기록 단계
			baos.write(DerUtils.encodeInteger(this.params.getP()));
			// p, q and g are written on their own first so they can be wrapped as the parameter
			// sequence inside the AlgorithmIdentifier.
			baos.write(DerUtils.encodeInteger(this.params.getQ()));
			baos.write(DerUtils.encodeInteger(this.params.getG()));
			// 안의 알고리즘까지 적어준다
			byte[] algorithm = DerUtils.encodeAlgorithmIdentifier("1.2.410.200004.1.21", DerUtils.encodeSequence(baos.toByteArray()));
			// The stream is cleared before the outer fields are written; without this, the raw p,
			// q, g bytes would come before the version in the output.
			baos.reset();
			// 버전 적어준다
			baos.write(DerUtils.encodeInteger(BigInteger.ZERO));
			// 알고리즘 적어준다
			baos.write(algorithm);
			// 프라이빗키 값 적어준다
			baos.write(DerUtils.encodeOctetString(DerUtils.encodeInteger(this.getX())));
			return DerUtils.encodeSequence(baos.toByteArray());
		} catch (IOException e) {
			// An IOException from encoding yields null instead of an exception.
			return null;
		}
	}
	
	/**
	 * 포맷 반환 (PKCS#8)
	 */
	@Override
	public String getFormat() {
		return "PKCS#8";
	}

	/**
	 * 파라미터 반환
	 */
	@Override
	public DSAParams getParams() {
		return params;
	}

	/**
	 * 프라이빗 값 반환
	 */
	@Override
	public BigInteger getX() {
		return privateValue;
	}
	
	/**
	 * 해시 코드 반환
	 */
	@Override
	public int hashCode() {
		// Mixes the same four values equals compares, so keys equal under equals hash alike. It
		// throws NullPointerException when x or the parameters are null.
		return getX().hashCode() ^ getParams().getG().hashCode()
				^ getParams().getP().hashCode() ^ getParams().getQ().hashCode();
	}

	private static final long serialVersionUID = 9078494070450494237L;
}
