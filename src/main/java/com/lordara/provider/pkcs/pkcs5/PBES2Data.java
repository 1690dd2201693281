package com.lordara.provider.pkcs.pkcs5;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.AlgorithmID;

/**
* This file is an implementation of the PBES2-params ASN.1 types defined in the PKCS#5 standard.
*
*/
public class PBES2Data extends ASN1Object
{
	/** default value */
	static public final int UNDEFINED = -1;

	/** key derivation algorithm */
	public AlgorithmID keyDerivationFunc = new AlgorithmID();

	/** encryption algorithm */
	public AlgorithmID encryptionScheme = new AlgorithmID();

	/** salt value */
	public byte[] salt;

	/** iteration count */
	public int iterationCount;

	/** key length */
	public int keyLength = UNDEFINED;

	/** prf algorithm */
	public AlgorithmID prfAlgorithm = (AlgorithmID) AlgorithmID.HMACWithSHA1.clone();

	/**
	* Constructor
	*
	* @param iv encoded PBES2 parameters
	*/
	public PBES2Data( byte[] iv )
		throws ASN1Exception
	{
		ASN1Decoder decoder = new BERDecoder( iv );
		decode( decoder );
		modified = false;
	}

	/**
	* Constructor
	*
	* @param salt salt value 	   
	* @param ic iteration count 	   
	* @param encAlg encryption algorithm 
	* @param keyLen key length 
	*/
	public PBES2Data( byte[] salt, int ic, AlgorithmID encAlg, int keyLen )
		throws ASN1Exception
	{
		ASN1Encoder encoder = new DEREncoder();
		this.salt = salt;
		this.iterationCount = ic;
		this.encryptionScheme = encAlg;
		this.keyLength = keyLen;
		encode( encoder );
		modified = true;
	}

	/**
	* Decode a PBES2Data ASN.1 object from INPUT decoder
	*
	* <PRE>
	*
	* PBES2Params ::= SEQUENCE
	* {
	* keyDerivationFunc AlgorithmID,
	* encryptionScheme  AlgorithmID
	* }
	*
	* PBES2Algorithms ANY DEFINED BY oAlgorithmID
	*
	* PBES2KDFParam ::= SEQUENCE
	* {
	* salt OCTET STRING,
	* iterationCount INTEGER,
	* keyLength INTEGER OPTIONAL,
	* prf AlgorithmID DEFAULT {oid-hmacWithSHA1}
	* }
	*
	* </PRE>
	*
	* @param input A ASN.1 decoder
	* @exception ASN1Exception
	*/
	public void decode( ASN1Decoder input )
		throws ASN1Exception
	{
		String[] a = strings;
		boolean f = PBKDF.shortCircuit;

		int l, l1;

		l = input.decodeSequence();
		keyDerivationFunc.decode( input );
		encryptionScheme.decode( input );
		input.endOf( l );

		if( !keyDerivationFunc.getAlgName().equals( a[1] ) ) throw new ASN1Exception( a[0] );
		{
			BERDecoder keydInput = new BERDecoder( keyDerivationFunc.getParameter() );
			l1 = keydInput.decodeSequence();
			switch( keydInput.decodeChoice( new int[]{ ASN1Tag.OCTETSTRING, ASN1Tag.SEQUENCE } ) )
			{
			case ASN1Tag.OCTETSTRING:
				salt = keydInput.decodeOctetString();

				if(!f)
				{
					iterationCount = keydInput.decodeIntegerAsInt();

					if(!keydInput.nextIsOptional( ASN1Tag.INTEGER ) )
					{
						keyLength = keydInput.decodeIntegerAsInt();
					}

					if (keydInput.nextIsDefault( ASN1Tag.SEQUENCE ) )
					{
						prfAlgorithm = AlgorithmID.HMACWithSHA1;
						if( f )
						{
							prfAlgorithm.decode( keydInput );
						}
					}
					else
					{
						prfAlgorithm.decode( keydInput );
					}

					keydInput.endOf( l1 );
					return;
				}
				else
				{
					ASN1Tag.strictMode = !ASN1Tag.strictMode;
				}
				break;
			case ASN1Tag.SEQUENCE:
				new AlgorithmID().decode( keydInput );
				throw new ASN1Exception( a[2] );
			}
			throw new ASN1Exception( a[0] );
		}
	}

