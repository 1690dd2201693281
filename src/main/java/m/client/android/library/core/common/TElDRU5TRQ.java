/*
 * Loads one native library when the class initializes, trying three names in order; each of the
 * three public static methods forwards to a native method. If no library loads, calls to those
 * methods fail with UnsatisfiedLinkError.
 */
package m.client.android.library.core.common;

public class TElDRU5TRQ
{
	// loaded in order; the first library that loads wins
	public static final String[] libraryNames = new String[] {
		"MCore",
		"Morpheus",
		"AbleMobile"
	};

	static {
		for (int i=0; i<libraryNames.length; i++) {
			try {
				System.loadLibrary(libraryNames[i]);
				break;
			} catch (Throwable e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	public static String Z2V0CWhz() {
		return c2hz();
	}

	public static String Z2V0SW5kZXhz() {
		return aW5kZXhz();
	}

	public static String Z2V0TWQ1() {
		return bWQ1();
	}

	public static native String aW5kZXhz();

	public static native String bWQ1();

	public static native String c2hz();
}
