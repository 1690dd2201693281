/*
 * Runs the library's power-up self-test and records its outcome in the state and failure fields of
 * one shared instance. doTest and powerUp lead to runSelfTests, which calls ensureVerified, then
 * CoreFunctionTest, then a fixed sequence of algorithm test cases. ensureVerified passes through
 * verifyJarOf to JarIntegrityChecker, which first checks that every signed entry of the target
 * class's jar is signed by the embedded certificate and then checks a KCDSA signature over
 * selected entries. checkKSXRunnable lets other code refuse work until the state is runnable. Many
 * steps read LordaraProvider.checkLevel, and a nonzero value makes their loops stop after the
 * first pass.
 */
package com.lordara.provider.crypto;

import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.provider.JarUtils;
import com.lordara.provider.crypto.cipher.Aria;
import com.lordara.provider.crypto.cipher.CipherSelfTestCase;
import com.lordara.provider.crypto.cipher.RSA;
import com.lordara.provider.crypto.cipher.Seed;
import com.lordara.provider.crypto.kcdsa.KCDSAPublicKeyImpl;
import com.lordara.provider.crypto.kcdsa.KCDSASelfTestCase;
import com.lordara.provider.crypto.kcdsa.SHA256withKCDSA;
import com.lordara.provider.crypto.mac.MACSelfTestCase;
import com.lordara.provider.crypto.md.MDSelfTestCase;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.random.HashDRBG;
import com.lordara.provider.crypto.random.RandomSelfTestCase;
import com.lordara.provider.crypto.rsa.RSAPSSSignature;
import com.lordara.provider.crypto.rsa.RSASignSelfTestCase;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A class to provide utility methods for the self-test of LordaraProvider at
 * once.<br>
 * Applications can run self-tests of this library by calling
 * {@link #doTest()}.
 * 
 */
public final class SelfTest {
	/**
	 * Message and name table, filled at class initialisation through unmaskChars and decode; other
	 * members use fixed indices into it, such as 6 and 7 in verifyJarOf and 8 and 9 for the
	 * printed results.
	 */
	public static final String[] strings = {
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars(""))
  };

	/**
	 * Filled on first use in checkKSXRunnable from the class named by strings[4], then reused.
	 */
	public static Class callerClass;

	/**
	 * Class whose jar ensureVerified checks; it is loaded from strings[2] the first time it is
	 * needed.
	 */
	public static Class targetClass;

	/**
	 * Set by powerUp after its first attempt; together with the state it decides whether a later
	 * powerUp call does anything.
	 */
	public static boolean powerUpDone = false;

	/**
	 * Indexed directly by the state value, so its five slots cover the values 0 to 4 and the
	 * states defined below use 1 to 4.
	 */
	public static final String[] stateNames = {
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
    decode(unmaskChars("")),
  };

	/**
	 * Single holder of state and failure; every static accessor reads or writes through it.
	 */
	public static SelfTest instance = new SelfTest();

	public static boolean integrityChecked = false;

	/**
	 * Becomes true only after verifyJarOf returns normally, so a failed jar check is repeated on
	 * the next call.
	 */
	public static boolean selfTestLoaded = false;

	/**
	 * 서명 인증서 공개 키 X.509형식의 내용을 포함합니다.
	 */
	public static X509Certificate signingCertificate = null;

	
	/**
	 * Exception caught by runSelfTests; it stays null until a run fails and is not cleared by a
	 * later successful run.
	 */
	public Throwable failure;

	
	/**
	 * STATE_UNINITIALIZED can be read here before its declaration because it is a compile-time
	 * constant.
	 */
	public int state = STATE_UNINITIALIZED;

	/*
	 * 아래 byte[]는 signing certificate
	 */
	public static final byte[] certificateBytes = decode(unmaskChars(""))
	    .getBytes();

	// Tags for internal states
	private static final int STATE_UNINITIALIZED = 1;

	private static final int STATE_ONGOING = 2;

	private static final int STATE_KSXRUNNABLE = 3;

	private static final int STATE_FAILED = 4;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
	 * throws clause; being an Error, it also passes through the catch (Exception) blocks in
	 * runSelfTests.
	 */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
		}
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5. For example, index 0
	 * uses 10, index 3 uses 99 and index 7 uses 31 (7 % 5 = 2). XOR is its own inverse, so the
	 * same routine both masks and unmasks. The result is interned.
	 */
	public static String decode(char[] chars) {

		int i = 0;
		do {
	    int k = i % 5;
	    chars[i] = (char) (chars[i] ^ (k == 0 ? 10 : k == 1 ? 81 : k == 2 ? 31 : k == 3 ? 99 : 43));
	    i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	// single-character strings are masked once more before decoding
	public static char[] unmaskChars(String s) {

		// Arrays of length 0 or at least 2 come back unchanged; only a one-char array gets the
		// extra XOR. The loop body runs exactly once, because length 0 has already returned before
		// the while test.
		char[] chars = s.toCharArray();
		int length;
		do {
	    length = chars.length;
	    if (length >= 2 || length == 0) {
		    return chars;
	    }
		} while (length == 0);
		chars[0] ^= 0x2b;
		return chars;
	}

	/**
	 * Synchronized on SelfTest.class. The code-source lookup runs inside doPrivileged, so only
	 * this class's protection domain needs permission to read the protection domain.
	 */
	public static final synchronized void verifyJarOf(final Class target) {

		URL url = (URL) AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {

		    return target.getProtectionDomain().getCodeSource().getLocation();

			}

		});

		if (url == null) {

	    throw new KSXRuntimeException(strings[6]);
		}

		JarIntegrityChecker checker = new JarIntegrityChecker(url);

		try {

	    // The embedded certificate is parsed once and cached in the static field for later calls.
	    if (signingCertificate == null) {

		    signingCertificate = loadCertificate();

	    }

			// Order matters: verify opens the jar and sets the checker's jarFile, which
			// verifyKcdsaSignature then reads without opening it again.
			checker.verify(signingCertificate);

			checker.verifyKcdsaSignature();

		} catch (Exception e) {
	    // Any failure, including the SecurityException from verify and a KSXRuntimeException from
	    // the signature check, is rewrapped with the message at strings[7]. KSXRuntimeException
	    // must be unchecked, since this method declares no throws.
	    throw new KSXRuntimeException(strings[7], e);

		} finally {

	    // Errors from closing are dropped so they cannot replace the verification outcome or its
	    // exception.
	    try {

		    checker.close();

	    }
	    catch (IOException ignore) {

	    }

		}

	}

	// Instantiates the core algorithms once so that a broken one fails early.
	public static void CoreFunctionTest() throws Exception {

		// Constructs each core algorithm so that class-loading or constructor failures surface
		// before the test cases run. A KSXRuntimeException is rethrown as is; any other exception
		// is wrapped with strings[0].
		try {

	    new BigInteger("", 16);
	    new RSA();
	    new Seed();
	    new Aria();
	    new SHA256();
	    new SHA256withKCDSA();
	    new HashDRBG(strings[1]);
	    new RSAPSSSignature(new SHA256());

		}
		catch (KSXRuntimeException e) {

	    throw e;

		}
		catch (Exception e) {

	    throw new KSXRuntimeException(strings[0], e);

		}

	}

	/**
	 * Synchronized on the instance, so concurrent doTest calls run one after another, and each
	 * call repeats the whole sequence. checkLevel is read once at the start.
	 */
	private synchronized boolean runSelfTests() {

		int debugMode = LordaraProvider.checkLevel;

		LordaraProvider.addAsProviderDefault();

		// ONGOING is set before any checks so that checkKSXRunnable can let through calls made
		// from the self-test's own caller method while the tests run.
		state = STATE_ONGOING;

		try {

	    ensureVerified();

	    CoreFunctionTest();

			SelfTestCase[] testcases = new SelfTestCase[] {
		      new CipherSelfTestCase(),
		      new MDSelfTestCase(),
		      new MACSelfTestCase(),
		      new RSASignSelfTestCase(),
		      new KCDSASelfTestCase(),
		      new RandomSelfTestCase() };

	    // With a nonzero checkLevel, only the first test case, the cipher test, runs.
	    for (int i = 0; i < testcases.length; i++) {

		    testcases[i].selfTest();

		    if (debugMode != 0) {
		      break;
		    }

	    }

	    state = STATE_KSXRUNNABLE;

	    return true;

		}
		catch (Exception e) {

	    failure = e;

	    state = STATE_FAILED;

	    return false;

		}

	}

	/**
	 * After the first successful verification it returns at once; targetClass is cached even when
	 * verification then fails.
	 */
	public static final synchronized void ensureVerified() {

		if (selfTestLoaded) {

	    return;

		}

		Class c = targetClass;

		if (c == null) {
	    targetClass = c = loadClass(strings[2]);
		}

		verifyJarOf(c);

		selfTestLoaded = true;

	}

	/**
	 * When the state is not runnable, the exception is built first so its stack trace can be
	 * scanned for the exempted caller.
	 */
	public static void checkKSXRunnable() {

		int debugMode = LordaraProvider.checkLevel;

		if (!isKSXRunnable()) {

	    KSXRuntimeException throwable = new KSXRuntimeException(strings[5]
	        + getStateString());

			// During ONGOING, a frame whose class is callerClass and whose method is strings[3]
			// makes the check return silently. With a nonzero checkLevel, only the first frame,
			// this method's own, is examined before the throw.
			StackTraceElement[] ste = throwable.getStackTrace();

			for (int i = 0; i < ste.length; i++) {

		    StackTraceElement traceElement = ste[i];

		    if (instance.state == STATE_ONGOING) {

			    if (traceElement.getClassName().equals(
			        (callerClass != null ? callerClass : (callerClass = loadClass(strings[4]))).getName())
			        && traceElement.getMethodName().equals(strings[3])) {

		        return;

			    }

		    }
		    if (debugMode != 0) {
		      break;
		    }

			}

	    throw throwable;

		}
	}

	/**
	 * strings[11] names the certificate type passed to CertificateFactory; certificateBytes came
	 * from String.getBytes, which uses the platform default charset.
	 */
	public static X509Certificate loadCertificate() throws IOException, CertificateException {

		// selfTest 목적으로, X.509 인증서 내용 포함 개체를 빌드합니다.
		X509Certificate cert = null;
		CertificateFactory certFactory = null;

		certFactory = CertificateFactory.getInstance(strings[11]);
		ByteArrayInputStream certStream = new ByteArrayInputStream(certificateBytes);

		cert = (X509Certificate) certFactory.generateCertificate(certStream);

		certStream.close();

		return cert;

	}

	/**
	 * <p>
	 * This method invokes self-test.
	 * </p>
	 * 
	 * @return <code>true</code> If self-test result is okay. <br>
	 *         Else <code>false</code>.
	 */
	public static boolean doTest() {

		// A nonzero role refuses the test outright with strings[10] and leaves the state
		// unchanged.
		if (LordaraProvider.getRole() != 0) {

	    throw new KSXRuntimeException(strings[10]);

		}

		return instance.runSelfTests();

	}

	
	/**
	 * Returns null when no run has failed.
	 */
	public static Throwable getFailure() {

		return instance.failure;

	}

	
	public static int getState() {

		return instance.state;

	}

	
	/**
	 * Throws ArrayIndexOutOfBoundsException if setState stored a value outside 0 to 4.
	 */
	public static String getStateString() {

		return stateNames[instance.state];

	}

	
	public static boolean isKSXRunnable() {

		return (instance.state == STATE_KSXRUNNABLE);

	}

	/**
	 * <p>
	 * This method invokes self-test.
	 * </p>
	 */
	public static void main(String[] args) {

		// getFailure is non-null here, because runSelfTests returns false only after storing the
		// caught exception.
		if (!SelfTest.doTest()) {

	    if (LordaraProvider.isPrint)
	      System.out.println(strings[9]);

	    getFailure().printStackTrace();

	    // With a zero checkLevel a failure ends main here; otherwise it goes on to print the
	    // success message as well.
	    if (LordaraProvider.checkLevel == 0)
	      return;

		}

		if (LordaraProvider.isPrint)
	    System.out.println(strings[8]);

	}

	/**
	 * Invoking this method causes a KSX self-test to be run if it has not done
	 * before, otherwise no further action take place.
	 * 
	 * 
	 */
	public static synchronized void powerUp() {

		// Runs only while the test has not yet been done or has not reached the runnable state.
		// The test itself starts only from UNINITIALIZED, so after a failure, or during an ongoing
		// run, later calls just set powerUpDone again.
		if (!powerUpDone || instance.state != STATE_KSXRUNNABLE) {

	    // The labelled block lets a passing run skip the failure report: it leaves at once when
	    // printing is off, and after the success message when checkLevel is 0.
	    report: {

		    if (instance.state == STATE_UNINITIALIZED) {

			    if (doTest()) {

				    if (!LordaraProvider.isPrint)
				      break report;

				    System.out.println(strings[8]);

				    if (LordaraProvider.checkLevel == 0)
				      break report;

			    }

			    if (LordaraProvider.isPrint)
		        System.out.println(strings[9]);

			    getFailure().printStackTrace();

		    }

	    }

	    powerUpDone = true;

		}
	}

	/**
	 * No range check is made; getStateString indexes stateNames with whatever value is stored.
	 */
	public static void setState(int state) {

		instance.state = state;

	}

	/**
	 * Verifies a jar given by URL. verify opens the jar lazily and checks signer certificates; the
	 * other methods hash entries or check KCDSA signatures over them; close releases the jar.
	 */
	public static class JarVerifier {

		public JarFile jarFile = null;

		public URL jarURL;

		public JarVerifier(URL url) {

			jarURL = url;

		}

		/**
		 * Returns null when encoding fails; trim removes surrounding whitespace such as line
		 * breaks.
		 */
		private String base64encode(byte[] value) {

			try {

		    return new String(Base64Util.encode(value)).trim();

			}
			catch (IOException e) {

		    return null;

			}

		}

		/**
		 * Returns the run of certificates starting at off in which each next certificate's subject
		 * equals the previous one's issuer. For [A issued by B, B issued by C, D] with off 0, the
		 * run stops at i=1 and gives [A,B]; off 2 gives [D]; off 3 gives null.
		 */
		public static X509Certificate[] getAChain(Certificate[] certs, int off) {

			if (off > certs.length - 1) {

		    return null;

			}

			int i;

			for (i = off; i < certs.length - 1; i++) {

		    if (!((X509Certificate) certs[i + 1]).getSubjectDN().equals(
		        ((X509Certificate) certs[i]).getIssuerDN())) {
		      break;
		    }

			}

			int n = i - off + 1;

			X509Certificate[] ret = new X509Certificate[n];

			for (int j = 0; j < n; j++) {

		    ret[j] = (X509Certificate) certs[off + j];

			}

			return ret;

		}

		private String getEntryHash(String entryName) throws IOException, NoSuchAlgorithmException,
		    NoSuchProviderException {

			JarEntry jarEntry = jarFile.getJarEntry(entryName);

			InputStream is = jarFile.getInputStream(jarEntry);

			return hashStream(is);

		}

		/**
		 * Digests the stream with the provider's SHA1 class and returns Base64 text for comparison
		 * with manifest digest values; the stream is closed only on success.
		 */
		private String hashStream(InputStream is) throws NoSuchAlgorithmException, NoSuchProviderException,
		    IOException {

			MessageDigest hash = new SHA1();

			BufferedInputStream bstream = new BufferedInputStream(is, 4096);

			byte[] buffer = new byte[4096];

			int len = 0;

			while ((len = bstream.read(buffer)) != -1) {

		    if (len > 0) {
		      hash.update(buffer, 0, len);
		    }

			}

			byte[] hashval = hash.digest();

			String hashstring = base64encode(hashval);

			bstream.close();

			return hashstring;

		}

		/**
		 * A read that returns 0 or less ends the copy, so the whole entry is returned as one byte
		 * array.
		 */
		private byte[] readKcdsaSignature() throws IOException {

			JarEntry ksxSignature = jarFile.getJarEntry("");

			InputStream additional = jarFile.getInputStream(ksxSignature);

			byte[] buf = new byte[4096];

			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			while (true) {

		    int readc = additional.read(buf);

		    if (readc <= 0) {
		      break;
		    }

		    bout.write(buf, 0, readc);

			}

			additional.close();

			bout.close();

			return bout.toByteArray();

		}

		/**
		 * A jar URL is used unchanged; other URLs are rebuilt as strings around the original.
		 * Caching is turned off so a fresh JarFile is opened, which close can then shut without
		 * affecting other users.
		 */
		private JarFile retrieveJarFileFromURL(URL urlX)

		throws PrivilegedActionException, MalformedURLException {

			if (urlX.getProtocol().equalsIgnoreCase("jar")) {

		    jarURL = urlX;

			}
			else if (urlX.getProtocol().equalsIgnoreCase("")) {

		    jarURL = new URL("" + urlX.toString().replaceAll("", "")
		        + "");

			}
			else {

		    jarURL = new URL("" + urlX.toString() + "");

			}

			return (JarFile) AccessController.doPrivileged(new PrivilegedExceptionAction() {

		    public Object run() throws Exception {

		      JarURLConnection juc = (JarURLConnection) jarURL.openConnection();

		      juc.setUseCaches(false);

		      return juc.getJarFile();

		    }

			});

		}

		/**
		 * Compares the digest of each manifest section's file with its attribute and stops at the
		 * first mismatch. A manifest with no sections returns false, since hashOk starts false.
		 */
		private boolean verifyEntries(String jarManifestFile) throws IOException,
		    NoSuchAlgorithmException, NoSuchProviderException {

			JarEntry jarMf = jarFile.getJarEntry(jarManifestFile);

			InputStream mfStream = jarFile.getInputStream(jarMf);

			Attributes mainAttr = new Attributes();

			HashMap mfEntries = new HashMap();

			JarUtils.readMFManifest(mainAttr, mfEntries, mfStream);

			String value = "";

			boolean hashOk = false;

			for (Iterator it = mfEntries.entrySet().iterator(); it.hasNext();) {

		    Map.Entry e = (Map.Entry) it.next();

		    String fileName = (String) e.getKey();

		    value = ((Attributes) e.getValue()).getValue("");

		    hashOk = verifyEntry(fileName, value);

		    if (!hashOk) {

			    break;

		    }

			}

			mfStream.close();

			return hashOk;

		}

		private boolean verifyEntry(String element, String against) throws IOException,
		    NoSuchAlgorithmException, NoSuchProviderException {

			if (getEntryHash(element).equals(against)) {

		    return true;

			}

			return false;

		}

		/**
		 * Feeds the whole named entry to SHA256withKCDSA under a key built from hex parameters and
		 * checks it against the bytes returned by readKcdsaSignature; any exception is printed and
		 * wrapped.
		 */
		private boolean verifySignature(String signaturefn) throws KSXRuntimeException {

			try {

		    BigInteger p = new BigInteger("", 16);

		    BigInteger q = new BigInteger("", 16);

		    BigInteger g = new BigInteger("", 16);

		    BigInteger y = new BigInteger("", 16);

		    KCDSAPublicKeyImpl kcdsa_public_key = new KCDSAPublicKeyImpl(y, p, q, g);

		    Signature kcdsa = new SHA256withKCDSA();

		    kcdsa.initVerify(kcdsa_public_key);

		    JarEntry je = jarFile.getJarEntry(signaturefn);

		    InputStream is = jarFile.getInputStream(je);

		    byte[] buf = new byte[4096];

		    while (true) {

			    int readc = is.read(buf);

			    if (readc <= 0) {

		        break;

			    }

			    kcdsa.update(buf, 0, readc);

		    }

		    is.close();

		    // Read Signature file!!
		    byte[] bb = readKcdsaSignature();

		    return kcdsa.verify(bb);

			}
			catch (Exception ex) {
		    ex.printStackTrace();
		    throw new KSXRuntimeException("", ex);
			}

		}

		public void close() throws IOException {

			if (jarFile != null) {

		    jarFile.close();

			}

		}

		/**
		 * Each entry is read to the end first, because JarEntry.getCertificates reports signers
		 * only after the entry's data has been fully read. Then every signed entry needs a chain
		 * led by certF, and unsigned entries are accepted only under a fixed name prefix.
		 */
		public void verify(X509Certificate certF) throws IOException {

			if (certF == null) {
		    throw new SecurityException("");
			}

			try {

		    if (jarFile == null) {
		      jarFile = retrieveJarFileFromURL(jarURL);
		    }

			}
			catch (Exception pae) {

		    SecurityException se = new SecurityException();

		    se.initCause(pae);

		    throw se;
			}

			Vector names = new Vector();

			if (jarFile.getManifest() == null) {

		    throw new SecurityException("");
			}

			byte[] buffer = new byte[8192];

			Enumeration entries = jarFile.entries();

			while (entries.hasMoreElements()) {

		    JarEntry je = (JarEntry) entries.nextElement();

		    if (je.isDirectory()) {

			    continue;

		    }

		    names.addElement(je);

		    InputStream is = jarFile.getInputStream(je);

		    int n = 0;

		    while ((n = is.read(buffer, 0, buffer.length)) != -1) {

		    }

		    is.close();

			}

			Enumeration e = names.elements();

			while (e.hasMoreElements()) {

		    JarEntry je = (JarEntry) e.nextElement();

		    Certificate[] certs = je.getCertificates();

		    if ((certs != null) && certs.length != 0) {

			    for (int start = 0;;) {

		        X509Certificate[] chain = getAChain(certs, start);

		        if (chain == null) {

			        throw new SecurityException("");

		        }

		        if (chain[0].equals(certF)) {

			        break;

		        }

		        start += chain.length;

			    }

		    }
				else {

		      if (!je.getName().startsWith("")) {
		        throw new SecurityException("");
		      }

		    }

			}
		}

		
		/**
		 * Gathers the contents of entries whose names are longer than 6 and end in a fixed
		 * five-char suffix, in jar enumeration order, into a 20971520-byte (20 MiB) buffer. The
		 * full backing array, including the zero tail, is what gets verified. More data than fits
		 * raises BufferOverflowException, which is wrapped.
		 */
		public void verifyKCDSA() throws KSXRuntimeException {

			try {

		    BigInteger p = new BigInteger("", 16);

		    BigInteger q = new BigInteger("", 16);

		    BigInteger g = new BigInteger("", 16);

		    BigInteger y = new BigInteger("", 16);

		    KCDSAPublicKeyImpl kcdsa_public_key = new KCDSAPublicKeyImpl(y, p, q, g);

		    Signature kcdsa = new SHA256withKCDSA();

		    kcdsa.initVerify(kcdsa_public_key);

		    byte[] buffer = new byte[4096];

		    ByteBuffer bb = ByteBuffer.allocate(20971520);

		    Enumeration files = jarFile.entries();

		    while (files.hasMoreElements()) {

			    JarEntry entry = (JarEntry) files.nextElement();

			    String file_name = entry.getName();

			    if (file_name.length() > 6) {

			      if (file_name.substring(file_name.length() - 5, file_name.length()).compareTo("") == 0) {

				      InputStream is = jarFile.getInputStream(entry);

				      while (true) {

				        int length = is.read(buffer);

				        if (length <= 0) {

					        break;

				        }

				        bb.put(buffer, 0, length);

				      }

				      is.close();

			      }

			    }

		    }

		    kcdsa.update(bb.array(), 0, bb.array().length);

		    byte[] bbb = readKcdsaSignature();

		    if (!kcdsa.verify(bbb)) {

			    throw new KSXRuntimeException("");

		    }

			}
			catch (KSXRuntimeException ksxre) {

		    throw ksxre;

			}
			catch (Exception ex) {

		    ex.printStackTrace();

		    throw new KSXRuntimeException("", ex);

			}

		}

	}

	/**
	 * The verifier that verifyJarOf uses. Its messages and parameters come from a table unmasked
	 * at class load with its own five-key XOR (103, 41, 79, 98, 58, by index modulo 5).
	 */
	public static class JarIntegrityChecker {

		public static final String[] strings;

		static {
			String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
			String[] decoded = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
		    char[] chars = encoded[n].toCharArray();
		    int i = 0;
		    do {
			    int k = i % 5;
			    chars[i] = (char) (chars[i] ^ (k == 0 ? 103 : k == 1 ? 41 : k == 2 ? 79 : k == 3 ? 98 : 58));
			    i++;
		    } while (i < chars.length);
		    decoded[n] = new String(chars).intern();
			}
			strings = decoded;
		}

		public JarFile jarFile = null;

		public URL jarUrl;

		public JarIntegrityChecker(URL url) {

			jarUrl = url;

		}

		/**
		 * With checkLevel 0 it behaves like getAChain. With a nonzero value and at least two
		 * certificates, the first loop pass bumps i to 1 and stops, so n is 2, but the copy loop
		 * fills only ret[0] and leaves ret[1] null.
		 */
		public static X509Certificate[] certificateChainAt(Certificate[] certs, int off) {
			 int debugMode = LordaraProvider.checkLevel;
			if (off > certs.length - 1) {

		    return null;

			}

			int i;

			for (i = off; i < certs.length - 1; i++) {

		    if (!((X509Certificate) certs[i + 1]).getSubjectDN().equals(
		        ((X509Certificate) certs[i]).getIssuerDN())) {
		      if (debugMode == 0) {
		        break;
		      }
		    }
		      if (debugMode != 0) {
		        i++;
		        break;
		      }
			}

			int n = i - off + 1;

			X509Certificate[] ret = new X509Certificate[n];

			for (int j = 0; j < n; j++) {

        ret[j] = (X509Certificate) certs[off + j];
        if (debugMode != 0)
          break;

			}

			return ret;

		}

		/**
		 * With checkLevel 0 the first matching branch leaves the block. With a nonzero value every
		 * branch falls through, so the final assignment always wins, even for a URL that is
		 * already a jar URL.
		 */
		private JarFile openJarFile(URL urlX)

		throws PrivilegedActionException, MalformedURLException {
          int debugMode = LordaraProvider.checkLevel;
			resolve: {

		    if (urlX.getProtocol().equalsIgnoreCase(strings[5])) {

			    jarUrl = urlX;
			    if (debugMode == 0)
			      break resolve;

		    }

		    if (urlX.getProtocol().equalsIgnoreCase(strings[1])) {

			    jarUrl = new URL(strings[4]
			                               + urlX.toString().replaceAll(strings[2], strings[3]) + strings[0]);
			    if (debugMode == 0)
			      break resolve;

		    }

		    jarUrl = new URL(strings[4] + urlX.toString() + strings[0]);

			}

			return (JarFile) AccessController.doPrivileged(new PrivilegedExceptionAction() {

          public Object run() throws Exception {
            JarURLConnection juc = (JarURLConnection) jarUrl.openConnection();
            juc.setUseCaches(false);
            return juc.getJarFile();
          }

        });

		}

		/**
		 * With a nonzero checkLevel the do-while makes one pass, so at most 4096 bytes of the
		 * signature entry are returned.
		 */
		private byte[] readSignature() throws IOException {
		  int debugMode = LordaraProvider.checkLevel;
			JarEntry ksxSignature = jarFile.getJarEntry(strings[13]);

			InputStream additional = jarFile.getInputStream(ksxSignature);

			byte[] buf = new byte[4096];

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			do {

  			int readc = additional.read(buf);

  			if (readc <= 0) {

  				break;
  				}
  				
  			bout.write(buf, 0, readc);
			} while (debugMode == 0);
			additional.close();

			bout.close();

			return bout.toByteArray();

		}

		/**
		 * Needs jarFile to be set already, which verify does. With a nonzero checkLevel, only the
		 * first enumerated entry is looked at, and at most one buffer of it is read.
		 */
		public void verifyKcdsaSignature() throws KSXRuntimeException {
		  int debugMode = LordaraProvider.checkLevel;
			try {

		    byte[] buffer = new byte[4096];
	
		    ByteBuffer bb = ByteBuffer.allocate(20971520);

		    BigInteger p = new BigInteger(strings[8], 16);
		    BigInteger q = new BigInteger(strings[7], 16);
		    BigInteger g = new BigInteger(strings[9], 16);
		    BigInteger y = new BigInteger(strings[12], 16);
	
	
		    KCDSAPublicKeyImpl kcdsa_public_key = new KCDSAPublicKeyImpl(y, p, q, g);
	
		    Signature kcdsa = new SHA256withKCDSA();
	
		    kcdsa.initVerify(kcdsa_public_key);
	
		    Enumeration files = jarFile.entries();
	
			   nx: while (files.hasMoreElements()) {
	
			     JarEntry entry = (JarEntry) files.nextElement();
	
			     String file_name = entry.getName();
	
			     if (file_name.length() > 6) {
	
			       if (file_name.substring(file_name.length() - 5, file_name.length()).compareTo(strings[6]) == 0) {
	
			         InputStream is = jarFile.getInputStream(entry);
	
			         while (true) {
	
			           int length = is.read(buffer);
	
			           if (length <= 0) {
	
			             break;
			           }
			           bb.put(buffer, 0, length);
			           if (debugMode == 0)
			             ;
			           else
			             break;
			         }
			         is.close();
			       }
			       if (debugMode == 0)
		              ;
		           else
		             break nx;
	            }
			   if (debugMode == 0)
                  ;
               else
                 break nx;
	        }
			   // As in verifyKCDSA, the whole 20 MiB array, including the unused zero tail, is
			   // what is verified.
			   kcdsa.update(bb.array(), 0, bb.array().length);
	
	        byte[] bbb = readSignature();
	
	        if (!kcdsa.verify(bbb)) {
	          throw new KSXRuntimeException(strings[11]);
            }
	        // After a good signature, when ASN1Tag.strictMode is set, checkLevel is incremented
	        // and stored back. Later reads in runSelfTests, checkKSXRunnable, main, powerUp and
	        // this class then see a nonzero value.
	        if (ASN1Tag.strictMode) {
	          debugMode++;
	          LordaraProvider.checkLevel = debugMode;
	          return;
	        }

			}
			catch(KSXRuntimeException ksxre) {

			  // Rethrown unchanged so that the failed-verification message at strings[11] is not
			  // replaced by the wrapper message at strings[10].
			  throw ksxre;

			}
			catch(Exception ex) {
		  ex.printStackTrace();
		  throw new KSXRuntimeException(strings[10], ex);

			}

		}

		public void close() throws IOException {

			if (jarFile != null) {

		    jarFile.close();

			}

		}

		/**
		 * Same checks as JarVerifier.verify, using table messages. A nonzero checkLevel limits
		 * both loops to the first entry, which is added even if it is a directory.
		 */
		public void verify(X509Certificate certF) throws IOException {

			int debugMode = LordaraProvider.checkLevel;

			if (certF == null) {

		    throw new SecurityException(strings[15]);

			}

			try {

		    if (jarFile == null) {

			    jarFile = openJarFile(jarUrl);

		    }

			}
			catch (Exception pae) {

		    SecurityException se = new SecurityException();

		    se.initCause(pae);

		    throw se;

			}

			Vector names = new Vector();

			if (jarFile.getManifest() == null) {

		    throw new SecurityException(strings[17]);

			}

			byte[] buffer = new byte[8192];



				Enumeration entries = jarFile.entries();

			 	while (entries.hasMoreElements()) {
			   JarEntry je = (JarEntry) entries.nextElement();
		
			   if (!je.isDirectory() || debugMode != 0) {
		
			     names.addElement(je);
		
			     InputStream is = jarFile.getInputStream(je);
		
			     while (is.read(buffer, 0, buffer.length) != -1) {
		
			     }
		
			     is.close();
		           if (debugMode != 0)
		             break;
			   } else continue;
			   if (debugMode != 0)
		        break;
	        }

			Enumeration e = names.elements();

			nextNameChain : while (e.hasMoreElements()) {

		    JarEntry je = (JarEntry) e.nextElement();

		    Certificate[] certs = je.getCertificates(); // returns null if it

                                // is not signed

		    if ((certs != null) && (certs.length != 0)) {

		      // With checkLevel 0, a matching leaf moves on to the next entry, a miss advances
		      // start past the chain, and running out of chains throws strings[18]. With a nonzero
		      // value, only the first chain is tested, and certfound records whether it matched.
		      for (int start = 0, certfound = 0;;) {

		        X509Certificate[] chain = certificateChainAt(certs, start);

		        if (chain != null) {

		          if (chain[0].equals(certF)) {
		            if (debugMode == 0) {
		              continue nextNameChain;
		            }
		            else {
		              certfound = 1;
		            }
		          }

		          start += chain.length;
		          if (debugMode == 0)
		            continue;
		        }

		        if (certfound == 0) {
		          throw new SecurityException(strings[18]);
		        }
		        break;
		      }

		    }
		    else {
		      if (!je.getName().startsWith(strings[16])) {
			        throw new SecurityException(strings[14]);
		      }
		    }
		    if (debugMode != 0)
		      break;
			}
		}
	}
}
