/*
 * Wraps java.security.Signature so that each engine method first calls SelfTest.checkKSXRunnable
 * and then forwards to an underscore-prefixed counterpart. Subclasses must implement the abstract
 * underscore methods, while the others fall back to the JDK's SignatureSpi behaviour through
 * super. Some of those defaults call back into this class's own engine methods, so the check can
 * run twice in one operation.
 */
package com.lordara.cryptox;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class Signature extends java.security.Signature {
	/**
	 * The class is its own engine: java.security.Signature(String) keeps only the algorithm name,
	 * and the engine methods below do the work.
	 */
	public Signature(String algorithm) {
		super(algorithm);
	}

	public void engineInitSign(PrivateKey privateKey) throws InvalidKeyException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineInitSign(privateKey);
	}
	
	public void engineSetParameter(String param, Object value) throws InvalidParameterException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineSetParameter(param,value);
	}
	
	public int engineSign(byte[] outbuf, int offset, int len) throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineSign(outbuf,offset,len);
	}
	
	public void engineUpdate(byte b) throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineUpdate(b);
	}
	
	public boolean engineVerify(byte [] sigBytes) throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineVerify(sigBytes);
	}
	
	public void engineInitSign(PrivateKey privateKey, java.security.SecureRandom random) throws InvalidKeyException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineInitSign(privateKey,random);
	}
	
	public void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineSetParameter(params);
	}
	
	public byte[] engineSign() throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineSign();

	}
	public void engineUpdate(byte[] b, int offset, int length) throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineUpdate(b,offset,length);
	}
	
	public boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException	{
                com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineVerify(sigBytes,offset,length);
	}
	
    public Object engineGetParameter(String param) throws InvalidParameterException {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineGetParameter(param);
	}
			
    public AlgorithmParameters engineGetParameters() {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		return _engineGetParameters();
	}
			
    public void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();
		_engineInitVerify(publicKey);
    }    
    
    //================================================================================
    // 프로바이더 오버라이딩을 위한 추가메소드 정의
    //================================================================================
    
	public abstract void _engineInitSign(PrivateKey privateKey) throws InvalidKeyException;
	
	public abstract void _engineSetParameter(String param, Object value) throws InvalidParameterException;
	
	public abstract void _engineUpdate(byte b) throws SignatureException;
	
	public abstract byte[] _engineSign() throws SignatureException;

	public abstract void _engineUpdate(byte[] b, int offset, int length) throws SignatureException;

	public abstract boolean _engineVerify(byte[] sigBytes) throws SignatureException;

    public abstract Object _engineGetParameter(String param) throws InvalidParameterException;
			
    /**
     * SignatureSpi's default throws UnsupportedOperationException, so a subclass that supports
     * parameters must override this.
     */
    public AlgorithmParameters _engineGetParameters() {
		return super.engineGetParameters();
	}
			
    public abstract void _engineInitVerify(PublicKey publicKey) throws InvalidKeyException;
	
	/**
	 * The JDK default calls engineSign() on this object, which runs the check again and reaches
	 * _engineSign(); it throws SignatureException if len, or the space after offset, is smaller
	 * than the signature.
	 */
	public int _engineSign(byte[] outbuf, int offset, int len) throws SignatureException
	{  
		return super.engineSign(outbuf, offset, len);
	}
		
	/**
	 * The JDK default copies length bytes from offset into a new array and passes that array to
	 * engineVerify(byte[]), which repeats the check before calling _engineVerify.
	 */
	public boolean _engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException	{
		return super.engineVerify(sigBytes,offset,length);
	}
	
    /**
     * The JDK default stores the random source and then calls engineInitSign(privateKey), so the
     * check runs and _engineInitSign(privateKey) does the actual setup.
     */
    public void _engineInitSign(PrivateKey privateKey, java.security.SecureRandom random) throws InvalidKeyException	{
		super.engineInitSign(privateKey,random);
	}
	
	/**
	 * Unless this is overridden, SignatureSpi rejects parameter specs with
	 * UnsupportedOperationException.
	 */
	public void _engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException	{
		super.engineSetParameter(params);
	}
}
