package m.client.android.library.core.networks.commonnet;

/**
 * Options of an FtpClient connection.
 */
public class FtpSetupOptions {
	/** Passive mode (the default), else active. */
	public boolean isPassiveMode = true;
	/** Binary transfers (the default), else ASCII. */
	public boolean isBinaryMode = true;
	/** Connect and read timeout in milliseconds. */
	public int timeout = 30000;
	/** Log each transfer's size and time. */
	public boolean isUseTransInfo = false;
}
