/*
 * Registers a JCA/JCE provider named "JCAOS". Its property table maps service keys to
 * implementation class names, plus alias keys that redirect other spellings to a standard name.
 * Construction fills the table through five add methods, then a CertificateFactory entry, then any
 * caller-supplied pairs held in two static arrays. The static install methods store those arrays,
 * build a provider only when none named "JCAOS" is registered, and insert it at a position through
 * a privileged action. With debug on, they also print system properties, the installed provider
 * list and every entry of the registered JCAOS provider.
 */
package com.soltato.jcaos.jce.provider;

import java.io.PrintStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.util.Dictionary;
import java.util.Enumeration;

/**
 * Provider is a Properties table. Each "Type.Algorithm" key names a class that the framework
 * instantiates when an engine such as Cipher.getInstance asks for that type and algorithm. Each
 * "Alg.Alias.Type.Name" key redirects Name to the standard algorithm name stored as its value, not
 * to a class.
 */
public final class JCAOSProvider extends Provider {
	
    /**
     * These hold the same name, version and info text that the constructor passes to super as
     * literals.
     */
    private static final String providerInfo			= "JCAOS Provider (2019.10.17)";
    private static final String providerName			= "JCAOS";
    private static final double providerVersion			= 2.05D;

    /**
     * Appends the provider after all currently installed ones, with no debug output.
     */
    public static void installProvider() {
        installProvider(false);
    }

    /**
     * pos is 1-based, as in Security.insertProviderAt; a position below 1 or above the installed
     * count puts the provider at the end. Registration happens only when no provider named "JCAOS"
     * exists yet, so repeated calls change nothing, and keys stored after the first install never
     * reach the registered instance.
     */
    public static void installProviderAt(int pos, boolean debug) {
	// Read once from a static field of JCAOSKeyGenerator; it only affects the two debug loops
	// below.
	boolean forceIteration = JCAOSKeyGenerator.forceIteration;
        // The check is by name, so any provider registered as "JCAOS" counts as already installed.
        if (Security.getProvider("JCAOS") == null) {
            // The constructor reads m_keys and m_values at this moment, so callers must store them
            // before reaching this line.
            JCAOSProvider oProvider = new JCAOSProvider();
            if (debug)
                System.out.println((new StringBuffer("oProvider = ")).append(oProvider).toString());
            // Under a security manager, inserting a provider needs a SecurityPermission;
            // doPrivileged lets the permissions of this code suffice even when callers further up
            // the stack lack them.
            AccessController.doPrivileged(new PrivilegedAction() {

                public Object run() {
                    // insertProviderAt returns the position actually used, or -1 if the provider
                    // was already installed; the result is ignored here.
                    Security.insertProviderAt(oProvider, pos);
                    return null;
                }
            });
        }
        // The report below runs whether or not this call inserted anything.
        if (debug) {
            PrintStream ps = System.out;
            ps.println("System Infomation...");
            // System.getProperties returns a Properties, which is a Dictionary. get yields null
            // for an absent key, and StringBuffer.append then prints the text "null", for example
            // for java.compiler when it is unset.
            Dictionary prop = System.getProperties();
            ps.println((new StringBuffer("java.version  : ")).append(prop.get("java.version")).toString());
            ps.println((new StringBuffer("java.compiler : ")).append(prop.get("java.compiler")).toString());
            ps.println((new StringBuffer("java.vendor   : ")).append(prop.get("java.vendor")).toString());
            ps.println((new StringBuffer("java.home     : ")).append(prop.get("java.home")).toString());
            ps.println((new StringBuffer("java.class.version : ")).append(prop.get("java.class.version")).toString());
            ps.println((new StringBuffer("java.class.path : ")).append(prop.get("java.class.path")).toString());
            ps.println((new StringBuffer("os.name : ")).append(prop.get("os.name")).toString());
            ps.println((new StringBuffer("os.arch : ")).append(prop.get("os.arch")).toString());
            ps.println((new StringBuffer("os.version: ")).append(prop.get("os.version")).toString());
            ps.println();
            // Zero-based index into the providers array; lines are numbered from 1 by printing i +
            // 1.
            int i = 0;
            Provider providers[] = Security.getProviders();
            ps.println("\ninstalled Security Providers...");
	    // A do-while checks its condition only after the body runs, so this guard skips the loop
	    // when there are no providers. When forceIteration is true, the body runs for i = 0
	    // without consulting the array length.
	    if(forceIteration||i<providers.length)
	    {
		do {
		    // Prints one line per provider in preference order, e.g. "3. JCAOS ver2.05" when JCAOS
		    // sits third.
		    System.out.println((new StringBuffer(String.valueOf(i + 1))).append(". ").append(providers[i].getName()).append(" ver").append(providers[i].getVersion()).toString());
		    i++;
		} while(i < providers.length);
	    }
            // Fetches the registered instance by name. If this call skipped installation, the
            // entries printed are those of the instance installed earlier, including whatever
            // extra keys it was built with.
            Provider p = Security.getProvider("JCAOS");
            // The enumeration covers every key put by the constructor, aliases included.
            Enumeration e = p.propertyNames();
            System.out.println("\nJCAOS Provider Security Attributes...");
	    // Same guard pattern as the provider loop. When forceIteration is true, nextElement is
	    // called once before hasMoreElements is ever checked.
	    if(forceIteration||e.hasMoreElements())
	    {
		do {
		    // The raw Enumeration returns Object, so each key is cast; every key put by this class
		    // is a String.
		    String key = (String)e.nextElement();
		    System.out.println((new StringBuffer("key=")).append(key).append("\tvalue=").append(p.getProperty(key)).toString());
		} while(e.hasMoreElements());
	    }
        }
    }

