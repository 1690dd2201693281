package m.client.android.library.core.zip.mzip;

/**
 * An entry of the container's zip streams (java.util.zip, names in UTF-8).
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}

	/**
	 * Copies the name and attributes of an entry read by java.util.zip.
	 */
	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
