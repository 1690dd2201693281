/*
 * Builds a java.security.Provider whose static initializer first fills a shared string table by
 * XORing character arrays with a repeating five-character key, then sets the provider name,
 * version and description, and reads a system property to decide whether to print diagnostics.
 * Each constructor passes those static values to the Provider superclass and then may fill the
 * provider's property map from the table, with either the smaller set in registerDefaultEntries or
 * the larger one in registerEntries. registerAliases expands one name pair into a family of
 * derived keys. On the self-test paths, SelfTest.powerUp must run before isKSXRunnable is checked,
 * and a failed check leaves the provider empty. The static install methods and changeMode put
 * instances into the Security registry, while the static mode, role and checkLevel fields are
 * shared by every instance and read by the helpers.
 */
package com.lordara.provider.crypto;

import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.KSXRuntimeException;

import java.io.PrintStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

/**
 * 본 클래스는 Krypton을 사용할 수 있는 Provider의 역할을 한다. Krypton의 알고리즘 구현들을 Provider에 등록한다.
 * application level에서 Krypton provider를 다음과 같이 추가하여 쓸 수 있다.<br>
 * 
 * <pre>
 * Security.addProvider(new LordaraProvider());
 * </pre>
 */
public final class LordaraProvider extends java.security.Provider
{
	/**
	 * {@link #setRole(int)}과 {@link #getRole()}에 쓰이는 역할 값이다.
	 */
	public final static int ADMIN = 0;
	public final static int USER = 1;

	/**
	 * Current role. It starts at 0, which equals ADMIN, until setRole changes it, and being static
	 * it is shared by all instances.
	 */
	public static int role;
	/** {@link #checkKSXRandom(SecureRandom)}에서 비교할 난수생성기 provider 클래스 */
	public static Class ksxRandomClass;

	/**
	 * Shared switch that changes the flow of the two-argument constructor, setRole, printMode and
	 * registerDefaultEntries. At its default of 0, each of those takes the early return or skip at
	 * the point where it is tested.
	 */
	public static int checkLevel = 0;

	/**
	 * Table filled once by the static initializer. The messages, property keys and values used
	 * below are read from it by index, so reordering the initializer changes what every index
	 * means. The highest index read in this class is 352.
	 */
	public final static String strings[];

	/**
	 * Provider name passed to the superclass, and the key that addAsProvider(boolean, boolean) and
	 * changeMode use to remove an installed copy before re-adding one.
	 */
	public static String NAME;
	public static String VERSION;
	/** java.security.Provider.info */
	public static String info;

	/**
	 * Numeric version given to the superclass and appended to info, fullInfo, the banner and
	 * getKryptonVersion. StringBuffer.append(double) renders 4.1 as "4.1".
	 */
	public static double VERSION_DOUBLE;

	/**
	 * Shared flag returned by isProvenMode. The two-argument constructor and changeMode overwrite
	 * it, and addAsProvider() sets it back to true, so the most recent of these calls decides it
	 * for every caller.
	 */
	public static boolean provenMode = true;
	/**
	 * Gates all console output in this class. Within the class it is set only by the static
	 * initializer, from a system property, and it stays false when the property matches neither
	 * recognised value.
	 */
	public static boolean isPrint = false;

	/**
	 * Extended banner built alongside info. Only the resource check in the static initializer
	 * prints it, to both standard output and standard error.
	 */
	public static String fullInfo;

	/**
	 * 본 생성자는 {@link java.security.Provider#Provider(String, double, String)}
	 * 를 호출하고, self-test module을 powerup한다. 성공적으로 수행된다면 Krypton provider
	 * 가 제공하는 기본 알고리즘들을 등록한다.
	 */
	public LordaraProvider()
	{
		// The static fields are already set at this point, because the static initializer runs
		// before any constructor.
		super(NAME, VERSION_DOUBLE, info);

		// powerUp has to run before isKSXRunnable is asked. If the self-test does not report
		// runnable, the provider is still a valid Provider but holds no algorithm entries.
		SelfTest.powerUp();

		if (SelfTest.isKSXRunnable())
		{
			registerDefaultEntries();
		}
	}

