package m.client.library.addon.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-only stand-in for the device's MediaStore provider ("media"): rows added by the test,
 * answered for the files, images and video collections and for a single item's uri, with the
 * columns asked for. Selections are not evaluated.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so rows outlive a test. Each test that relies on the rows clears the list first.
     */
    public static final List<Map<String, Object>> ROWS = new ArrayList<>();

    /**
     * Columns follow MediaStore names. DATE_ADDED, DATE_MODIFIED and DATE_TAKEN all reuse id, so
     * any date order matches id order.
     */
    public static void addImage(long id, String path, long size) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, path);
        // Display name is the last path segment: "/sdcard/DCIM/Camera/id-card.jpg" gives
        // "id-card.jpg". A path without '/' gives the whole path, since lastIndexOf returns -1.
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.SIZE, size);
        row.put(MediaStore.MediaColumns.DURATION, 0);
        row.put(MediaStore.MediaColumns.ORIENTATION, 0);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put("bucket_id", 1);
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.DATE_ADDED, id);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, id);
        row.put(MediaStore.Images.Media.DATE_TAKEN, id);
        ROWS.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A uri without a path is treated as "" and so matches no "/video/" check.
        String path = uri.getPath() == null ? "" : uri.getPath();
        long id = -1;
        try {
            // A non-numeric last segment throws, leaving id at -1 so every row is a candidate. A
            // numeric one narrows to that single _ID.
            id = ContentUris.parseId(uri);
        } catch (RuntimeException ignored) {
            // a collection uri
        }
        // With no projection, the first row's keys become the columns. With no rows as well, the
        // cursor has no columns at all.
        String[] columns = projection != null ? projection : ROWS.isEmpty() ? new String[0] : ROWS.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : ROWS) {
            // _ID is stored boxed as a long. Reading it through Number avoids a cast failure if an
            // int is put there.
            if (id >= 0 && ((Number) row.get(MediaStore.MediaColumns._ID)).longValue() != id) {
                continue;
            }
            // Queries on a "/video/" uri skip non-video rows. Images and files collections get
            // every row.
            if (path.contains("/video/") && !String.valueOf(row.get(MediaStore.MediaColumns.MIME_TYPE)).startsWith("video")) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column the row lacks becomes null in the cursor.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/jpeg, matching the only kind of row addImage makes.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
