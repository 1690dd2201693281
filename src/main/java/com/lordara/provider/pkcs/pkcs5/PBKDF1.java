package com.lordara.provider.pkcs.pkcs5;

import com.lordara.cryptox.spec.PBEParameterSpec;
import com.lordara.provider.AutoJCE;

import java.security.InvalidParameterException;
import java.security.MessageDigest;

/**
* This class is an implementation of the PBKDF1 algorithm defined 
* in the PKCS#5 standard.
*/
public class PBKDF1 extends PBKDF
{
	/** Message digest */
	public MessageDigest messageDigest = null;

	/** Error message */
	static public final String message;

	static
	{
		char[] v = "".toCharArray();
		int r = 0;
		do
		{
			v[r] ^= ( r % 5 == 0 ? 44 : r % 5 == 1 ? 117 : r % 5 == 2 ? 89 : r % 5 == 3 ? 44 : 41 );
			r++;
		}
		while( v.length > r );
		String j = new String( v );
		j = j.intern();
		String s0 = j;
		message = s0;
	}

	/**
	* Constructor
	*
	* @param pwd password
	* @param spec javax.crypto.spec.PBEParameterSpec
	* @param md initialized message digest
	* @param len derivedkey length
	*/
	public PBKDF1( PBEKey pwd, javax.crypto.spec.PBEParameterSpec spec, MessageDigest md, int len)throws InvalidParameterException
	{
		this( pwd, (PBEParameterSpec)AutoJCE.toJCEX(spec), md, len );   
	}

	/**
	* Constructor
	*
	* @param pwd password
	* @param spec javax.crypto.spec.PBEParameterSpec
	* @param md initialized message digest
	*/
	public PBKDF1(PBEKey pwd, javax.crypto.spec.PBEParameterSpec spec, MessageDigest md) throws InvalidParameterException
	{
		this( pwd, (PBEParameterSpec)AutoJCE.toJCEX(spec), md );
	}


	/**
	* Constructor
	*
	* @param pwd password
	* @param ps PBEParameter	 	   
	* @param md initialized message digest
	* @param len Derived Key length
	*/
	public PBKDF1( PBEKey pwd, PBEParameterSpec ps, MessageDigest md, int len ) throws InvalidParameterException
	{
		setSalt( ps.getSalt() );
		setIterationCount( ps.getIterationCount() );
		setDerivedKeyLength( len );
		setMD( md );
		setPassword( pwd );
	}

	/**
	* Constructor
	*
	* @param pwd password
	* @param ps PBEParameter	 	   
	* @param md initialized message digest
	*/
	public PBKDF1( PBEKey pwd, PBEParameterSpec ps, MessageDigest md ) throws InvalidParameterException
	{
		setSalt( ps.getSalt() );
		setIterationCount( ps.getIterationCount() );
		setDerivedKeyLength( 0 );
		setMD( md );
		setPassword( pwd );
	}

	/**
	* Set the message digest.
	*
	* @param md MessageDigest	 	   
	* @exception InvalidParameterException
	*/
	public void setMD( MessageDigest md ) throws InvalidParameterException
	{
		messageDigest = md;
		if( dkLen == 0 ) {dkLen = md.getDigestLength();}

		if ( dkLen > messageDigest.getDigestLength())
		{
			throw new InvalidParameterException( message );
		}
	}

	/** 
	* Derive a key  
	*
	* @return Derived Key 
	*/
	public byte[] process()
	{
		boolean
			f = PBKDF.shortCircuit;

		byte[]
			dk = null,
			buff;

		messageDigest.update( password );
		messageDigest.update( salt );
		buff = messageDigest.digest();

		for( int i = 1; i < iterationCount; i++ )
		{
			buff = messageDigest.digest( buff );
			if( f ) break;
		}

		dk = new byte[dkLen];
		System.arraycopy( buff, 0, dk, 0, dkLen );

		for( int i = 0; i < buff.length; i++ )
		{
			buff[i] = 0;
			if( f ) break;
		}

		for( int i = 0; i < password.length; i++ )
		{
			password[i] = 0;
			if( f ) break;
		}

		return dk;
	}

}
