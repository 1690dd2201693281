package m.client.library.addon.media.ui_picker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One media row of the picker: its content uri, MIME type, size and duration. The synthetic
 * "Capture" row that the adapters put first has the id -1.
 */
public class MediaInfo implements Parcelable {
    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;

    /**
     * The content uri follows the MIME type. Images go under Images, videos under Video, and any
     * other type (null too) under the Files "external" table. The id is then appended, e.g. id 42
     * of an image gives the images uri ending in "/42".
     */
    public MediaInfo(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        if (MimeType.isImage(mimeType)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    /**
     * Keeps the uri as given; used for media read from JSON rather than from a cursor.
     */
    public MediaInfo(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    public static MediaInfo valueOf(Cursor cursor) {
        return new MediaInfo(
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                getLong(cursor, MediaStore.MediaColumns.SIZE),
                getLong(cursor, MediaStore.MediaColumns.DURATION));
    }

    /**
     * A missing column (index -1) or an SQL NULL reads as 0, so a cursor without DURATION gives a
     * duration of 0.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index < 0 || cursor.isNull(index)) ? 0 : cursor.getLong(index);
    }

    /**
     * Reads a JSON array of {"uri", "type", "size", "duration"} objects, as the page passes the
     * preselected media. An empty string gives an empty list.
     */
    public static List<MediaInfo> valueOf(String jsonArray) {
        List<MediaInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonArray)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Uri uri = Uri.parse(item.getString("uri"));
                // Without an "id" field, the id is the number at the end of the uri, or 0 when the
                // uri does not end in one.
                long id = item.has("id") ? item.getLong("id") : parseIdSafely(uri);
                // "type" wins over "mimeType". With neither, the type is optString's default, and
                // the item counts as neither image nor video.
                list.add(new MediaInfo(id, item.optString("type", item.optString("mimeType")), uri,
                        item.optLong("size"), item.optLong("duration")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static long parseIdSafely(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaInfo)) {
            return false;
        }
        MediaInfo other = (MediaInfo) obj;
        // Equality needs the same id and an equal, non-null uri; a null uri makes equals false.
        return id == other.id && uri != null && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash alike.
        return Long.valueOf(id).hashCode() * 31 + (uri == null ? 0 : uri.hashCode());
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, mimeType, uri, size, duration. Both
     * must change together.
     */
    protected MediaInfo(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
