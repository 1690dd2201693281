package m.client.android.library.core.zip.mzip;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive with entry names in UTF-8 unless another charset is given.
 */
public class ZipOutputStreamM extends ZipOutputStream {

	public ZipOutputStreamM(OutputStream out) {
		// With UTF-8, ZipOutputStream marks each entry name as UTF-8 in the archive.
		super(out, Charset.forName("UTF-8"));
	}

	public ZipOutputStreamM(OutputStream out, Charset charset) {
		super(out, charset);
	}
}
