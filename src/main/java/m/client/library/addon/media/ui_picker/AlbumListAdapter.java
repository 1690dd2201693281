/*
 * Lists media albums in a RecyclerView as three summary rows (All, Image, Video) built from the
 * MediaStore files table. The constructor queries image and video files with a size above zero,
 * newest first, folds them into a three-row merged cursor and closes the raw query cursor. Below
 * Android Q the query groups rows by bucket and returns a count per row; from Q on, each row is
 * one file. Binding, clicks, getAlbum and getSelectedAlbum share the one cursor field, and each
 * moves its position before reading a row through Album.valueOf.
 */
package m.client.library.addon.media.ui_picker;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

  public static final String COLUMN_COUNT = "count";
  public static final String COLUMN_URI = "uri";

  public Resources resources;
  public static final String TAG = AlbumListAdapter.class.getSimpleName();
  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  // The unbalanced parenthesis lets a GROUP BY clause ride along in the selection (pre-Q only)
  public static final String SELECTION_GROUPED = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
      + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
      + " AND " + MediaStore.MediaColumns.SIZE + ">0"
      + ") GROUP BY (" + MediaStore.MediaColumns.BUCKET_ID;

  /**
   * Same filter as the grouped selection but without the GROUP BY, used from Android Q on, where
   * every returned row is a single file.
   */
  public static final String SELECTION_MEDIA_TYPES = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
      + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
      + " AND " + MediaStore.MediaColumns.SIZE + ">0";

  public static final String[] PROJECTION_MATRIX = {
      MediaStore.Files.FileColumns._ID,
      "bucket_id",
      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
      MediaStore.MediaColumns.MIME_TYPE,
      COLUMN_URI,
      COLUMN_COUNT};

  /**
   * Pre-Q projection: COUNT(*) works with the GROUP BY carried in the selection, so each row holds
   * the number of files in its bucket.
   */
  @SuppressLint("InlinedApi")
  public static final String[] PROJECTION_GROUPED = {
      MediaStore.Files.FileColumns._ID,
      "bucket_id",
      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
      MediaStore.MediaColumns.MIME_TYPE,
      "COUNT(*) AS " + COLUMN_COUNT};

  public static final String[] PROJECTION_PLAIN = {
      MediaStore.Files.FileColumns._ID,
      "bucket_id",
      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
      MediaStore.MediaColumns.MIME_TYPE};

  public static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
  /**
   * Fills the two MEDIA_TYPE placeholders of both selections in order, image first, then video.
   */
  public static final String[] SELECTION_ARGS = {
      String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
      String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
  };

  public Context context;
  public Cursor cursor;
  /**
   * Position of the last clicked row; the default of 0 selects the All row.
   */
  public int selectedPosition = 0;
  public List<Uri> uris = new ArrayList<>();

  public static boolean isBelowAndroidQ() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
  }


  /**
   * Picks the images, video or generic files collection by the row's mime type and appends the
   * row's _ID, so an image with id 42 yields the images collection URI ending in /42.
   */
  public static Uri getUriFromCursor(Cursor cursor) {
    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
    Uri contentUri;

    if (MimeType.isImage(mimeType)) {
      contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    } else if (MimeType.isVideo(mimeType)) {
      contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else {
      contentUri = MediaStore.Files.getContentUri("external");
    }
    return ContentUris.withAppendedId(contentUri, id);
  }

  /**
   * Returns a new array one element longer with value at the end; the array passed in is not
   * modified.
   */
  public static String[] appendString(String[] oldArray, String value) {
    List<String> oldList = new ArrayList<>(Arrays.<String>asList(oldArray));
    oldList.add(value);
    return oldList.toArray(new String[0]);
  }


  /**
   * Replaces the cursor field with a fresh MediaStore query; projection and selection are chosen
   * together so the count column exists only with the grouped pre-Q form.
   */
  public final void queryAlbums() {
    cursor = context.getContentResolver().query(FILES_URI,
        isBelowAndroidQ() ? PROJECTION_GROUPED : PROJECTION_PLAIN,
        isBelowAndroidQ()
            ? SELECTION_GROUPED
            : SELECTION_MEDIA_TYPES,
        SELECTION_ARGS,
        SORT_ORDER);
  }


  /**
   * Reads the MediaStore cursor and returns a MergeCursor with one row each from the All, Image
   * and Video matrices, so it always holds exactly three rows in that order.
   */
  public final Cursor buildAlbumCursor() {
    Cursor albumCursor = cursor;
    Map<Long, Long> countMap = new HashMap<>();
    if (albumCursor != null) {
      // This pass leaves the cursor after its last row, which is why the totals pass below starts
      // with moveToFirst.
      while (albumCursor.moveToNext()) {
        long bucketId = albumCursor.getLong(albumCursor.getColumnIndex("bucket_id"));
        Long count = countMap.get(bucketId);
        if (count == null) {
          count = (long) 1;
        } else {
          count++;
        }
        countMap.put(bucketId, count);
      }
    }

    MatrixCursor albumMatrix = new MatrixCursor(PROJECTION_MATRIX);
    MatrixCursor videoMatrix = new MatrixCursor(PROJECTION_MATRIX);

    Set<Long> countedBucketIds = new HashSet<>();
    String[] countedMimeType = {};
    long allVideoCount = 0;
    long allImageCount = 0;
    long allAlbumCount = 0;
    Uri coverUri = null;


    // The cover is the first row of the result, sorted by date added, newest first.
    if (albumCursor != null && albumCursor.moveToFirst()) {
      coverUri = getUriFromCursor(albumCursor);

      do {
        String mimeType = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        // Pre-Q, a grouped row stands for its whole bucket; for example, a bucket of 3 images and
        // one of 2 videos add 3 and 2, giving an All count of 5. From Q on, each row adds 1.
        long rowCount = isBelowAndroidQ() ? albumCursor.getLong(albumCursor.getColumnIndex(COLUMN_COUNT)) : 1;
        if (MimeType.isImage(mimeType)) {
          allImageCount += rowCount;

          // Records each kind label at most once, whatever the number of matching rows.
          if (!Arrays.asList(countedMimeType).contains("IMAGE")) {
            countedMimeType = appendString(countedMimeType, "IMAGE");
          }

        } else if (MimeType.isVideo(mimeType)) {
          allVideoCount += rowCount;

          if (!Arrays.asList(countedMimeType).contains("VIDEO")) {
              countedMimeType = appendString(countedMimeType, "VIDEO");
          }
        } else if (MimeType.isGif(mimeType)) {

          if (!Arrays.asList(countedMimeType).contains("GIF")) {
            countedMimeType = appendString(countedMimeType, "GIF");
          }
        }
        // Counts every file, including mime types that match none of the three branches.
        allAlbumCount += rowCount;
      } while (albumCursor.moveToNext());
    }

    // The All row uses the album id for both id and bucket id, has no mime type, and uses the
    // cover URI as a string, or null when the query returned no rows.
    MatrixCursor allAlbums = new MatrixCursor(PROJECTION_MATRIX);
    allAlbums.addRow(new String[]{
        Album.ALBUM_ID_ALL,
        Album.ALBUM_ID_ALL,
        "All", null,
        coverUri != null ? coverUri.toString() : null,
        String.valueOf(allAlbumCount)
    });

    // The Image row carries the images collection URI and the summed image count.
    albumMatrix.addRow(new String[]{
        MediaStore.Files.FileColumns._ID,
        "Image",
        "Image", String.valueOf(MimeType.JPEG),
        String.valueOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        String.valueOf(allImageCount)
    });

    String[] strArray = {
        MediaStore.Files.FileColumns._ID,
        "Video",
        "Video",
        String.valueOf(MimeType.MPEG),
        String.valueOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
        String.valueOf(allVideoCount)
    };

    Log.e("videoAlbums::", Arrays.toString(strArray));


    videoMatrix.addRow(strArray);

    return new MergeCursor(new Cursor[]{allAlbums, albumMatrix, videoMatrix});
  }

  @Override
  public void onBindViewHolder(AlbumViewHolder viewHolder, final int position) {
    Log.i(TAG, "onBindViewHolder(ViewHolder viewHolder, final int position) = " + position);
    // The cursor is shared, so it must be positioned on this row before Album.valueOf reads it; a
    // position outside the three rows throws.
    if (!cursor.moveToPosition(position)) {
      throw new IllegalStateException("Could not move cursor to position " + position + " when trying to bind view holder");
    }

    viewHolder.bindView(Album.valueOf(cursor), position, resources);
  }

  @Override
  public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    Log.i(TAG, "onCreateViewHolder(ViewGroup viewGroup, int viewType) = " + i);
    // The layout is looked up by name at run time through the supplied Resources rather than a
    // compiled R constant.
    int id = resources.getIdentifier("mp_album_list_item", "layout", context.getPackageName());
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(id, viewGroup, false);
    return new AlbumViewHolder(v);
  }

  public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView countView;
    public final RelativeLayout layout;

    public AlbumViewHolder(View view) {

      super(view);

      // View ids are looked up by name as well, so these names must exist in the package's
      // resources.
      int idLayout = resources.getIdentifier("rlayout_item", "id", context.getPackageName());
      int idTxtAlbumName = resources.getIdentifier("txt_album_name", "id", context.getPackageName());
      int idTxtAlbumCount = resources.getIdentifier("txt_album_count", "id", context.getPackageName());

      layout = (RelativeLayout) view.findViewById(idLayout);
      nameView = (TextView) view.findViewById(idTxtAlbumName);
      countView = (TextView) view.findViewById(idTxtAlbumCount);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The selection is stored even when no listener is set; no rebind happens here, so the
          // highlight shows when rows are next bound.
          selectedPosition = getBindingAdapterPosition();
          if (onItemClickListener != null) {
            // Repositions the shared cursor to this row before building the Album passed to the
            // listener.
            cursor.moveToPosition(getBindingAdapterPosition());
            Album album = Album.valueOf(cursor);
            onItemClickListener.onItemClick(album, getBindingAdapterPosition());
          }
        }
      });
    }

    public void bindView(Album album, int position, Resources resources) {
      nameView.setText(album.getDisplayName(context, resources));
      countView.setText(String.valueOf(album.getCount()));
      // Marks only the row whose position equals the stored selection.
      layout.setSelected(selectedPosition == position);
    }
  }

  public AlbumListAdapter(Context context, Resources resources) {
    this.context = context;
    queryAlbums();
    // Replaces the raw MediaStore cursor with the three-row summary cursor, then closes the media
    // cursor opened by queryAlbums, so every list position refers to the merged cursor.
    Cursor mediaCursor = this.cursor;
    this.cursor = buildAlbumCursor();
    if (mediaCursor != null) {
      mediaCursor.close();
    }
    // Resources is set after the cursor is built; it is first needed when view holders are
    // created.
    this.resources = resources;
  }

  public Album getAlbum(int position) {
    // Moves the shared cursor, so any other code reading the cursor afterwards sees this row.
    cursor.moveToPosition(position);

    return Album.valueOf(cursor);
  }

  @Override
  public int getItemCount() {
    // Always 3 once the constructor has run, since the merged cursor has one row per matrix.
    return cursor.getCount();
  }

  public Album getSelectedAlbum() {
    cursor.moveToPosition(selectedPosition);
    return Album.valueOf(cursor);
  }

  /**
   * Closes the merged cursor; the adapter must not bind or look up albums afterwards.
   */
  public void release() {
    cursor.close();
  }

  public OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(Album album, int position);
  }

  /**
   * Re-queries MediaStore and rebuilds the three summary rows, then asks the RecyclerView to
   * rebind every row.
   */
  public void update() {
    queryAlbums();
    this.cursor = buildAlbumCursor();
    notifyDataSetChanged();
  }
}
