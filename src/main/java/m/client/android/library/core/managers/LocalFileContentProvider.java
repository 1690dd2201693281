/*
 * Exposes local files to other components as a read-only content provider. openFile opens the file
 * named by the Uri's path, and every other data operation throws UnsupportedOperationException.
 * constructUri is a static helper for preparing a path string for use as a Uri.
 */
package m.client.android.library.core.managers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import m.client.android.library.core.utils.PLog;

public class LocalFileContentProvider extends ContentProvider
{
	public static final String EMPTY = "";

	public static String constructUri(String path)
	{
		Uri uri = Uri.parse(path);
		if( !uri.isAbsolute() )
		{
			return EMPTY + path;
		}
		else
		{
			return path;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri)
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate()
	{
		// Nothing to set up; returning true reports a successful start.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		PLog.i("", "--> ParcelFileDescriptor uri path[" + uri.getPath() + "], mode[" + mode + "]");
		ParcelFileDescriptor parcel = null;

		File file = new File(uri.getPath());

		try
		{
			// The mode argument is ignored and the file is always opened read-only. A missing file
			// is logged, and null is returned instead of an exception.
			parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		catch (FileNotFoundException e)
		{
			PLog.e("", "Error finding: " + file.getPath() + "\n" + e.toString());
		}

		return parcel;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
