package m.client.android.library.core.networks.commonnet;

import android.text.TextUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import m.client.android.library.core.utils.PLog;

/**
 * FTP transfers for the NetExt add-on, over Apache Commons Net: connect and log in, upload,
 * download, list a directory, disconnect. The control connection speaks UTF-8 first;
 * toggleControlEncodingType reconnects with EUC-KR (and back), for servers that keep Korean file
 * names in that encoding.
 */
public class FtpClient {
	public static final String TAG = "FtpClient";
	public static final String[] CONTROL_ENCODINGS = {"UTF-8", "EUC-KR"};

	public org.apache.commons.net.ftp.FTPClient ftp;
	/**
	 * Index into CONTROL_ENCODINGS. It survives reconnects, so connect() reuses the encoding that
	 * toggleControlEncodingType chose.
	 */
	public int encodingIndex = 0;
	public String host;
	public String username;
	public String password;
	public int port;
	public FtpSetupOptions options;

	public boolean ftpConnect(String host, String username, String password, int port, FtpSetupOptions options) {
		this.host = host;
		this.username = username;
		this.password = password;
		this.port = port;
		// A null options gives the defaults of FtpSetupOptions: passive, binary, 30000 ms.
		this.options = options == null ? new FtpSetupOptions() : options;
		return connect();
	}

	private boolean connect() {
		// A new client per connection, so a reconnect carries nothing over from the old one.
		ftp = new org.apache.commons.net.ftp.FTPClient();
		// The control encoding is set before connect, as it governs the names sent and read on the
		// control connection.
		ftp.setControlEncoding(CONTROL_ENCODINGS[encodingIndex]);
		ftp.setConnectTimeout(options.timeout);
		ftp.setDefaultTimeout(options.timeout);
		try {
			ftp.connect(host, port);
			// A negative greeting ends the attempt; the socket is closed before false is returned.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				ftpDisconnect();
				return false;
			}
			if (!ftp.login(username, password)) {
				ftpDisconnect();
				return false;
			}
			// File type and passive or active mode are set only after login, and again on every
			// reconnect.
			ftp.setFileType(options.isBinaryMode ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
			if (options.isPassiveMode) {
				ftp.enterLocalPassiveMode();
			} else {
				ftp.enterLocalActiveMode();
			}
			return true;
		} catch (IOException e) {
			PLog.e(TAG, "connect: " + e.getMessage());
			ftpDisconnect();
			return false;
		}
	}

	public boolean ftpIsAvailable() {
		return ftp != null && ftp.isConnected();
	}

	/**
	 * Uploads the local file as targetDir/targetName, making targetDir if it is missing.
	 */
	public boolean ftpUpload(String localPath, String targetName, String targetDir) {
		InputStream in = null;
		try {
			// An empty targetDir stores into the current working directory. After makeDirectories,
			// only the second changeWorkingDirectory decides success.
			if (!TextUtils.isEmpty(targetDir) && !ftp.changeWorkingDirectory(targetDir)) {
				makeDirectories(targetDir);
				if (!ftp.changeWorkingDirectory(targetDir)) {
					return false;
				}
			}
			long start = System.currentTimeMillis();
			in = new BufferedInputStream(new FileInputStream(localPath));
			boolean done = ftp.storeFile(targetName, in);
			// The logged size is the local file's length, whether or not storeFile succeeded.
			logTransInfo("upload", new File(localPath).length(), start);
			return done;
		} catch (IOException e) {
			PLog.e(TAG, "upload: " + e.getMessage());
			return false;
		} finally {
			close(in);
		}
	}

	private void makeDirectories(String dir) throws IOException {
		// An absolute dir keeps its leading slash: "/a/b" makes "/a" then "/a/b", while "a/b"
		// makes "a" then "a/b". Empty parts from doubled slashes are skipped, and the result of
		// makeDirectory is ignored because a level may already exist.
		String path = dir.startsWith("/") ? "" : null;
		for (String part : dir.split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			path = path == null ? part : path + "/" + part;
			ftp.makeDirectory(path);
		}
	}

	/**
	 * Downloads the server file to the local path.
	 */
	public boolean ftpDownload(String serverFile, String localPath) {
		OutputStream out = null;
		File local = new File(localPath);
		try {
			long start = System.currentTimeMillis();
			// Opening the stream creates or truncates the local file before the transfer starts,
			// so a failed retrieve leaves it empty or partly written.
			out = new BufferedOutputStream(new FileOutputStream(local));
			boolean done = ftp.retrieveFile(serverFile, out);
			// Flushing before length() makes the logged size include buffered bytes.
			out.flush();
			logTransInfo("download", local.length(), start);
			return done;
		} catch (IOException e) {
			PLog.e(TAG, "download: " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Adds one {name, type (FILE or DIRECTORY), size, date (yyyyMMddHHmmss)} object per entry of
	 * the server directory to the list.
	 */
	public boolean ftpPrintFilesList(String serverPath, JSONArray fileList) {
		try {
			FTPFile[] files = ftp.listFiles(serverPath);
			// The reply code tells a failed listing apart from an empty directory.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				return false;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			for (FTPFile file : files) {
				if (file == null) {
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("name", file.getName());
				item.put("type", file.isDirectory() ? "DIRECTORY" : "FILE");
				item.put("size", file.getSize());
				// An entry without a timestamp gets no "date" key.
				if (file.getTimestamp() != null) {
					item.put("date", format.format(file.getTimestamp().getTime()));
				}
				fileList.put(item);
			}
			return true;
		} catch (IOException | JSONException e) {
			PLog.e(TAG, "list: " + e.getMessage());
			return false;
		}
	}

	public void toggleControlEncodingType() {
		// Cycles UTF-8, EUC-KR, UTF-8; the reconnect reuses the stored host, credentials and
		// options.
		encodingIndex = (encodingIndex + 1) % CONTROL_ENCODINGS.length;
		ftpDisconnect();
		connect();
	}

	/**
	 * Logout and disconnect are tried separately, so a failed logout still closes the socket.
	 * Calling this when never connected, or already closed, does nothing.
	 */
	public void ftpDisconnect() {
		if (ftp == null) {
			return;
		}
		try {
			if (ftp.isConnected()) {
				ftp.logout();
			}
		} catch (IOException ignored) {
			// the server is gone already
		}
		try {
			if (ftp.isConnected()) {
				ftp.disconnect();
			}
		} catch (IOException ignored) {
			// nothing more to close
		}
	}

	private void logTransInfo(String what, long size, long start) {
		if (options.isUseTransInfo) {
			PLog.i(TAG, what + " " + size + " bytes in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}
}
