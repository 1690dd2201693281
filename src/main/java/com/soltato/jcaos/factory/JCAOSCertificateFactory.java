package com.soltato.jcaos.factory;

import com.soltato.jcaos.impl.X509CertImpl;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

/**
 * JCAOS's implementation of java.security.cert.CertificateFactorySPI.
 */
public class JCAOSCertificateFactory
	extends CertificateFactorySpi
{
	protected String	algorithm;
	public static int flag = 0;
	/**
	 * Constructor
	 */
	public JCAOSCertificateFactory(String algorithm) 
	{
		this.algorithm = algorithm;
	}


	/**
	 * X.509 certificate factory.
	 */
	public static class X509Factory extends JCAOSCertificateFactory 
	{
		/**
		 * Default constructor
		 */
		public X509Factory() 
		{
			 super( "X.509" );
		}

		/**
		 * Construct X509Certificate object with the input stream.
		 * @param in :Input stream including X.509 data.
		 * @throws java.security.cert.CertificateException :if an error occured.
		 * @return java.security.cert.Certificate
		 */
		public Certificate engineGenerateCertificate( InputStream in ) throws CertificateException 
		{
			// An existing BufferedInputStream is reused as is; any other stream is wrapped so the
			// parser gets a buffered stream.
			BufferedInputStream buffIn = (in instanceof java.io.BufferedInputStream)? 
										 (java.io.BufferedInputStream)in :
										 new BufferedInputStream(in);

			if(buffIn != null)
			{
			    try 
			    {
				    // Any failure while parsing, checked or not, is rethrown as
				    // CertificateException carrying only the original exception's toString text.
				    return new X509CertImpl( buffIn );
				} 
				catch ( Exception e ) 
				{
					throw new CertificateException( e.toString() );
				}
			}

			// Throw an exception.
			return super.engineGenerateCertificate(in);
		}
	}


	/**
	 * This method does nothing and returns NULL.
	 * @param in :Input stream. 
	 * @return java.security.cert.CRL
	 */
	public CRL engineGenerateCRL( InputStream in ) 
	{
		// Callers must handle a null result; this factory never builds CRLs.
		return null;
	}

	
	/**
     * This method does nothing and returns NULL.
	 * @param in :Input stream.
	 * @return java.util.Collection
	 */
	public Collection engineGenerateCRLs( InputStream in ) 
	{
		return null;
	}

	
	/**
     * Always fails.
	 * @param in :Input stream. 
	 * @throws java.security.cert.CertificateException : A default certificateException will be thrown.
	 * @return java.security.cert.Certificate
	 */
	public Certificate engineGenerateCertificate( InputStream in ) throws CertificateException 
	{
		// Base behaviour for every subclass that does not override; a null stream raises
		// NullPointerException here before the CertificateException.
		String exp = new String("Invalid input stream("+in.getClass().getName()+")");
		throw new CertificateException( exp );
	}
	

	/**
     * This method does nothing and returns NULL.
	 * @param in :Input stream. 
	 * @return java.util.Collection
	 */
	public Collection engineGenerateCertificates( InputStream in ) 
	{
		// Returns null rather than an empty collection, so callers must check before iterating.
		return null;
	}
}
