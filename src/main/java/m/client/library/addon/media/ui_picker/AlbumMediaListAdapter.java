/*
 * Shows a grid of device media from the MediaStore and tracks which items the user has picked, in
 * the order they were picked. The constructor and setAlbum both call loadAlbumCursor to query the
 * rows, then createCursor to put a capture row in front when the device has a camera. The two view
 * holders read that shared cursor to draw cells. Taps change the ordered selection list and report
 * back through OnItemClickListener. A full rebind then renumbers the selection badges. The Context
 * must be an Activity for cropImage, and release must be called to close the cursor.
 */
package m.client.library.addon.media.ui_picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that lists album media items queried from the MediaStore.
 */
public class AlbumMediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = AlbumMediaListAdapter.class.getSimpleName();
    /**
     * Sorts by date added, descending, so the newest media comes first.
     */
    public static final String DATE_ADDED_ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC";
    public static final int VIEW_TYPE_CAPTURE = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    /**
     * Uses the external Files table, which holds both images and videos, so a single query can
     * return either type.
     */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String MEDIA_TYPE_IMAGE = "media_type=?";
    private static final String MEDIA_CONDITION = " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    /**
     * Narrows the query to one bucket (album). Its placeholder is filled last by
     * buildSelectionArgs.
     */
    private static final String ALBUM_CONDITION = " AND  " + MediaStore.MediaColumns.BUCKET_ID + "=?";

    private static final String SIZE_IS_NOT_ZERO = MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * The capture row in createCursor fills these same five columns in this order.
     */
    public static final String[] PROJECTION_BASIC = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION
    };

    public static final String[] PROJECTION_IMAGE = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.DURATION
    };

    public static final String[] PROJECTION_VIDEO = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DURATION
    };

    /**
     * List order is selection order. A cell's badge number is its index here plus one.
     */
    public ArrayList<MediaInfo> selectedMediaInfoList = new ArrayList<>();
    public Cursor cursor;
    public OnItemClickListener listener;
    /**
     * Set by canAddSelection: holds the limit message after a rejection and is empty after an
     * accepted add.
     */
    public String selectErrorMsg;

    public Resources resources;
    public Context context;

    public interface OnItemClickListener {
        void onItemClick(MediaInfo mediaInfo, int position, boolean selected, boolean hasSelection);
        void onItemEditClick(MediaInfo mediaInfo, int position);
    }

    public AlbumMediaListAdapter(Context context, Album album, Resources resources) {
        this.context = context;
        this.resources = resources;
        loadAlbumCursor(album);
        cursor = createCursor();
    }

    /**
     * Builds the WHERE clause for the Files query, and its placeholders must line up with
     * buildSelectionArgs. For ALL with a specific album, the result is "_size>0 AND (media_type=?
     * OR media_type=?) AND  bucket_id=?". For IMAGE or VIDEO it has one media_type placeholder
     * inside the parentheses.
     */
    public static String buildSelection(Album album) {
        StringBuilder selectionBuilder = new StringBuilder().append(SIZE_IS_NOT_ZERO);

        selectionBuilder.append(" AND (").append(MEDIA_TYPE_IMAGE);
        final MediaPickerOption option =
                MediaPickerOption.getInstance();
        switch (option.getShowMediaType()) {
            case ALL:
                selectionBuilder.append(MEDIA_CONDITION);
                break;
            case IMAGE:
            default:
                // nothing to add.
                break;
        }
        selectionBuilder.append(")");

        // A null album or the "all" album skips the bucket filter, which queryLatestMediaInfo
        // relies on when it passes null.
        if (album != null && !album.isAll()) {
            selectionBuilder.append(ALBUM_CONDITION);
        }

        Log.e(TAG, "selectionBuilder.toString() = " + selectionBuilder.toString());
        return selectionBuilder.toString();
    }

    /**
     * Produces the values for buildSelection's placeholders, in the same order. For ALL it gives
     * MEDIA_TYPE_IMAGE then MEDIA_TYPE_VIDEO. For VIDEO it gives only MEDIA_TYPE_VIDEO, and for
     * IMAGE only MEDIA_TYPE_IMAGE. An album id is appended last when the album is specific.
     */
    public static String[] buildSelectionArgs(Album album) {
        ArrayList<String> selectionArgList = new ArrayList<>();

        final MediaPickerOption option =
                MediaPickerOption.getInstance();
        switch (option.getShowMediaType()) {
            case ALL:
                selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
                // falls through to add the video type as well
            case VIDEO:
                selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
                break;
            case IMAGE:
                selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
                break;
            default:
                break;
        }

        //BucketID
        if (album != null && !album.isAll()) {
            selectionArgList.add(album.getId());
        }

        Log.e(TAG, "selectionArgList.toArray(new String[0]) = " + selectionArgList.toArray(new String[0]));
        return selectionArgList.toArray(new String[0]);
    }

    /**
     * Wraps the cursor that loadAlbumCursor just set, so it must run after that call. Without a
     * camera, the queried cursor is returned unchanged and every position is a media item.
     */
    private Cursor createCursor() {
        if (!hasCameraFeature(context)) {
            return cursor;
        }

        // Prepend a "Capture" row ahead of the media items
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION_BASIC);
        // Values follow PROJECTION_BASIC: id -1, name "Capture", empty MIME type, size 0, duration
        // 0. This row sits at position 0 and becomes VIEW_TYPE_CAPTURE through
        // MediaInfo.isCapture.
        matrixCursor.addRow(new Object[]{-1L, "Capture", "", 0, 0});
        Cursor[] cursors = new Cursor[2];
        cursors[0] = matrixCursor;
        cursors[1] = cursor;
        // The merged cursor puts the capture row first and shifts every media row down by one
        // position.
        return new MergeCursor(cursors);
    }

    public static boolean hasCameraFeature(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void addSelectedMediaInfo(MediaInfo mediaInfo) {
        selectedMediaInfoList.add(mediaInfo);
    }

    public void addSelectedMediaInfoList(List<MediaInfo> mediaInfoList) {
        selectedMediaInfoList.addAll(mediaInfoList);
    }

    /**
     * Used after taking a photo: the newest item across all albums, found by date added, is
     * appended to the selection. Nothing is added if the query returns no rows.
     */
    public void addTakePictureMediaInfoInSelected() {
        MediaInfo mediaInfo = queryLatestMediaInfo();
        if (mediaInfo != null) {
            addSelectedMediaInfo(mediaInfo);
        }
    }

    /**
     * Checks only the count, not the item. For example, with a selectable count of 3 and three
     * items already picked, it returns false and stores a message that includes the limit.
     */
    public final boolean canAddSelection(MediaInfo info) {
        final MediaPickerOption selectionOption = MediaPickerOption.getInstance();
        int selectableCount = selectionOption.getSelectableCount();

        if (selectedMediaInfoList.size() >= selectableCount) {
            selectErrorMsg = String.format("선택가능 개수를 초과했습니다.\n(%d)개 까지 선택가능합니다.", selectableCount);
            return false;
        } else {
            selectErrorMsg = "";
            return true;
        }
    }

    public final MediaInfo queryLatestMediaInfo() {
        // A null album means no bucket filter. DATE_ADDED_ORDER makes moveToFirst land on the
        // newest matching item.
        Cursor latestCursor = context.getContentResolver().query(FILES_URI, PROJECTION_BASIC, buildSelection(null), buildSelectionArgs(null), DATE_ADDED_ORDER);
        if (!latestCursor.moveToFirst()) {
            latestCursor.close();
            return null;
        }
        return MediaInfo.valueOf(latestCursor);
    }

    /**
     * Starts the system crop action on the item at this position and asks for a 200x200 result
     * with a 1:1 crop box returned inline. The result comes back to the Activity's
     * onActivityResult with this request code, which is why the context is cast to Activity.
     */
    public void cropImage(int position) {
        this.cursor.moveToPosition(position);
        final MediaInfo mediaInfo = MediaInfo.valueOf(cursor);

        final String url = "tmp_" + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(Environment.getExternalStorageDirectory(), url);
        Uri pictureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tempFile);
        Log.e(TAG, "url = " + url);
        Log.e(TAG, "tempFile = " + tempFile);
        Log.e(TAG, "pictureUri = " + pictureUri);
        Log.e(TAG, "mediaInfo.uri = " + mediaInfo.uri);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mediaInfo.uri, "image/*");

        intent.putExtra("outputX", 200);// 크랍된 이미지
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);// 크랍 박스
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", true);

        ((Activity) context).startActivityForResult(intent, 12345);
    }

    /**
     * Does nothing without a listener. Otherwise it hands the item at this position to the
     * listener, which performs the edit.
     */
    public void doEditImage(int position) {
        if (listener != null) {
            cursor.moveToPosition(position);
            MediaInfo mediaInfo = MediaInfo.valueOf(cursor);
            listener.onItemEditClick(mediaInfo, position);
        }
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * Reads the row to decide the cell type. Only the capture row gets VIEW_TYPE_CAPTURE; all
     * other rows get VIEW_TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);
        MediaInfo mediaInfo = MediaInfo.valueOf(cursor);
        return mediaInfo.isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_ITEM;
    }

    public String getSelectErrorMsg() {
        return selectErrorMsg;
    }

    public int getSelectedCount() {
        Log.i(TAG, "getSelectedCount() size = " + selectedMediaInfoList.size());
        return selectedMediaInfoList.size();
    }

    public ArrayList<MediaInfo> getSelectedMediaInfoList() {
        return selectedMediaInfoList;
    }

    public boolean isSelected() {
        Log.i(TAG, "isSelected() !mSelectedUriList.isEmpty() = " + !selectedMediaInfoList.isEmpty());
        return !selectedMediaInfoList.isEmpty();
    }

    /**
     * Picks one of three queries. An album whose display name is "Image" reads its cover URI with
     * the image projection, sorted by modified, taken and added dates, newest first. An album with
     * id "Video" reads its cover URI with the video projection and no sort. Every other album
     * queries the Files table with the built selection. The built selection is used only in that
     * last branch.
     */
    public final void loadAlbumCursor(Album album) {
        final String selection = buildSelection(album);
        final String[] selectionArgs = buildSelectionArgs(album);

        if (album.getDisplayName(context, resources).equals("Image")) {
            cursor = context.getContentResolver().query(album.getCoverUri(), PROJECTION_IMAGE, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC, " + MediaStore.Images.Media.DATE_TAKEN + " DESC, " + DATE_ADDED_ORDER);
        } else if (album.getId().equals("Video")) {
            cursor = context.getContentResolver().query(album.getCoverUri(), PROJECTION_VIDEO, null, null, null);
        } else {
            cursor = context.getContentResolver().query(FILES_URI, PROJECTION_BASIC, selection, selectionArgs, DATE_ADDED_ORDER);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cursor is shared and repositioned by other calls, so it must be moved here before
        // reading the row.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException(
                    "Could not move cursor to position " + position + " when trying to bind view holder");
        }
        // The capture cell is static and has nothing to bind.
        if (!(holder instanceof CaptureViewHolder)) {
            ((GridItemViewHolder) holder).bindView(context, MediaInfo.valueOf(cursor));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are resolved by name at runtime rather than through R constants.
        int captureItemLayout = resources.getIdentifier("mp_photo_capture_item", "layout", context.getPackageName());
        int mediaGridItemLayout = resources.getIdentifier("mp_media_grid_item", "layout", context.getPackageName());

        if (viewType == VIEW_TYPE_CAPTURE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(captureItemLayout, parent, false);
            return new CaptureViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mediaGridItemLayout, parent, false);
            return new GridItemViewHolder(view);
        }

        return null;
    }

    public void release() {
        // Closes the adapter's cursor. A MergeCursor closes the cursors it wraps as well.
        cursor.close();
    }

    /**
     * Replaces the cursor with the new album's rows, re-adds the capture row, then redraws the
     * whole grid.
     */
    public void setAlbum(Album album) {
        loadAlbumCursor(album);
        cursor = createCursor();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Membership uses the list's contains, so it depends on how MediaInfo defines equality. A
     * rejected add reports selected=false and hasSelection=false, and the listener can then read
     * getSelectErrorMsg.
     */
    public final void toggleSelect(int position) {
        cursor.moveToPosition(position);
        final MediaInfo mediaInfo = MediaInfo.valueOf(cursor);
        final boolean isNewSelect = !selectedMediaInfoList.contains(mediaInfo);
        Log.i(TAG, "toggleSelect(int position) isNewSelect = " + isNewSelect);

        if (isNewSelect) {
            if (!canAddSelection(mediaInfo)) {
                if(listener != null) {
                    listener.onItemClick(mediaInfo, position, !isNewSelect, false);
                }
                return;
            }

            selectedMediaInfoList.add(mediaInfo);
        } else {
            selectedMediaInfoList.remove(mediaInfo);
        }

        if (listener != null) {
            listener.onItemClick(mediaInfo, position, isNewSelect, true);
        }

        // A full rebind is needed because removing one item renumbers the others. With A, B and C
        // selected, removing B changes C's badge from 3 to 2.
        notifyDataSetChanged();
    }

    /**
     * Holds one media cell. Tapping the thumbnail or the badge toggles selection, the play icon
     * opens the video, and the edit icon forwards to doEditImage.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout selectFrame;
        public final ImageView thumbnail;
        public final TextView selectText;
        public final ImageView playVideoIcon;
        public final ImageView editIcon;
        public final TextView durationText;

        public GridItemViewHolder(View itemView) {
            super(itemView);

            // View ids are looked up by name, so the layout must contain views with exactly these
            // names.
            int flayoutSelect = resources.getIdentifier("flayout_select", "id", context.getPackageName());
            int imgThumbnail = resources.getIdentifier("img_thumbnail", "id", context.getPackageName());
            int txtSelect = resources.getIdentifier("txt_select", "id", context.getPackageName());
            int imgPlayVideo = resources.getIdentifier("img_play_video", "id", context.getPackageName());
            int imgEdit = resources.getIdentifier("img_edit", "id", context.getPackageName());
            int txtVideoDuration = resources.getIdentifier("txt_video_duration", "id", context.getPackageName());

            selectFrame = itemView.findViewById(flayoutSelect);
            thumbnail = itemView.findViewById(imgThumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelectAt(outerAdapter(), getBindingAdapterPosition());
                }
            });

            selectText = itemView.findViewById(txtSelect);
            selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelectAt(outerAdapter(), getBindingAdapterPosition());
                }
            });
            playVideoIcon = itemView.findViewById(imgPlayVideo);
            playVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
            editIcon = itemView.findViewById(imgEdit);
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outerAdapter().doEditImage(getBindingAdapterPosition());
                }
            });
            durationText = itemView.findViewById(txtVideoDuration);

        }

        final AlbumMediaListAdapter outerAdapter() {
            return AlbumMediaListAdapter.this;
        }

        /**
         * Videos show the play icon and duration and get a 25% dim tint. Images show the edit icon
         * instead and clear any tint left over from a recycled video cell.
         */
        public void bindView(Context context, MediaInfo mediaInfo) {
            int dim25Color = resources.getIdentifier("bg_dim_25", "color", getContext(AlbumMediaListAdapter.this).getPackageName());

            Glide.with(context).asBitmap()
                    .load(mediaInfo.uri)
                    .into(thumbnail);

            if (mediaInfo.isVideo()) {
                playVideoIcon.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.VISIBLE);
                // The duration is divided from milliseconds into seconds before formatting. For
                // example, 125000 ms becomes 125 s, which shows as "02:05".
                String duration = DateUtils.formatElapsedTime(mediaInfo.duration / 1000L);
                durationText.setText(duration);

                final int dim25 = ContextCompat.getColor(context, dim25Color);
                thumbnail.setColorFilter(dim25);
            } else {
                playVideoIcon.setVisibility(View.GONE);
                editIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
                thumbnail.clearColorFilter();
            }
            updateSelectionState(mediaInfo);
        }

        /**
         * A selected cell gets the selection background on both the frame and the badge, and the
         * badge shows its 1-based pick order. An unselected cell clears the frame and shows an
         * empty badge.
         */
        public final void updateSelectionState(MediaInfo mediaInfo) {
            boolean isContains = getSelectedItems(AlbumMediaListAdapter.this).contains(mediaInfo);

            int flayoutSelectBg = resources.getIdentifier("round_bg_select", "drawable", getContext(AlbumMediaListAdapter.this).getPackageName());
            int txtSelectBg = resources.getIdentifier("round_bg", "drawable", getContext(AlbumMediaListAdapter.this).getPackageName());
            if(isContains) {
                selectFrame.setBackgroundResource(flayoutSelectBg);
                selectText.setBackgroundResource(flayoutSelectBg);
                int index = getSelectedItems(AlbumMediaListAdapter.this).indexOf(mediaInfo);
                Log.e(TAG, "mediaInfo.uri = " + mediaInfo.uri);
                Log.e(TAG, "index = " + index);

                selectText.setText(String.valueOf(index + 1));
            } else {
                selectFrame.setBackground(null);
                selectText.setBackgroundResource(txtSelectBg);
                selectText.setText("");
            }
        }

        public final void playVideo() {
            cursor.moveToPosition(getBindingAdapterPosition());
            MediaInfo mediaInfo = MediaInfo.valueOf(cursor);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(mediaInfo.uri, "video/*");
            try {
                getContext(AlbumMediaListAdapter.this).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                int string = resources.getIdentifier("error_no_video_activity", "string", getContext(AlbumMediaListAdapter.this).getPackageName());
                Toast.makeText(getContext(AlbumMediaListAdapter.this), string, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The capture cell reports a tap through the listener with selected and hasSelection both
     * false. The listener tells it apart from media items by the MediaInfo it receives.
     */
    public class CaptureViewHolder extends RecyclerView.ViewHolder {

        public CaptureViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "captureViewHolder.itemView.onClick(View v)");
                    notifyItemClick();
                }
            });
        }

        public final void notifyItemClick() {
            if(getItemClickListener(AlbumMediaListAdapter.this) != null) {
                getCursor(AlbumMediaListAdapter.this).moveToPosition(getBindingAdapterPosition());
                MediaInfo mediaInfo = MediaInfo.valueOf(getCursor(AlbumMediaListAdapter.this));
                getItemClickListener(AlbumMediaListAdapter.this).onItemClick(mediaInfo, getBindingAdapterPosition(), false, false);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors that let the inner view holders reach the adapter's listener, cursor,
     * context, selection and toggle logic.
     */
    public static OnItemClickListener getItemClickListener(AlbumMediaListAdapter albumMediaListAdapter) {
        return albumMediaListAdapter.listener;
    }

    public static Cursor getCursor(AlbumMediaListAdapter albumMediaListAdapter) {
        return albumMediaListAdapter.cursor;
    }

    public static Context getContext(AlbumMediaListAdapter albumMediaListAdapter) {
        return albumMediaListAdapter.context;
    }

    public static void toggleSelectAt(AlbumMediaListAdapter albumMediaListAdapter, int position) {
        albumMediaListAdapter.toggleSelect(position);
    }

    public static ArrayList getSelectedItems(AlbumMediaListAdapter albumMediaListAdapter) {
        return albumMediaListAdapter.selectedMediaInfoList;
    }

}