    /**
     * One past the last position always lands at the end of the list. With 9 providers installed,
     * pos is 10 and JCAOS becomes the tenth.
     */
    public static void installProvider(boolean debug) {
        installProviderAt(Security.getProviders().length + 1, debug);
    }

    /**
     * The arrays are stored before installing so the constructor can pick them up. Because the
     * fields are static, they stay set and are also applied by any later construction of this
     * class.
     */
    public static void installProviderAt(int pos, String keys[], String values[]) {
	m_keys = keys;
	m_values = values;
        installProviderAt(pos, false);
    }

    /**
     * Same as the array form of installProviderAt, but the provider goes to the end of the list.
     */
    public static void installProvider(String keys[], String values[]) {
	m_keys = keys;
	m_values = values;
        installProvider(false);
    }

    /**
     * Entries are put in a fixed order, and a later put with the same key replaces the earlier
     * value. The caller's pairs come last, so they can override any built-in entry. The loop pairs
     * m_keys[i] with m_values[i], so m_values must be non-null and at least as long as m_keys
     * whenever m_keys is set.
     */
    public JCAOSProvider() {
        super("JCAOS", 2.0499999999999998D, "JCAOS Provider (2019.10.17)");
        addSecureRandoms();
        addCiphers();
        addMessageDigests();
        addMacs();
        addKeyPairsAndParameters();
        addSignatures();
        // The implementation class for X.509 certificate parsing lives in the
        // com.soltato.jcaos.factory package rather than in this provider package.
        put("CertificateFactory.X.509", "com.soltato.jcaos.factory.JCAOSCertificateFactory$X509Factory");
        // Entries handed to installProvider(keys, values).
        if (m_keys != null)
            for (int i = 0; i < m_keys.length; i++)
                put(m_keys[i], m_values[i]);
    }

    /**
     * Two random-number engines. SecureRandom.getInstance("SHA1PRNG", "JCAOS") follows the alias
     * to FIPS186 and instantiates JCAOSSecureRandom$FIPS186.
     */
    private void addSecureRandoms() {
        put("SecureRandom.FIPS186", "com.soltato.jcaos.jce.provider.JCAOSSecureRandom$FIPS186");
        put("Alg.Alias.SecureRandom.FIPS186PRNG", "FIPS186");
        put("Alg.Alias.SecureRandom.SHA1Random", "FIPS186");
        put("Alg.Alias.SecureRandom.SHA1PRNG", "FIPS186");
        // The service name ISO18031HashDRBG differs from the nested class name SHA256HashDRBG. The
        // three aliases below point at the service name, never at the class.
        put("SecureRandom.ISO18031HashDRBG", "com.soltato.jcaos.jce.provider.JCAOSSecureRandom$SHA256HashDRBG");
        put("Alg.Alias.SecureRandom.HashDRBG", "ISO18031HashDRBG");
        put("Alg.Alias.SecureRandom.SHA256Random", "ISO18031HashDRBG");
        put("Alg.Alias.SecureRandom.SHA256DRBG", "ISO18031HashDRBG");
    }

