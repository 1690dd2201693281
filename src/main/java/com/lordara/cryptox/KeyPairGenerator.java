/*
 * Key pair generator base whose initialize(keysize, random), initialize(params, random) and
 * generateKeyPair run SelfTest.checkKSXRunnable and then call abstract or overridable underscore
 * methods. Two further initialize overloads build their own SecureRandom with
 * SecureRandom.getInstance, taking algorithm and provider names from the static strings table, and
 * hand it to _initialize directly rather than through the checked overload. The strings table is
 * filled once, when the class is initialized, by decode.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

//Base for key pair generators that check the self test before each operation

abstract public class KeyPairGenerator extends java.security.KeyPairGenerator
{
        public KeyPairGenerator(String algorithm)
        {
                super(algorithm);
        }

		/**
		 * Default for parameter specs goes to the inherited initialize; subclasses override it to
		 * accept specs, and the checked initialize(params, random) reaches it only after the
		 * self-test check.
		 */
		public void _initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException{
				super.initialize(params, random);
		}

        public void initialize(int keysize) {
                SecureRandom random=null;
                try{
                        // strings[2] names the algorithm and strings[0] the provider; if the
                        // lookup fails the exception is printed, not rethrown, and random stays
                        // null when it reaches _initialize.
                        random=SecureRandom.getInstance(strings[2], strings[0]);
                }
                catch(NoSuchAlgorithmException e){
                        e.printStackTrace();
                }
                catch(NoSuchProviderException ne){
                        ne.printStackTrace();
                }			
                _initialize(keysize, random);
        }
		public void initialize(int keysize, String seedrandom_seed){
				SecureRandom random=null;
				try{
						// The caller's text is appended to strings[1] to form the algorithm name,
						// so an unknown combination leaves random null in the same way as above.
						random=SecureRandom.getInstance(strings[1] + seedrandom_seed, strings[0]);
				}
				catch(NoSuchAlgorithmException e){
						e.printStackTrace();
				}
				catch(NoSuchProviderException ne){
						ne.printStackTrace();
				}
				_initialize(keysize, random);
		}
        abstract public void _initialize(int keysize, SecureRandom random);

        public void initialize(int keysize, SecureRandom random) {
		SelfTest.checkKSXRunnable();
                _initialize(keysize, random);
        }
		public void initialize(AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidAlgorithmParameterException	{
				SelfTest.checkKSXRunnable();
				_initialize(params, random);
		}		

        public KeyPair generateKeyPair() {
		SelfTest.checkKSXRunnable();
                return _generateKeyPair();
        }

        abstract public KeyPair _generateKeyPair();

		/**
		 * Index 0 is used as the provider name, index 1 as an algorithm-name prefix and index 2 as
		 * a full algorithm name, all for SecureRandom.getInstance.
		 */
		public static final String strings [] = {
				decode(""),
				decode(""),
				decode("")
		};

		// XOR each char with a five-value repeating key, then intern
		private static String decode(String s) {
				// The key value depends only on i % 5, so applying the same XOR twice gives back
				// the input, and interning makes equal results share one String instance.
				char[] cs = s.toCharArray();
				for(int i = 0; i < cs.length; i++) {
						int k = i % 5;
						cs[i] = (char) (cs[i] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 76 : 114 : 73 : 103 : 126));
				}
				return new String(cs).intern();
		}
}
