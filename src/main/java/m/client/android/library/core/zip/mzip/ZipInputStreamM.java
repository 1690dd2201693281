package m.client.android.library.core.zip.mzip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive (resource updates, the zip add-on) with entry names in UTF-8 unless another
 * charset is given.
 */
public class ZipInputStreamM extends ZipInputStream {

	public ZipInputStreamM(InputStream in) {
		super(in, Charset.forName("UTF-8"));
	}

	public ZipInputStreamM(InputStream in, Charset charset) {
		super(in, charset);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		// The cast holds because createZipEntry below makes every entry this subclass; the null at
		// the end of the archive passes the cast.
		return (ZipEntry) super.getNextEntry();
	}

	@Override
	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
