package m.client.android.library.core.managers.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * The download manager of the app installer (wn2AppInstall), over the system's
 * android.app.DownloadManager: same constants, Request and Query.
 */
public class DownloadManager {

	/**
	 * These are the platform's own values, so cursors and broadcasts of
	 * android.app.DownloadManager can be read with the names of this class.
	 */
	public static final String ACTION_DOWNLOAD_COMPLETE = android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE;
	public static final String COLUMN_STATUS = android.app.DownloadManager.COLUMN_STATUS;
	public static final String COLUMN_REASON = android.app.DownloadManager.COLUMN_REASON;

	public static final int STATUS_PENDING = android.app.DownloadManager.STATUS_PENDING;
	public static final int STATUS_RUNNING = android.app.DownloadManager.STATUS_RUNNING;
	public static final int STATUS_PAUSED = android.app.DownloadManager.STATUS_PAUSED;
	public static final int STATUS_SUCCESSFUL = android.app.DownloadManager.STATUS_SUCCESSFUL;
	public static final int STATUS_FAILED = android.app.DownloadManager.STATUS_FAILED;

	public static final int PAUSED_WAITING_TO_RETRY = android.app.DownloadManager.PAUSED_WAITING_TO_RETRY;
	public static final int PAUSED_WAITING_FOR_NETWORK = android.app.DownloadManager.PAUSED_WAITING_FOR_NETWORK;
	public static final int PAUSED_QUEUED_FOR_WIFI = android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI;
	public static final int PAUSED_UNKNOWN = android.app.DownloadManager.PAUSED_UNKNOWN;

	public static final int ERROR_UNKNOWN = android.app.DownloadManager.ERROR_UNKNOWN;
	public static final int ERROR_FILE_ERROR = android.app.DownloadManager.ERROR_FILE_ERROR;
	public static final int ERROR_UNHANDLED_HTTP_CODE = android.app.DownloadManager.ERROR_UNHANDLED_HTTP_CODE;
	public static final int ERROR_HTTP_DATA_ERROR = android.app.DownloadManager.ERROR_HTTP_DATA_ERROR;
	public static final int ERROR_TOO_MANY_REDIRECTS = android.app.DownloadManager.ERROR_TOO_MANY_REDIRECTS;
	public static final int ERROR_INSUFFICIENT_SPACE = android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE;
	public static final int ERROR_DEVICE_NOT_FOUND = android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND;
	public static final int ERROR_CANNOT_RESUME = android.app.DownloadManager.ERROR_CANNOT_RESUME;
	public static final int ERROR_FILE_ALREADY_EXISTS = android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS;

	public final android.app.DownloadManager manager;
	public final ContentResolver resolver;
	public final String packageName;

	/**
	 * The system manager comes from the application context of CommonLibHandler, not from the
	 * resolver given here; resolver and packageName are only stored.
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
		Context context = CommonLibHandler.getInstance().getApplicationContext();
		this.manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Returns the platform's download id, which query, remove and openDownloadedFile take.
	 */
	public long enqueue(Request request) {
		return manager.enqueue(request.request);
	}

	public Cursor query(Query query) {
		return manager.query(query.query);
	}

	/**
	 * Returns how many downloads the platform removed.
	 */
	public int remove(long... ids) {
		return manager.remove(ids);
	}

	public ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
		return manager.openDownloadedFile(id);
	}

	/**
	 * Wraps one platform request; the setter returns this so calls can be chained.
	 */
	public static class Request {
		public final android.app.DownloadManager.Request request;

		public Request(Uri uri) {
			request = new android.app.DownloadManager.Request(uri);
		}

		public Request setDestinationUri(Uri uri) {
			request.setDestinationUri(uri);
			return this;
		}
	}

	public static class Query {
		/**
		 * A query with no filter matches every download; setFilterById narrows it to the given
		 * ids.
		 */
		public final android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();

		public Query setFilterById(long... ids) {
			query.setFilterById(ids);
			return this;
		}
	}
}
