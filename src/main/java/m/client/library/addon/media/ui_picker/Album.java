package m.client.library.addon.media.ui_picker;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * One row of the album list that AlbumListAdapter builds: id, cover uri, display name and count.
 */
public class Album {
    /**
     * The id "-1" marks the synthetic album that covers every bucket; isAll compares against it.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final Uri coverUri;
    private final String displayName;
    private long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * Reads the columns bucket_id, COLUMN_URI, the bucket display name and COLUMN_COUNT by name. A
     * null or empty cover uri gives a null coverUri.
     */
    public static Album valueOf(Cursor cursor) {
        String uri = cursor.getString(cursor.getColumnIndex(AlbumListAdapter.COLUMN_URI));
        return new Album(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                TextUtils.isEmpty(uri) ? null : Uri.parse(uri),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(AlbumListAdapter.COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /**
     * The "all" album shows the string album_name_all; the others their own name.
     */
    public String getDisplayName(Context context, Resources resources) {
        if (isAll()) {
            // The string is looked up by name at run time. A resId of 0 means the app has no such
            // string, so the row's own name is shown.
            int resId = resources.getIdentifier("album_name_all", "string", context.getPackageName());
            if (resId != 0) {
                return resources.getString(resId);
            }
        }
        return displayName;
    }
}