    /**
     * Symmetric ciphers are registered by algorithm name alone, for example "AES". For a request
     * such as Cipher.getInstance("AES/CBC/PKCS5Padding"), the JCE finds the plain "AES" entry and
     * passes the mode and padding to the engine through engineSetMode and engineSetPadding.
     */
    private void addCiphers() {
        put("Cipher.RC2", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$RC2");
        // RC4 is the one entry here whose class comes from JCAOSStreamCipher; the other ciphers
        // use nested classes of JCAOSBlockCipher.
        put("Cipher.RC4", "com.soltato.jcaos.jce.provider.JCAOSStreamCipher$RC4");
        put("Cipher.SEED", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$SEED");
        put("Cipher.DES", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$DES");
        put("Cipher.DESede", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$DESede");
        // "3DES", "DESEDE" and "TripleDES" all resolve to DESede. The same three aliases are
        // repeated for each service type that offers DESede, because each alias applies only
        // within its own type.
        put("Alg.Alias.Cipher.3DES", "DESede");
        put("Alg.Alias.Cipher.DESEDE", "DESede");
        put("Alg.Alias.Cipher.TripleDES", "DESede");
        put("Cipher.ARIA", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$ARIA");
        put("Cipher.AES", "com.soltato.jcaos.jce.provider.JCAOSBlockCipher$AES");
        // Each cipher has its own key generator. The sized ARIA and AES variants are separate
        // classes, so "AES256" is a distinct service rather than an alias of "AES".
        put("KeyGenerator.RC2", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$RC2");
        put("KeyGenerator.RC4", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$RC4");
        put("KeyGenerator.SEED", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$SEED");
        put("KeyGenerator.DES", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$DES");
        put("KeyGenerator.DESede", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$DESede");
        // This key generator is registered under a dotted numeric name with its own class,
        // DESede3, and not as an alias of DESede.
        put("KeyGenerator.1.2.840.113549.3.7", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$DESede3");
        put("Alg.Alias.KeyGenerator.3DES", "DESede");
        put("Alg.Alias.KeyGenerator.DESEDE", "DESede");
        put("Alg.Alias.KeyGenerator.TripleDES", "DESede");
        put("KeyGenerator.ARIA", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$ARIA");
        put("KeyGenerator.ARIA128", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$ARIA128");
        put("KeyGenerator.ARIA192", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$ARIA192");
        put("KeyGenerator.ARIA256", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$ARIA256");
        put("KeyGenerator.AES", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$AES");
        put("KeyGenerator.AES128", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$AES128");
        put("KeyGenerator.AES192", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$AES192");
        put("KeyGenerator.AES256", "com.soltato.jcaos.jce.provider.JCAOSKeyGenerator$AES256");
        // Secret key factories are registered only for SEED, DES and DESede.
        put("SecretKeyFactory.SEED", "com.soltato.jcaos.jce.provider.JCAOSSecretKeyFactory$SEED");
        put("SecretKeyFactory.DES", "com.soltato.jcaos.jce.provider.JCAOSSecretKeyFactory$DES");
        put("SecretKeyFactory.DESede", "com.soltato.jcaos.jce.provider.JCAOSSecretKeyFactory$DESede");
        put("Alg.Alias.SecretKeyFactory.3DES", "DESede");
        put("Alg.Alias.SecretKeyFactory.DESEDE", "DESede");
        put("Alg.Alias.SecretKeyFactory.TripleDES", "DESede");
        // Parameter generators exist for the block ciphers and for KCDSA1. The DESede entry names
        // the same nested class as DES.
        put("AlgorithmParameterGenerator.RC2", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$RC2");
        put("AlgorithmParameterGenerator.SEED", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$SEED");
        put("AlgorithmParameterGenerator.DES", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$DES");
        put("AlgorithmParameterGenerator.DESede", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$DES");
        put("Alg.Alias.AlgorithmParameterGenerator.3DES", "DESede");
        put("Alg.Alias.AlgorithmParameterGenerator.DESEDE", "DESede");
        put("Alg.Alias.AlgorithmParameterGenerator.TripleDES", "DESede");
        put("AlgorithmParameterGenerator.ARIA", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$ARIA");
        put("AlgorithmParameterGenerator.AES", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$AES");
        // The KCDSA family uses "KCDSA1" as its standard name, with "KCDSA", "kcdsa1" and "kcdsa"
        // as aliases; this pattern repeats for every KCDSA service type.
        put("AlgorithmParameterGenerator.KCDSA1", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameterGenerator$KCDSA");
        put("Alg.Alias.AlgorithmParameterGenerator.KCDSA", "KCDSA1");
        put("Alg.Alias.AlgorithmParameterGenerator.kcdsa1", "KCDSA1");
        put("Alg.Alias.AlgorithmParameterGenerator.kcdsa", "KCDSA1");
    }

    /**
     * Each digest has one standard name with a hyphen and aliases for the unhyphenated and
     * lower-case spellings. For example, MessageDigest.getInstance("sha256", "JCAOS") resolves to
     * SHA-256 and then to JCAOSMessageDigest$SHA256.
     */
    private void addMessageDigests() {
        put("MessageDigest.SHA-1", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$SHA1");
        put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
        put("Alg.Alias.MessageDigest.SHA", "SHA-1");
        put("Alg.Alias.MessageDigest.sha", "SHA-1");
        put("Alg.Alias.MessageDigest.sha1", "SHA-1");
        put("Alg.Alias.MessageDigest.sha-1", "SHA-1");
        put("MessageDigest.SHA-224", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$SHA224");
        put("Alg.Alias.MessageDigest.SHA224", "SHA-224");
        put("Alg.Alias.MessageDigest.sha-224", "SHA-224");
        put("Alg.Alias.MessageDigest.sha224", "SHA-224");
        put("MessageDigest.SHA-256", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$SHA256");
        put("Alg.Alias.MessageDigest.SHA256", "SHA-256");
        put("Alg.Alias.MessageDigest.sha-256", "SHA-256");
        put("Alg.Alias.MessageDigest.sha256", "SHA-256");
        put("MessageDigest.SHA-384", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$SHA384");
        put("Alg.Alias.MessageDigest.SHA384", "SHA-384");
        put("Alg.Alias.MessageDigest.sha-384", "SHA-384");
        put("Alg.Alias.MessageDigest.sha384", "SHA-384");
        put("MessageDigest.SHA-512", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$SHA512");
        put("Alg.Alias.MessageDigest.SHA512", "SHA-512");
        put("Alg.Alias.MessageDigest.sha-512", "SHA-512");
        put("Alg.Alias.MessageDigest.sha512", "SHA-512");
        // MD5 has a single alias, its lower-case spelling.
        put("MessageDigest.MD5", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$MD5");
        put("Alg.Alias.MessageDigest.md5", "MD5");
        // HAS-160 has three aliases, covering the forms with and without the hyphen.
        put("MessageDigest.HAS-160", "com.soltato.jcaos.jce.provider.JCAOSMessageDigest$HAS160");
        put("Alg.Alias.MessageDigest.HAS160", "HAS-160");
        put("Alg.Alias.MessageDigest.has160", "HAS-160");
        put("Alg.Alias.MessageDigest.has-160", "HAS-160");
    }

    /**
     * Each HMAC gets a standard name "HMAC-<digest>" and aliases with a slash, a hyphenated
     * digest, and no separator. "HmacSHA256", the usual JCA name, therefore resolves to
     * HMAC-SHA256.
     */
    private void addMacs() {
        put("Mac.HMAC-SHA1", "com.soltato.jcaos.jce.provider.JCAOSMac$SHA1");
        put("Alg.Alias.Mac.HMAC/SHA1", "HMAC-SHA1");
        put("Alg.Alias.Mac.HMAC-SHA-1", "HMAC-SHA1");
        put("Alg.Alias.Mac.HMAC/SHA-1", "HMAC-SHA1");
        put("Alg.Alias.Mac.HMACSHA1", "HMAC-SHA1");
        put("Alg.Alias.Mac.HmacSHA1", "HMAC-SHA1");
        put("Mac.HMAC-SHA224", "com.soltato.jcaos.jce.provider.JCAOSMac$SHA224");
        put("Alg.Alias.Mac.HMAC/SHA224", "HMAC-SHA224");
        put("Alg.Alias.Mac.HMAC-SHA-224", "HMAC-SHA224");
        put("Alg.Alias.Mac.HMAC/SHA-224", "HMAC-SHA224");
        put("Alg.Alias.Mac.HMACSHA224", "HMAC-SHA224");
        put("Alg.Alias.Mac.HmacSHA224", "HMAC-SHA224");
        put("Mac.HMAC-SHA256", "com.soltato.jcaos.jce.provider.JCAOSMac$SHA256");
        put("Alg.Alias.Mac.HMAC/SHA256", "HMAC-SHA256");
        put("Alg.Alias.Mac.HMAC-SHA-256", "HMAC-SHA256");
        put("Alg.Alias.Mac.HMAC/SHA-256", "HMAC-SHA256");
        put("Alg.Alias.Mac.HMACSHA256", "HMAC-SHA256");
        put("Alg.Alias.Mac.HmacSHA256", "HMAC-SHA256");
        put("Mac.HMAC-SHA384", "com.soltato.jcaos.jce.provider.JCAOSMac$SHA384");
        put("Alg.Alias.Mac.HMAC/SHA384", "HMAC-SHA384");
        put("Alg.Alias.Mac.HMAC-SHA-384", "HMAC-SHA384");
        put("Alg.Alias.Mac.HMAC/SHA-384", "HMAC-SHA384");
        put("Alg.Alias.Mac.HMACSHA384", "HMAC-SHA384");
        put("Alg.Alias.Mac.HmacSHA384", "HMAC-SHA384");
        put("Mac.HMAC-SHA512", "com.soltato.jcaos.jce.provider.JCAOSMac$SHA512");
        put("Alg.Alias.Mac.HMAC/SHA512", "HMAC-SHA512");
        put("Alg.Alias.Mac.HMAC-SHA-512", "HMAC-SHA512");
        put("Alg.Alias.Mac.HMAC/SHA-512", "HMAC-SHA512");
        put("Alg.Alias.Mac.HMACSHA512", "HMAC-SHA512");
        put("Alg.Alias.Mac.HmacSHA512", "HMAC-SHA512");
        // HMAC-MD5 has no hyphenated-digest aliases, since its digest name has no hyphenated form.
        put("Mac.HMAC-MD5", "com.soltato.jcaos.jce.provider.JCAOSMac$MD5");
        put("Alg.Alias.Mac.HMAC/MD5", "HMAC-MD5");
        put("Alg.Alias.Mac.HMACMD5", "HMAC-MD5");
        put("Alg.Alias.Mac.HmacMD5", "HMAC-MD5");
        put("Mac.HMAC-HAS160", "com.soltato.jcaos.jce.provider.JCAOSMac$HAS160");
        put("Alg.Alias.Mac.HMAC/HAS160", "HMAC-HAS160");
        put("Alg.Alias.Mac.HMAC-HAS-160", "HMAC-HAS160");
        put("Alg.Alias.Mac.HMAC/HAS-160", "HMAC-HAS160");
        put("Alg.Alias.Mac.HMACHAS160", "HMAC-HAS160");
        put("Alg.Alias.Mac.HmacHAS160", "HMAC-HAS160");
        // DES-based MACs come in three classes, DES, DES16 and DES64, each with its own standard
        // name.
        put("Mac.DESMAC", "com.soltato.jcaos.jce.provider.JCAOSMac$DES");
        put("Alg.Alias.Mac.DES", "DESMAC");
        put("Alg.Alias.Mac.DES", "desMAC");
        put("Mac.DESMAC16", "com.soltato.jcaos.jce.provider.JCAOSMac$DES16");
        put("Alg.Alias.Mac.DES16", "DESMAC16");
        put("Alg.Alias.Mac.DES16", "desMAC16");
        put("Mac.DESMAC64", "com.soltato.jcaos.jce.provider.JCAOSMac$DES64");
        put("Alg.Alias.Mac.DES64", "DESMAC64");
        put("Alg.Alias.Mac.DES64", "desMAC64");
        // "Alg.Alias.Mac.AES" applies only to Mac lookups, so Mac.getInstance("AES") yields
        // CMAC-AES while Cipher.getInstance("AES") still reaches the block cipher.
        put("Mac.CMAC-AES", "com.soltato.jcaos.jce.provider.JCAOSMac$CMacAES");
        put("Alg.Alias.Mac.AES", "CMAC-AES");
        put("Alg.Alias.Mac.CMAC/AES", "CMAC-AES");
        put("Alg.Alias.Mac.CmacAES", "CMAC-AES");
    }

    private void addKeyPairsAndParameters() {
        // Plain "RSA" maps to the no-padding class. Full transformation strings are registered as
        // aliases, so Cipher.getInstance("RSA/ECB/PKCS1Padding") matches an alias directly and
        // reaches the PKCS1v1_5Padding class without any mode or padding negotiation.
        put("Cipher.RSA", "com.soltato.jcaos.jce.provider.JCAOSRSACipher$NoPadding");
        put("Alg.Alias.Cipher.RSA/NOPADDING", "RSA");
        put("Alg.Alias.Cipher.RSA/NoPadding", "RSA");
        put("Alg.Alias.Cipher.RSA/NONE/NOPADDING", "RSA");
        put("Alg.Alias.Cipher.RSA/NONE/NoPadding", "RSA");
        put("Cipher.RSA/PKCSV1_5", "com.soltato.jcaos.jce.provider.JCAOSRSACipher$PKCS1v1_5Padding");
        put("Alg.Alias.Cipher.RSA/PKCS1", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/PKCSV1_5Padding", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/NONE/PKCSV1_5Padding", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/NONE/PKCSV1_5", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/NONE/PKCS1Padding", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/ECB/PKCSV1_5Padding", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/ECB/PKCSV1_5", "RSA/PKCSV1_5");
        put("Alg.Alias.Cipher.RSA/ECB/PKCS1Padding", "RSA/PKCSV1_5");
        // "RSA/OAEP" and its aliases use the SHA-1 OAEP class. The SHA-256 OAEP class is a
        // separate service, reached only through the names that mention SHA-256.
        put("Cipher.RSA/OAEP", "com.soltato.jcaos.jce.provider.JCAOSRSACipher$OAEPWithSHA1andMGF1Padding");
        put("Alg.Alias.Cipher.RSA/OAEPPadding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/NONE/OAEP", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/NONE/OAEPPadding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/NONE/OAEPWithSHA1andMGF1Padding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/NONE/OAEPWithSHA-1andMGF1Padding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/ECB/OAEP", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/ECB/OAEPPadding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/ECB/OAEPWithSHA1andMGF1Padding", "RSA/OAEP");
        put("Alg.Alias.Cipher.RSA/ECB/OAEPWithSHA-1andMGF1Padding", "RSA/OAEP");
        put("Cipher.RSA/SHA256WithRSAOAEPEncryption", "com.soltato.jcaos.jce.provider.JCAOSRSACipher$OAEPWithSHA256andMGF1Padding");
        put("Alg.Alias.Cipher.RSA/NONE/OAEPWithSHA256andMGF1Padding", "RSA/SHA256WithRSAOAEPEncryption");
        put("Alg.Alias.Cipher.RSA/NONE/OAEPWithSHA-256andMGF1Padding", "RSA/SHA256WithRSAOAEPEncryption");
        put("Alg.Alias.Cipher.RSA/ECB/OAEPWithSHA256andMGF1Padding", "RSA/SHA256WithRSAOAEPEncryption");
        put("Alg.Alias.Cipher.RSA/ECB/OAEPWithSHA-256andMGF1Padding", "RSA/SHA256WithRSAOAEPEncryption");
        // Key pair generation and key factories cover RSA, KCDSA1 and EC, with implementations in
        // the JDKKeyPairGenerator and JDKKeyFactory nested classes; "ECDSA" and "ecdsa" are
        // aliases of EC.
        put("KeyPairGenerator.RSA", "com.soltato.jcaos.jce.provider.JDKKeyPairGenerator$RSA");
        put("KeyPairGenerator.KCDSA1", "com.soltato.jcaos.jce.provider.JDKKeyPairGenerator$KCDSA");
        put("KeyPairGenerator.EC", "com.soltato.jcaos.jce.provider.JDKKeyPairGenerator$EC");
        put("Alg.Alias.KeyPairGenerator.KCDSA", "KCDSA1");
        put("Alg.Alias.KeyPairGenerator.kcdsa1", "KCDSA1");
        put("Alg.Alias.KeyPairGenerator.kcdsa", "KCDSA1");
        put("Alg.Alias.KeyPairGenerator.ECDSA", "EC");
        put("Alg.Alias.KeyPairGenerator.ecdsa", "EC");
        put("KeyFactory.RSA", "com.soltato.jcaos.jce.provider.JDKKeyFactory$RSA");
        put("KeyFactory.KCDSA1", "com.soltato.jcaos.jce.provider.JDKKeyFactory$KCDSA");
        put("KeyFactory.EC", "com.soltato.jcaos.jce.provider.JDKKeyFactory$EC");
        put("Alg.Alias.KeyFactory.KCDSA", "KCDSA1");
        put("Alg.Alias.KeyFactory.kcdsa1", "KCDSA1");
        put("Alg.Alias.KeyFactory.kcdsa", "KCDSA1");
        put("Alg.Alias.KeyFactory.ECDSA", "EC");
        put("Alg.Alias.KeyFactory.ecdsa", "EC");
        // SEED, DES, DESede, ARIA and AES all name the same IVAlgorithmParameters class. Each
        // getInstance call builds its own instance, so the shared class name does not mean shared
        // state.
        put("AlgorithmParameters.RC2", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$RC2AlgorithmParameters");
        put("AlgorithmParameters.SEED", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$IVAlgorithmParameters");
        put("AlgorithmParameters.DES", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$IVAlgorithmParameters");
        put("AlgorithmParameters.DESede", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$IVAlgorithmParameters");
        put("Alg.Alias.AlgorithmParameters.3DES", "DESede");
        put("Alg.Alias.AlgorithmParameters.DESEDE", "DESede");
        put("Alg.Alias.AlgorithmParameters.TripleDES", "DESede");
        put("AlgorithmParameters.ARIA", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$IVAlgorithmParameters");
        put("AlgorithmParameters.AES", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$IVAlgorithmParameters");
        put("AlgorithmParameters.KCDSA1", "com.soltato.jcaos.jce.provider.JCAOSAlgorithmParameters$KCDSA");
        put("Alg.Alias.AlgorithmParameters.KCDSA", "KCDSA1");
        put("Alg.Alias.AlgorithmParameters.kcdsa1", "KCDSA1");
        put("Alg.Alias.AlgorithmParameters.kcdsa", "KCDSA1");
    }

    /**
     * RSA signatures with PKCS#1-style names are registered for MD5, SHA1, SHA256, SHA384 and
     * SHA512, each with six spellings. For example, "SHA256withRSA" resolves to
     * SHA256WithRSAEncryption and then to JCAOSDigestSignature$SHA256WithRSAEncryption.
     */
    private void addSignatures() {
        put("Signature.MD5WithRSAEncryption", "com.soltato.jcaos.jce.provider.JCAOSDigestSignature$MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5WITHRSAENCRYPTION", "MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5withRSAEncryption", "MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5withRSAencryption", "MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5WITHRSA", "MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5withRSA", "MD5WithRSAEncryption");
        put("Alg.Alias.Signature.MD5WithRSA", "MD5WithRSAEncryption");
        put("Signature.SHA1WithRSAEncryption", "com.soltato.jcaos.jce.provider.JCAOSDigestSignature$SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1WITHRSAENCRYPTION", "SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1withRSAEncryption", "SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1withRSAencryption", "SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1WITHRSA", "SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1withRSA", "SHA1WithRSAEncryption");
        put("Alg.Alias.Signature.SHA1WithRSA", "SHA1WithRSAEncryption");
        put("Signature.SHA256WithRSAEncryption", "com.soltato.jcaos.jce.provider.JCAOSDigestSignature$SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256WITHRSAENCRYPTION", "SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256withRSAEncryption", "SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256withRSAencryption", "SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256WITHRSA", "SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256withRSA", "SHA256WithRSAEncryption");
        put("Alg.Alias.Signature.SHA256WithRSA", "SHA256WithRSAEncryption");
        put("Signature.SHA384WithRSAEncryption", "com.soltato.jcaos.jce.provider.JCAOSDigestSignature$SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384WITHRSAENCRYPTION", "SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384withRSAEncryption", "SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384withRSAencryption", "SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384WITHRSA", "SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384withRSA", "SHA384WithRSAEncryption");
        put("Alg.Alias.Signature.SHA384WithRSA", "SHA384WithRSAEncryption");
        put("Signature.SHA512WithRSAEncryption", "com.soltato.jcaos.jce.provider.JCAOSDigestSignature$SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512WITHRSAENCRYPTION", "SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512withRSAEncryption", "SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512withRSAencryption", "SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512WITHRSA", "SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512withRSA", "SHA512WithRSAEncryption");
        put("Alg.Alias.Signature.SHA512WithRSA", "SHA512WithRSAEncryption");
        // PSS signing has three services: the generic RSASSA-PSS class and two digest-specific
        // classes in JCAOSPSSSigner.
        put("Signature.RSASSA-PSS", "com.soltato.jcaos.jce.provider.JCAOSPSSSigner$PSSwithRSA");
        put("Alg.Alias.Signature.SHA1withRSAandMGF1", "RSASSA-PSS");
        put("Signature.SHA1withRSA/PSS", "com.soltato.jcaos.jce.provider.JCAOSPSSSigner$SHA1withRSA");
        put("Alg.Alias.Signature.SHA1withRSAandMGF1", "SHA1withRSA/PSS");
        put("Signature.SHA256withRSA/PSS", "com.soltato.jcaos.jce.provider.JCAOSPSSSigner$SHA256withRSA");
        put("Alg.Alias.Signature.SHA256withRSAandMGF1", "SHA256withRSA/PSS");
        // The plain KCDSA1 signature uses the stdKCDSA1 class. The HAS160WithKCDSA spellings are
        // aliases of it, not a separate class.
        put("Signature.KCDSA1", "com.soltato.jcaos.jce.provider.JCAOSKCDSASigner$stdKCDSA1");
        put("Alg.Alias.Signature.KCDSA", "KCDSA1");
        put("Alg.Alias.Signature.kcdsa1", "KCDSA1");
        put("Alg.Alias.Signature.kcdsa", "KCDSA1");
        put("Alg.Alias.Signature.HAS160WithKCDSA", "KCDSA1");
        put("Alg.Alias.Signature.HAS160withKCDSA", "KCDSA1");
        put("Alg.Alias.Signature.HAS160WITHKCDSA", "KCDSA1");
        // Digest-specific KCDSA signatures are separate classes for SHA1, SHA256 and SHA512, each
        // accepting names with or without the trailing "1".
        put("Signature.SHA1WithKCDSA1", "com.soltato.jcaos.jce.provider.JCAOSKCDSASigner$SHA1WithKCDSA1");
        put("Alg.Alias.Signature.SHA1WITHKCDSA1", "SHA1WithKCDSA1");
        put("Alg.Alias.Signature.SHA1withKCDSA1", "SHA1WithKCDSA1");
        put("Alg.Alias.Signature.SHA1WithKCDSA", "SHA1WithKCDSA1");
        put("Alg.Alias.Signature.SHA1WITHKCDSA", "SHA1WithKCDSA1");
        put("Alg.Alias.Signature.SHA1withKCDSA", "SHA1WithKCDSA1");
        put("Signature.SHA256WithKCDSA1", "com.soltato.jcaos.jce.provider.JCAOSKCDSASigner$SHA256WithKCDSA1");
        put("Alg.Alias.Signature.SHA256WITHKCDSA1", "SHA256WithKCDSA1");
        put("Alg.Alias.Signature.SHA256withKCDSA1", "SHA256WithKCDSA1");
        put("Alg.Alias.Signature.SHA256WithKCDSA", "SHA256WithKCDSA1");
        put("Alg.Alias.Signature.SHA256WITHKCDSA", "SHA256WithKCDSA1");
        put("Alg.Alias.Signature.SHA256withKCDSA", "SHA256WithKCDSA1");
        put("Signature.SHA512WithKCDSA1", "com.soltato.jcaos.jce.provider.JCAOSKCDSASigner$SHA512WithKCDSA1");
        put("Alg.Alias.Signature.SHA512WITHKCDSA1", "SHA512WithKCDSA1");
        put("Alg.Alias.Signature.SHA512withKCDSA1", "SHA512WithKCDSA1");
        put("Alg.Alias.Signature.SHA512WithKCDSA", "SHA512WithKCDSA1");
        put("Alg.Alias.Signature.SHA512WITHKCDSA", "SHA512WithKCDSA1");
        put("Alg.Alias.Signature.SHA512withKCDSA", "SHA512WithKCDSA1");
        // Within this method, ECDSA signing is registered only with SHA-256, under spellings
        // ending in either "ECDSA" or "EC".
        put("Signature.SHA256WithECDSA", "com.soltato.jcaos.jce.provider.JCAOSDSASigner$SHA256WithECDSA");
        put("Alg.Alias.Signature.SHA256WITHECDSA", "SHA256WithECDSA");
        put("Alg.Alias.Signature.SHA256withECDSA", "SHA256WithECDSA");
        put("Alg.Alias.Signature.SHA256WithEC", "SHA256WithECDSA");
        put("Alg.Alias.Signature.SHA256WITHEC", "SHA256WithECDSA");
        put("Alg.Alias.Signature.SHA256withEC", "SHA256WithECDSA");
    }

    /**
     * Provider inherits Serializable through Properties, and this fixed value keeps the stream
     * identifier from being derived from the class structure.
     */
    private static final long serialVersionUID = 7656346467228292013L;
    /**
     * Shared by every instance. The install methods set these fields, and the constructor reads
     * them; nothing here clears them, so every later construction adds the same pairs.
     */
    private static String m_keys[];
    private static String m_values[];


}
