package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RC4KeyFactory
    extends SecretKeyFactorySpi
{
    public RC4KeyFactory ()
    {}
    

    public SecretKey engineGenerateSecret (KeySpec keySpec)
         throws InvalidKeySpecException
    {
    	return engineGenerateSecretX (keySpec);
    }
    

    public com.lordara.cryptox.SecretKey engineGenerateSecretX (KeySpec keySpec)
         throws InvalidKeySpecException
    {
        if (!(keySpec instanceof SecretKeySpec))
        	throw new InvalidKeySpecException (keySpec.getClass().getName() + strings[0]);

        com.lordara.cryptox.spec.SecretKeySpec spec = 
        		(com.lordara.cryptox.spec.SecretKeySpec) (KeySpec) AutoJCE.toJCEX (keySpec);
    
        String ziAlgorithm = spec.getAlgorithm();
        if (ziAlgorithm.indexOf (strings[3]) == -1)
        	throw new InvalidKeySpecException (strings[2]);

        if (!strings[1].equals (spec.getFormat()))
        	throw new InvalidKeySpecException (strings[4]);
        
        return new RC4Key (spec.getEncoded ());
    }
    

    public SecretKey engineTranslateKey (SecretKey originalSecretKey)
         throws InvalidKeyException
    {
    	String ziAlgorithm = originalSecretKey.getAlgorithm();
        if (!ziAlgorithm.equals(strings[3]))
        	throw new InvalidKeyException(strings[5]);

        return new RC4Key (originalSecretKey.getEncoded());
    }


    public static final String[] strings;

    // the message strings are stored XOR-masked
    static
    {
    	String[] ss = new String [6];

    	String s = "";
		char[] c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[0] = s.intern ();

    	s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[1] = s.intern ();

    	s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[2] = s.intern ();

    	s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[3] = s.intern ();

    	s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[4] = s.intern ();

    	s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? ' ' : 
				 i % 5 == 1 ? '\u0019' : 
				 i % 5 == 2 ? '\u000e' :
				 i % 5 == 3 ? 'Q' : 'm');

		s = new String (c);
		ss[5] = s.intern ();

    	strings = ss;
    }

}