	/**
	 * 본 생성자는 {@link java.security.Provider#Provider(String, double, String)}
	 * 를 호출하고, 매개변수에 따라 self-test 수행 여부와 proven mode를 정해 알고리즘들을 등록한다.
	 */
	public LordaraProvider(boolean runSelfTest, boolean provenMode)
	{
		super(NAME, VERSION_DOUBLE, info);
		// The level is read once, so every check below sees the same value.
		int level = checkLevel;

		// Writes the shared static flag before any registration, so isProvenMode reflects this
		// argument even when nothing ends up registered.
		LordaraProvider.provenMode = provenMode;

		// The three guarded blocks cover the flag pairs (true, true), (true, false) and (false,
		// false). These conditions exclude one another, so at most one block runs, and the pair
		// (false, true) registers nothing.
		if (runSelfTest && provenMode)
		{
			SelfTest.powerUp();

			if (!SelfTest.isKSXRunnable())
			{
				// A failed self-test ends construction with an empty provider.
				return;
			}

			// Proven mode with a passed self-test gets only the default subset.
			registerDefaultEntries();

			if (level == 0)
			{
				return;
			}
		}

		if (runSelfTest && !provenMode)
		{
			SelfTest.powerUp();

			if (!SelfTest.isKSXRunnable())
			{
				return;
			}

			// Non-proven mode with a passed self-test gets the full table from registerEntries.
			registerEntries();

			if (level == 0)
			{
				return;
			}
		}

		if (!runSelfTest && !provenMode)
		{
			// Without a self-test, the SelfTest state is still set to 3 before the full table is
			// registered.
			SelfTest.setState(3);
			registerEntries();
		}
	}

	/**
	 * self-test 없이 모든 알고리즘들을 등록한다.
	 */
	public LordaraProvider(boolean paramBool)
	{
		super(NAME, VERSION_DOUBLE, info);
		// Registers the full table directly, with no SelfTest call of any kind, so the result does
		// not depend on self-test state.
		registerEntries();
	}

	/**
	 * Security.addProvider를 이용해 Krypton을 JCE Provider로 등록한다.
	 */
	public static void addAsProvider()
	{
		// Forces the shared flag back to true before constructing, so an earlier changeMode or
		// two-argument constructor does not leave it false. Security.addProvider returns -1 and
		// changes nothing if a provider with the same name is already installed, so a repeated
		// call does not alter the registry.
		LordaraProvider.provenMode = true;
		Security.addProvider(new LordaraProvider());
	}