	/**
	* Encode this PBES2Data as a ASN.1 object(PBES2Params)
	*
	* <PRE>
	*
	* PBES2Params ::= SEQUENCE
	* {
	* keyDerivationFunc AlgorithmID,
	* encryptionScheme  AlgorithmID
	* }
	*
	* PBES2Algorithms ANY DEFINED BY oAlgorithmID
	*
	* PBES2KDFParam ::= SEQUENCE
	* {
	* salt OCTET STRING,
	* iterationCount INTEGER,
	* keyLength INTEGER OPTIONAL,
	* prf AlgorithmID DEFAULT {oid-hmacWithSHA1}
	* }
	*
	* </PRE>
	*
	* @param output a ASN.1 encoder
	* @exception ASN1Exception
	*/
	public void encode( ASN1Encoder output )
		 throws ASN1Exception
	{
		DEREncoder sub = new DEREncoder();
		int l = sub.encodeSequence();
		sub.encodeOctetString( salt );
		sub.encodeInteger( iterationCount );
		if( keyLength != -1 ) { sub.encodeInteger( keyLength ); }
		prfAlgorithm.encode( sub );
		sub.endOf( l );

		keyDerivationFunc.setAlgorithm( strings[3] );
		keyDerivationFunc.setParameter( sub.toByteArray() );

		l = output.encodeSequence();
		keyDerivationFunc.encode( output );
		encryptionScheme.encode( output );
		output.endOf( l );
	}

	/**
	* Returns Encryption Algorithm
	*
	* @return encryption algorithm
	*/
	public AlgorithmID getEncryptionScheme()
	{
		return encryptionScheme;
	}

	/**
	* Returns Iteration Count
	*
	* @return iteration count
	*/
	public int getIterationCount()
	{
		return iterationCount;
	}

	/**
	* Returns Key Length
	*
	* @return key length
	*/
	public int getKeyLength()
	{
		return keyLength;
	}

	/**
	* Returns PRF Algorithm
	*
	* @return prf algorithm
	*/
	public AlgorithmID getPRFAlgorithm()
	{
		return prfAlgorithm;
	}

	/**
	* Returns Salt value
	*
	* @return salt value
	*/
	public byte[] getSalt()
	{
		return salt;
	}

	/** String table */
	static public final String[] strings;
	static
	{
		char[] v = "".toCharArray();
		int r = 0;
		do
		{
			v[r] ^= ( r % 5 == 0 ? 81 : r % 5 == 1 ? 102 : r % 5 == 2 ? 84 : r % 5 == 3 ? 56 : 50 );
			r++;
		}
		while( v.length > r );
		String j = new String( v );
		j = j.intern();
		String s0 = j;
		char[] v0 = "".toCharArray();
		int r0 = 0;
		do
		{
			v0[r0] ^= ( r0 % 5 == 0 ? 81 : r0 % 5 == 1 ? 102 : r0 % 5 == 2 ? 84 : r0 % 5 == 3 ? 56 : 50 );
			r0++;
		}
		while( v0.length > r0 );
		String j0 = new String( v0 );
		j0 = j0.intern();
		String s2 = j0;
		char[] v1 = "".toCharArray();
		int r1 = 0;
		do
		{
			v1[r1] ^= ( r1 % 5 == 0 ? 81 : r1 % 5 == 1 ? 102 : r1 % 5 == 2 ? 84 : r1 % 5 == 3 ? 56 : 50 );
			r1++;
		}
		while( v1.length > r1 );
		String j1 = new String( v1 );
		j1 = j1.intern();
		String s4 = j1;
		char[] v2 = "".toCharArray();
		int r2 = 0;
		do
		{
			v2[r2] ^= ( r2 % 5 == 0 ? 81 : r2 % 5 == 1 ? 102 : r2 % 5 == 2 ? 84 : r2 % 5 == 3 ? 56 : 50 );
			r2++;
		}
		while( v2.length > r2 );
		String j2 = new String( v2 );
		j2 = j2.intern();
		String s6 = j2;
		strings = new String[]{ s0, s2, s4, s6 };
	}

}