	/**
	 * {@link Class#forName(String)}으로 클래스를 찾는다. 찾을 수 없으면 {@link NoClassDefFoundError}를 발생시킨다.
	 * 
	 * @param className
	 *            찾을 클래스 이름
	 * @return 찾은 클래스
	 */
	public static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException o)
		{
			// Wrapping the checked ClassNotFoundException in an Error lets callers such as
			// checkKSXRandom use this inside an expression without a throws clause. The original
			// exception is kept as the cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(o);
		}
	}

	/**
	 * 다섯 글자 키를 반복하여 XOR한 문자열을 복원한다.
	 */
	public static String xorDecode(char[] chars)
	{
		int length = chars.length;
		int i = 0;
		do
		{
			int mod = i % 5;
			// The key repeats every five positions: index 0 uses '\177', 1 uses '@', 2 uses
			// '\025', 3 uses ';' and 4 uses '*'. For example, index 7 gives 7 % 5 = 2 and is XORed
			// with '\025'. Because XOR is its own inverse, applying the same pass twice restores
			// the input.
			char key = mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? '*' : ';' : '\025' : '@' : '\177';
			// Modifies the given array in place. toXorChars supplies a fresh array from
			// toCharArray, so the source String is untouched.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (length > i);

		// Interning returns the pooled canonical instance, so equal results share one String
		// object.
		return new String(chars).intern();
	}

	/**
	 * 두 글자 미만의 문자열은 첫 글자를 먼저 XOR한다.
	 */
	public static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		int length;
		// The body effectively runs once. Lengths of 0 or of at least 2 return the array
		// unchanged, and only a one-character array leaves the loop.
		do
		{
			length = chars.length;
			if (length >= 2 || length == 0)
			{
				return chars;
			}
		}
		while (length == 0);

		// A one-character array gets this extra XOR with '*' first, and xorDecode then applies its
		// index-0 key, so a single character goes through two XORs.
		chars[0] ^= '*';
		return chars;
	}

	static
	{
		// Built before anything else in this block, because every later step here and every method
		// below reads from it by index.
		strings = new String[] {
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),

			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
		};

		NAME = xorDecode(toXorChars(""));
		VERSION = xorDecode(toXorChars(""));
		// Assigned before info and fullInfo are built, because both embed this number.
		VERSION_DOUBLE = 4.1D;
		// This is the description the Provider constructor receives: a decoded prefix, the version
		// number and a decoded suffix.
		info = new StringBuffer().append(xorDecode(toXorChars(""))).append(VERSION_DOUBLE).append(xorDecode(toXorChars(""))).toString();
		fullInfo = new StringBuffer().append(xorDecode(toXorChars(""))).append(VERSION_DOUBLE).append(xorDecode(toXorChars(""))).toString();

		provenMode = true;

		// Reset first so that any property value other than the two recognised ones leaves
		// printing off.
		isPrint = false;
		// 시스템 속성 값에 따라 콘솔 출력 여부를 정한다.
		String property = System.getProperty(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
		// getProperty is given a default, so property is not null here. Both comparisons ignore
		// case.
		if (property.equalsIgnoreCase(xorDecode(toXorChars(""))))
		{
			isPrint = true;
		}

		else if (property.equalsIgnoreCase(xorDecode(toXorChars(""))))
		{

			isPrint = false;

		}

		if (isPrint)
		{
			// Prints the version banner once per class load when printing is enabled.
			System.out.println(new StringBuffer().append(xorDecode(toXorChars(""))).append(VERSION_DOUBLE).append(xorDecode(toXorChars("")))
					.toString());
		}

		// Looks up a resource through java.lang.Object's Class. A null result means the resource
		// was not found, and the remaining output is skipped.
		URL url = new Object().getClass().getResource(xorDecode(toXorChars("")));
		if (url != null)
		{
			String s = url.toString();
			// Lowercased so the indexOf check below matches regardless of letter case in the URL.
			s = s.toLowerCase();
			if (isPrint)
			{
				System.out.println(new StringBuffer().append(xorDecode(toXorChars(""))).append(s).toString());
			}

			// fullInfo goes to both streams only when the URL contains the decoded marker and
			// printing is on.
			if (s.indexOf(xorDecode(toXorChars(""))) >= 0 && isPrint)
			{
				System.out.println(fullInfo);
				System.err.println(fullInfo);
			}
		}
	}

	/**
	 * {@link Security#removeProvider(String)}를 이용해 설치된 provider를 지우고 다시 설치한다.
	 */
	public static void addAsProvider(boolean runSelfTest, boolean provenMode)
	{
		// Removing by NAME first is what lets a new configuration replace an installed one,
		// because addProvider alone would return -1 and keep the old instance. removeProvider does
		// nothing when no provider by that name is installed, and the new instance is appended at
		// the end of the preference order.
		Security.removeProvider(NAME);
		Security.addProvider(new LordaraProvider(runSelfTest, provenMode));
	}

	/**
	 * self-test 없이 모든 알고리즘을 등록한 Krypton을 JCE Provider로 추가한다.
	 */
	public static void addAsProviderDefault()
	{
		// Uses the one-argument constructor, so the full table is registered with no self-test.
		// Like addAsProvider(), this changes nothing if a provider with this name is already
		// installed.
		Security.addProvider(new LordaraProvider(true));
	}

	/**
	 * Switches the shared flag to non-proven and reinstalls the provider with runSelfTest true and
	 * provenMode false. That reruns the self-test and, if it passes, registers the full table from
	 * registerEntries.
	 */
	public static void changeMode()
	{
		LordaraProvider.provenMode = false;
		if (isPrint)
		{
			System.out.println(strings[352]);
		}
		// The removal is required, because addProvider ignores a name that is already installed.
		Security.removeProvider(NAME);
		Security.addProvider(new LordaraProvider(true, false));
	}

	/**
	 * 난수생성기의 provider 클래스가 Krypton의 것인지 검사한다. 아니거나 random이 null이면
	 * {@link KSXRuntimeException}을 발생시킨다.
	 * 
	 * @param random
	 *            검사할 난수생성기
	 */
	public static void checkKSXRandom(SecureRandom random)
	{
		// Null is rejected before getProvider is called. The provider's class must be exactly the
		// one named by strings[32]; the comparison is by identity, so a subclass does not pass.
		// That class is loaded on first use and cached in ksxRandomClass, and if it cannot be
		// found, classForName throws NoClassDefFoundError rather than KSXRuntimeException.
		if ((random == null)
				|| (random.getProvider().getClass() != (ksxRandomClass == null ? (ksxRandomClass = classForName(strings[32]))
						: ksxRandomClass)))
		{
			throw new KSXRuntimeException(strings[31]);
		}
	}

	/**
	 * Resolves an implementation from the given provider's properties in two steps. It first tries
	 * a direct key built from serviceName and algName; if that is missing, it reads an alias key
	 * with the strings[346] prefix and recurses with that value as the algorithm name. For
	 * example, if the direct key for X is absent but the alias key for X maps to Y, the call
	 * repeats with Y and instantiates the class stored under Y's key. The class is created through
	 * its public no-argument constructor.
	 */
	public static final Object getImplementation(String algName, String serviceName, java.security.Provider provider) throws NoSuchAlgorithmException
	{
		String className = provider.getProperty(new StringBuffer().append(serviceName).append("").append(algName).toString());

		if (className == null)
		{
			String alias = provider.getProperty(new StringBuffer().append(strings[346]).append(serviceName).append("").append(algName)
					.toString());
			if (alias == null)
			{
				throw new NoSuchAlgorithmException(new StringBuffer().append(strings[345]).append(serviceName).append("").append(algName)
						.toString());
			}
			else
			{
				return getImplementation(alias, serviceName, provider);
			}
		}

		try
		{
			return Class.forName(className).newInstance();
		}
		catch (Exception e)
		{
			// The stack trace goes to standard error, and the new NoSuchAlgorithmException then
			// carries only a message naming the service, algorithm and class, without the cause
			// attached.
			e.printStackTrace();
			throw new NoSuchAlgorithmException(new StringBuffer().append(strings[344]).append(serviceName).append("").append(algName).append(strings[343]).append(className).toString());
		}
	}

	/**
	 * 현재 사용중인 KryptonProvider의 version을 반환한다.
	 * 
	 * @return Krypton version
	 */
	public static String getKryptonVersion()
	{
		// Returns the strings[349] prefix followed by the version, so with VERSION_DOUBLE at 4.1
		// the result is that prefix followed by "4.1".
		return new StringBuffer().append(strings[349]).append(VERSION_DOUBLE).toString();
	}

	public static int getRole()
	{
		return role;
	}

	public static boolean isProvenMode()
	{
		return provenMode;
	}

	/**
	 * 출력이 켜져 있으면 version 정보를 출력한다.
	 */
	public static void main(String[] args)
	{
		// When printing is off, running this class as a program prints nothing at all.
		if (isPrint)
		{
			PrintStream o = System.out;

			o.println(strings[348]);
			o.println(getKryptonVersion());
		}
	}

	/**
	 * Krypton이 provenMode인지 출력한다.
	 */
	public static void printMode()
	{
		// In proven mode, strings[351] is printed, and with checkLevel 0 nothing else follows.
		// Outside proven mode, strings[350] is printed. Both messages require isPrint.
		if (provenMode)
		{
			if (!isPrint)
			{
				return;
			}
			System.out.println(strings[351]);
			if (checkLevel == 0)
			{
				return;
			}
		}

		if (isPrint)
		{
			System.out.println(strings[350]);
		}
	}

	/**
	 * 사용자의 역할을 지정한다.
	 * 
	 * @param roleA
	 *            지정할 역할
	 */
	public static void setRole(int roleA)
	{
		// Only USER (1) and ADMIN (0) are accepted. Any other value, for example 2, skips the
		// assignment and reaches the throw. With checkLevel 0, a valid value returns before the
		// throw.
		if ((roleA == USER) || (roleA == ADMIN))
		{
			role = roleA;
			if (checkLevel == 0)
			{
				return;
			}
		}
		throw new KSXRuntimeException(strings[347]);
	}

	/**
	 * self-test를 통과했을 때 쓰는 기본 알고리즘 항목들을 등록한다.
	 */
	public void registerDefaultEntries()
	{
		int level = checkLevel;

		// Each registerAliases call adds the whole derived family of keys for one name pair. These
		// two pairs are the same first two that registerEntries registers.
		registerAliases(strings[81], strings[49]);
		registerAliases(strings[311], strings[70]);

		// 키와 값이 번갈아 놓이고 null로 끝난다.
		String[] keysAndValues = {
			strings[176], strings[224],
			strings[142], strings[267],
			strings[76], strings[272],
			strings[100], strings[42],
			strings[147], strings[269], strings[299], strings[269], strings[79], strings[269], strings[341], strings[269],
			strings[199], strings[102],
			strings[205], strings[97],
			strings[143], strings[97],
			strings[44], strings[226], strings[74], strings[226],
			strings[180], strings[127], strings[189], strings[127],
			strings[55], strings[191], strings[171], strings[191],
			strings[335], strings[123], strings[320], strings[123],
			strings[103], strings[223],
			strings[258], strings[223],
			strings[159], strings[308], strings[247], strings[308],
			strings[332], strings[328],
			strings[115], strings[81], strings[240], strings[81], strings[98], strings[81], strings[340], strings[81], strings[298], strings[81],
			strings[94], strings[218],
			strings[33], strings[311], strings[297], strings[311], strings[34], strings[311], strings[78], strings[311], strings[154], strings[311],
			strings[77], strings[72],
			strings[61], strings[150],
			strings[92], strings[138],
			strings[296], strings[266],
			strings[309], strings[252],
			strings[83], strings[284],
			strings[301], strings[307],
			strings[194], strings[225],
			strings[334], strings[316],
			strings[330], strings[178],
			strings[106], strings[196],
			strings[336], strings[338],
			strings[190], strings[38],
			strings[149], strings[95],
			strings[292], strings[314],
			strings[243], strings[46],
			strings[37], strings[99],
			strings[230], strings[151],
			strings[88], strings[152],
			strings[36], strings[291],
			strings[112], strings[313],
			strings[337], strings[177],
			null
		};

		// Walks the array two slots at a time: j reads a key, stops on the null sentinel, and
		// otherwise reads the following value. With the first pair, j=0 reads strings[176], j=1
		// reads strings[224], and j ends at 2. The list must hold an even number of entries before
		// the null, or the last key would be paired with the sentinel, and put rejects a null
		// value with a NullPointerException.
		int j = 0;
		String key = null;
		while ((key = keysAndValues[j++]) != null)
		{
			put(key, keysAndValues[j++]);
		}

		if (level != 0)
		{
			ASN1Tag.strictMode = !ASN1Tag.strictMode;
		}
	}

	/**
	 * 알고리즘 이름과 구현 이름으로부터 파생되는 항목과 alias들을 등록한다.
	 * 
	 * @param algoName
	 *            알고리즘 이름
	 * @param selfName
	 *            구현 이름
	 */
	private void registerAliases(String algoName, String selfName)
	{
		// Every key starts with one of the prefixes strings[21], [16], [3], [14], [13] or [30],
		// followed by algoName. Under strings[21], each value is strings[27] plus selfName plus a
		// suffix. When algoName and selfName are the same string, as several registerEntries calls
		// pass, both parts of each entry use that one name.
		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[4]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).toString());
		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[9]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[11]).toString());
		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[26]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[22]).toString());

		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[2]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[1]).toString());
		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[24]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[1]).toString());

		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[23]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[10]).toString());

		put(new StringBuffer().append(strings[21]).append(algoName).append(strings[17]).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[5]).toString());

		// From here on, each key under strings[16] maps a bare or suffixed algoName to a second
		// suffixed form of algoName rather than to anything built from selfName.
		put(new StringBuffer().append(strings[16]).append(algoName).toString(),
				new StringBuffer().append(algoName).append(strings[9]).toString());

		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[11]).toString(),
				new StringBuffer().append(algoName).append(strings[9]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[22]).toString(),
				new StringBuffer().append(algoName).append(strings[26]).toString());

		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[28]).toString(),
				new StringBuffer().append(algoName).append(strings[2]).toString());

		// This key is identical to the one just above, so put replaces that value, and the key
		// ends up mapped to algoName plus strings[24].
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[28]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[1]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[0]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[25]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[18]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[19]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[6]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[8]).toString(),
				new StringBuffer().append(algoName).append(strings[24]).toString());

		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[17]).toString(),
				new StringBuffer().append(algoName).append(strings[12]).toString());

		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[10]).toString(),
				new StringBuffer().append(algoName).append(strings[23]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[20]).toString(),
				new StringBuffer().append(algoName).append(strings[23]).toString());
		put(new StringBuffer().append(strings[16]).append(algoName).append(strings[29]).toString(),
				new StringBuffer().append(algoName).append(strings[23]).toString());

		// strings[3] and strings[13] each produce a single entry whose key has no suffix after
		// algoName.
		put(new StringBuffer().append(strings[3]).append(algoName).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[15]).toString());

		// Under strings[14], and again under strings[30] further down, the same nine suffixes all
		// map back to the plain algoName.
		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[17]).toString(), algoName);
		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[9]).toString(), algoName);

		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[26]).toString(), algoName);

		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[2]).toString(), algoName);
		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[23]).toString(), algoName);
		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[11]).toString(), algoName);

		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[22]).toString(), algoName);
		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[28]).toString(), algoName);

		put(new StringBuffer().append(strings[14]).append(algoName).append(strings[10]).toString(), algoName);

		put(new StringBuffer().append(strings[13]).append(algoName).toString(),
				new StringBuffer().append(strings[27]).append(selfName).append(strings[7]).toString());
		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[17]).toString(), algoName);

		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[9]).toString(), algoName);

		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[26]).toString(), algoName);

		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[2]).toString(), algoName);
		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[23]).toString(), algoName);
		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[11]).toString(), algoName);

		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[22]).toString(), algoName);
		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[28]).toString(), algoName);

		put(new StringBuffer().append(strings[30]).append(algoName).append(strings[10]).toString(), algoName);
	}

	/**
	 * 모든 알고리즘 항목들을 등록한다.
	 */
	private void registerEntries()
	{
		// Starts with the same two pairs as registerDefaultEntries and adds a third. Every key and
		// value pair listed in registerDefaultEntries is also put somewhere in this method with
		// the same value.
		registerAliases(strings[81], strings[49]);
		registerAliases(strings[311], strings[70]);
		registerAliases(strings[217], strings[43]);

		put(strings[260], strings[231]);

		// Passing one name as both algoName and selfName makes every derived key and value in that
		// family use the same name.
		String alias = strings[90];
		registerAliases(alias, alias);
		put(strings[140], strings[187]);

		put(strings[304], strings[132]);
		// strings[256] reuses strings[90] as selfName, so its strings[21] values are built from
		// the same name as the family registered just above.
		registerAliases(strings[256], strings[90]);

		put(strings[182], strings[187]);
		put(strings[164], strings[132]);

		alias = strings[130];
		registerAliases(alias, alias);

		alias = strings[287];
		registerAliases(alias, alias);

		alias = strings[50];
		registerAliases(alias, alias);

		alias = strings[168];
		registerAliases(alias, alias);

		alias = strings[80];
		registerAliases(alias, alias);

		registerAliases(strings[54], strings[80]);

		registerAliases(strings[175], strings[161]);

		put(strings[264], strings[51]);
		put(strings[176], strings[224]);
		put(strings[270], strings[204]);
		put(strings[312], strings[281]);
		put(strings[209], strings[48]);
		put(strings[142], strings[267]);
		put(strings[76], strings[272]);

		put(strings[47], strings[167]);
		put(strings[239], strings[186]);
		put(strings[253], strings[208]);

		put(strings[119], strings[206]);
		put(strings[289], strings[206]);

		put(strings[249], strings[170]);

		// Several keys are put more than once in this method, here and again near the end. put
		// replaces the value with an identical one in those cases, so the repeats change nothing.
		put(strings[337], strings[177]);
		put(strings[111], strings[177]);
		put(strings[342], strings[177]);
		put(strings[254], strings[177]);
		put(strings[85], strings[177]);

		put(strings[325], strings[45]);
		put(strings[212], strings[200]);
		put(strings[303], strings[174]);

		put(strings[131], strings[134]);

		put(strings[169], strings[120]);
		put(strings[136], strings[201]);
		put(strings[324], strings[201]);
		put(strings[339], strings[201]);
		put(strings[285], strings[201]);
		put(strings[327], strings[201]);
		put(strings[241], strings[201]);
		put(strings[52], strings[201]);
		put(strings[305], strings[201]);
		put(strings[246], strings[201]);
		put(strings[93], strings[201]);
		put(strings[165], strings[201]);

		put(strings[100], strings[42]);
		put(strings[126], strings[269]);
		put(strings[202], strings[269]);
		put(strings[172], strings[269]);
		put(strings[147], strings[269]);
		put(strings[299], strings[269]);
		put(strings[79], strings[269]);
		put(strings[341], strings[269]);

		put(strings[69], strings[130]);
		put(strings[86], strings[287]);
		put(strings[199], strings[102]);
		put(strings[205], strings[97]);
		put(strings[143], strings[97]);
		put(strings[114], strings[145]);
		put(strings[220], strings[57]);
		put(strings[322], strings[329]);
		put(strings[184], strings[242]);
		put(strings[238], strings[84]);
		put(strings[180], strings[127]);
		put(strings[55], strings[191]);
		put(strings[335], strings[123]);
		put(strings[44], strings[226]);
		put(strings[189], strings[127]);
		put(strings[171], strings[191]);
		put(strings[320], strings[123]);
		put(strings[74], strings[226]);
		put(strings[236], strings[275]);
		put(strings[118], strings[129]);
		put(strings[333], strings[293]);
		put(strings[103], strings[223]);
		put(strings[258], strings[223]);
		put(strings[159], strings[308]);
		put(strings[247], strings[308]);
		put(strings[244], strings[104]);
		put(strings[139], strings[35]);
		put(strings[251], strings[122]);
		put(strings[227], strings[315]);
		put(strings[36], strings[291]);
		put(strings[112], strings[313]);

		put(strings[62], strings[331]);
		put(strings[121], strings[80]);
		put(strings[268], strings[80]);
		put(strings[265], strings[80]);
		put(strings[82], strings[80]);
		put(strings[207], strings[331]);
		put(strings[56], strings[80]);
		put(strings[144], strings[80]);
		put(strings[306], strings[80]);
		put(strings[183], strings[80]);

		put(strings[66], strings[39]);

		put(strings[274], strings[130]);
		put(strings[67], strings[130]);
		put(strings[73], strings[130]);
		put(strings[235], strings[130]);
		put(strings[332], strings[328]);
		put(strings[115], strings[81]);
		put(strings[240], strings[81]);
		put(strings[98], strings[81]);
		put(strings[340], strings[81]);
		put(strings[298], strings[81]);

		put(strings[94], strings[218]);
		put(strings[33], strings[311]);
		put(strings[297], strings[311]);
		put(strings[34], strings[311]);
		put(strings[78], strings[311]);
		put(strings[154], strings[311]);
		put(strings[185], strings[113]);
		put(strings[87], strings[217]);
		put(strings[181], strings[217]);
		put(strings[163], strings[217]);
		put(strings[262], strings[217]);
		put(strings[193], strings[217]);
		put(strings[222], strings[160]);

		put(strings[110], strings[287]);
		put(strings[290], strings[287]);
		put(strings[153], strings[287]);
		put(strings[198], strings[287]);

		put(strings[75], strings[280]);
		put(strings[162], strings[50]);
		put(strings[155], strings[50]);
		put(strings[89], strings[50]);
		put(strings[261], strings[215]);
		// These three keys were put with strings[50] a few lines above. put replaces the value, so
		// after this method they map to strings[168].
		put(strings[162], strings[168]);
		put(strings[155], strings[168]);
		put(strings[89], strings[168]);
		put(strings[124], strings[59]);
		put(strings[141], strings[53]);
		put(strings[71], strings[192]);
		put(strings[257], strings[213]);
		put(strings[60], strings[233]);
		put(strings[64], strings[221]);
		put(strings[148], strings[101]);
		put(strings[273], strings[101]);
		put(strings[68], strings[302]);

		put(strings[77], strings[72]);
		put(strings[61], strings[150]);
		put(strings[92], strings[138]);
		put(strings[296], strings[266]);
		put(strings[309], strings[252]);
		put(strings[83], strings[284]);
		put(strings[301], strings[307]);
		put(strings[194], strings[225]);

		put(strings[158], strings[157]);

		put(strings[317], strings[310]);
		put(strings[197], strings[300]);
		put(strings[107], strings[58]);
		put(strings[237], strings[146]);
		put(strings[137], strings[63]);
		put(strings[250], strings[211]);
		put(strings[117], strings[214]);
		put(strings[259], strings[41]);
		put(strings[125], strings[211]);
		put(strings[228], strings[41]);
		put(strings[91], strings[323]);
		put(strings[278], strings[294]);
		put(strings[271], strings[277]);
		put(strings[319], strings[188]);
		put(strings[173], strings[234]);
		put(strings[295], strings[135]);
		put(strings[283], strings[288]);
		put(strings[334], strings[316]);
		put(strings[330], strings[178]);
		put(strings[106], strings[196]);
		put(strings[336], strings[338]);
		put(strings[245], strings[96]);
		put(strings[255], strings[108]);
		put(strings[190], strings[38]);
		put(strings[65], strings[321]);
		put(strings[149], strings[95]);
		put(strings[292], strings[314]);
		put(strings[243], strings[46]);
		put(strings[37], strings[99]);
		put(strings[230], strings[151]);
		put(strings[179], strings[40]);
		put(strings[263], strings[128]);
		put(strings[318], strings[156]);
		put(strings[133], strings[282]);
		put(strings[229], strings[286]);
		put(strings[105], strings[210]);
		put(strings[276], strings[279]);
		put(strings[216], strings[116]);
		put(strings[219], strings[326]);
		put(strings[203], strings[232]);
		put(strings[248], strings[195]);
		put(strings[109], strings[166]);

		put(strings[88], strings[152]);

		// Repeats entries already put earlier in this method, with the same values.
		put(strings[111], strings[177]);
		put(strings[342], strings[177]);
		put(strings[254], strings[177]);
		put(strings[85], strings[177]);

		put(strings[136], strings[201]);
		put(strings[324], strings[201]);
		put(strings[339], strings[201]);
		put(strings[285], strings[201]);
		put(strings[327], strings[201]);
		put(strings[241], strings[201]);
		put(strings[52], strings[201]);
		put(strings[305], strings[201]);
		put(strings[246], strings[201]);
		put(strings[93], strings[201]);
		put(strings[165], strings[201]);

		put(strings[36], strings[291]);
		put(strings[112], strings[313]);
		put(strings[337], strings[177]);
	}
}
