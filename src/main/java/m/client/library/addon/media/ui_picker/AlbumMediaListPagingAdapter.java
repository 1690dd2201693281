/*
 * Shows a paged grid of device photos and videos from MediaStore in a RecyclerView, with an
 * optional camera capture tile at position 0 and numbered multi-selection. loadCursor queries one
 * page into the shared cursor field, and the constructor, setAlbum and loadMore copy each row into
 * mediaInfos, which alone drives item count, view types and binding. The constructor and setAlbum
 * put a capture row in front of the first page through buildCursorWithCapture, while loadMore
 * appends plain pages whose offset comes from the current list size. Selection state lives in
 * selectedMediaInfos, capped by MediaPickerOption, and each change is reported to the
 * OnItemClickListener before the whole list is redrawn.
 */
package m.client.library.addon.media.ui_picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumMediaListPagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final String TAG = "AlbumMediaListPagingAdapter";
	/**
	 * Newest first by date added; used for the Files-table page query and for finding the latest
	 * item after a capture.
	 */
	public static final String SORT_BY_DATE_ADDED = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

	/**
	 * Returned by getItemViewType and switched on in onCreateViewHolder; the capture type applies
	 * only to the row built by buildCursorWithCapture.
	 */
	public static final int VIEW_TYPE_CAPTURE = 1;
	public static final int VIEW_TYPE_MEDIA = 2;

	public OnItemClickListener onItemClickListener;
	public Context context;
	/**
	 * Used to resolve layouts, ids, colors, drawables and strings by name at runtime, so those
	 * names must exist in the host package's resources.
	 */
	public Resources resources;


	/**
	 * The external Files table holds images, videos and other files together; buildSelection
	 * narrows it by media type.
	 */
	public static final Uri FILES_CONTENT_URI = MediaStore.Files.getContentUri("external");
	/**
	 * The capture row in buildCursorWithCapture lists its values in this column order, so
	 * reordering one means reordering the other.
	 */
	public static final String[] FILES_PROJECTION = {
		MediaStore.Files.FileColumns._ID,
		MediaStore.Files.FileColumns.DISPLAY_NAME,
		MediaStore.Files.FileColumns.MIME_TYPE,
		MediaStore.MediaColumns.SIZE,
		MediaStore.Video.VideoColumns.DURATION,
	};

	/**
	 * Used by the Image album branch of loadCursor on every API level.
	 */
	public static final String[] IMAGES_PROJECTION = {
		MediaStore.Files.FileColumns._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.MIME_TYPE,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.ORIENTATION,
		MediaStore.Video.VideoColumns.DURATION,
	};

	/**
	 * Used by the Video album branch of loadCursor.
	 */
	public static final String[] VIDEOS_PROJECTION = {
		MediaStore.Files.FileColumns._ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.DISPLAY_NAME,
		MediaStore.Video.Media.DATE_MODIFIED,
		MediaStore.Video.Media.MIME_TYPE,
		MediaStore.Video.Media.SIZE,
		MediaStore.Video.VideoColumns.DURATION,
		MediaStore.Video.VideoColumns.DURATION,
	};

	/**
	 * Holds the latest page, or after the constructor or setAlbum that page merged with the
	 * capture row; loadCursor overwrites it and loadMore checks its row count before loading more.
	 */
	public Cursor cursor;
	/**
	 * Not cleared by setAlbum, so picks made in one album stay selected after switching; the list
	 * order sets the numbers shown on the tiles.
	 */
	public ArrayList<MediaInfo> selectedMediaInfos = new ArrayList<>();
	public ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
	/**
	 * Set by canSelectMore: null until the first check, empty after a check that passes.
	 */
	public String errorMessage;

	/**
	 * Allows a new pick only while fewer than getSelectableCount items are chosen; e.g. with a
	 * limit of 10 and 10 already chosen it stores the over-limit message, which names the limit,
	 * and returns false. The message is read through getSelectErrorMsg.
	 */
	private boolean canSelectMore(MediaInfo mediaInfo) {
		int maxCount = MediaPickerOption.getInstance().getSelectableCount();
		int size = selectedMediaInfos.size();
		if (size >= maxCount) {
			errorMessage = String.format("선택가능 개수를 초과했습니다.\n(%d)개 까지 선택가능합니다.", maxCount);

			return false;
		}
		errorMessage = "";

		return true;
	}

	/**
	 * onItemClick gets selected=true only for a new pick, and updateList=false when the selection
	 * did not change (limit reached or capture tile). onItemEditClick is raised by the edit button
	 * on image tiles.
	 */
	public interface OnItemClickListener {
		void onItemClick(MediaInfo mediaInfo, int position, boolean selected, boolean updateList);
		void onItemEditClick(MediaInfo mediaInfo, int position);
	}

	/**
	 * Builds a WHERE clause with one placeholder per media type plus one for the bucket, and
	 * buildSelectionArgs must produce the values in that same order. For ALL with a specific album
	 * it gives SIZE>0 AND (MEDIA_TYPE=? OR MEDIA_TYPE=?) AND BUCKET_ID=?, which takes three
	 * values. A null album, as passed by queryLatestMediaInfo, or an all-items album leaves out
	 * the bucket filter.
	 */
	private static String buildSelection(Album album) {
		StringBuilder selectionBuilder = new StringBuilder();

		// size > 0
		selectionBuilder.append(MediaStore.Files.FileColumns.SIZE + ">0");

		// media type
		selectionBuilder.append(" AND (");
		selectionBuilder.append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
		MediaPickerOption.ShowMediaType showMediaType = MediaPickerOption.getInstance().getShowMediaType();

		switch (showMediaType) {
			// ALL appends the second MEDIA_TYPE placeholder and falls into default; every other
			// type keeps the single one.
			case ALL:
				selectionBuilder.append(" OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
			default:
				break;
		}
		selectionBuilder.append(")");

		if (album != null && !album.isAll()) {
			selectionBuilder.append(" AND"
				+ "  "
				+ MediaStore.Files.FileColumns.BUCKET_ID + "=?");
		}

		Log.e(TAG, "selectionBuilder.toString() = " + selectionBuilder.toString());

		return selectionBuilder.toString();
	}

	/**
	 * The number of values here must equal the placeholders from buildSelection, or the query
	 * fails to bind.
	 */
	private static String[] buildSelectionArgs(Album album) {
		ArrayList<String> selectionArgList = new ArrayList<>();
		// media type
		MediaPickerOption.ShowMediaType showMediaType = MediaPickerOption.getInstance().getShowMediaType();


		switch (showMediaType) {
			// Deliberate fall-through: ALL adds the image type, then runs the VIDEO case to add
			// the video type, giving two values for the two placeholders in image, video order.
			case ALL:
				selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
			case VIDEO:
				selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
				break;
			case IMAGE:
				selectionArgList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
				break;
		}

		// Added last because BUCKET_ID is the last placeholder in the clause.
		if (album != null && !album.isAll()) {
			selectionArgList.add(album.getId());
		}

		Log.e(TAG, "selectionArgList.toArray(new String[0]) = " + selectionArgList.toArray(new String[0]));
		return selectionArgList.toArray(new String[0]);
	}

	/**
	 * Loads one page of up to getPagingCount rows into cursor, choosing the query by album: the
	 * Image and Video albums query their own uri (or, below Q, the external Images table for
	 * Image), and any other album goes through queryImages on the Files table with the media-type
	 * and bucket filter. It does not close the old cursor; setAlbum closes it before, loadMore
	 * after.
	 */
	private void loadCursor(Album album) {
		int limitSize = MediaPickerOption.getInstance().getPagingCount();
		// The offset skips rows already listed, less one for the capture row at position 0; e.g. a
		// capture row plus a 30-row first page gives 31 items, so the next page starts at offset
		// 30. A null cursor, as in the constructor or after closeCursor in setAlbum, starts at 0.
		int offset = (cursor != null) ? getItemCount() - 1 : 0;

		// The Image album is matched by its display name, while the Video album below is matched
		// by its id.
		if (album.getDisplayName(context, resources).equals("Image")) {
			// From Q the limit, offset and sort go into a query Bundle; selection is null, so only
			// the album's uri restricts the rows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
				Bundle bundle = new Bundle();
				bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limitSize);
				bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
				bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, null);
				bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);
				bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
					MediaStore.MediaColumns.DATE_MODIFIED + " DESC, " +MediaStore.Images.Media.DATE_TAKEN + " DESC" + ", " + MediaStore.MediaColumns.DATE_ADDED + " DESC");

				cursor = context.getContentResolver().query(
					album.getCoverUri(),
					IMAGES_PROJECTION,
					bundle,
					null);
			} else {
				// Below Q, paging is appended to the sort order string, e.g. "... desc LIMIT 30
				// OFFSET 30".
				String sortOrder = MediaStore.Images.Media.DATE_TAKEN+" desc ,"+MediaStore.Images.Media.DATE_MODIFIED+" desc LIMIT " + limitSize + " OFFSET " + offset;

				cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGES_PROJECTION,
					null,
					null,
					sortOrder);
			}

		} else if (album.getId().equals("Video")) {
			// Unlike the image branch, no sort order goes into the Bundle, so the provider decides
			// the row order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
				Bundle bundle = new Bundle();
				bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limitSize);
				bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
				bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, null);
				bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);

				cursor = context.getContentResolver().query(
					album.getCoverUri(),
					VIDEOS_PROJECTION,
					bundle,
					null);
			} else {
				String sortOrder = MediaStore.Images.Media.DATE_TAKEN+" desc ,"+MediaStore.Images.Media.DATE_MODIFIED+" desc LIMIT " + limitSize + " OFFSET " + offset;

				cursor = context.getContentResolver().query(
					album.getCoverUri(),
					VIDEOS_PROJECTION,
					null,
					null,
					sortOrder);
			}

		} else {
			// This pages the Files table with the album selection on every API level.
			cursor = queryImages(context, limitSize, offset, buildSelection(album), buildSelectionArgs(album), SORT_BY_DATE_ADDED);
		}

		Utils.debugCursor(TAG, cursor);
	}

	/**
	 * limit and offset come from loadCursor. selection, selectionArgs and sortOrder are used on all
	 * API levels, and the local projection is only used below Q.
	 */
	public final Cursor queryImages(Context context, int limit, int offset, String selection, String[] selectionArgs, String sortOrder) {
		// Only the query below Q uses this list; from Q the FILES_PROJECTION columns come back
		// instead, so MediaInfo.valueOf sees different columns on different API levels.
		String projection[] = new String[]{
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.MIME_TYPE
		};

		Cursor cursor = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Bundle bundle = new Bundle();
			bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
			bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
			bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
			bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
			bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);

			cursor = context.getContentResolver().query(
				FILES_CONTENT_URI,
				FILES_PROJECTION,
				bundle,
				null);
		} else {
			// E.g. SORT_BY_DATE_ADDED with limit 30 and offset 30 becomes "date_added DESC LIMIT
			// 30 OFFSET 30".
			String pagedSortOrder = sortOrder + " LIMIT " + limit + " OFFSET " + offset;
			cursor = context.getContentResolver().query(
				FILES_CONTENT_URI,
				projection,
				selection,
				selectionArgs,
				pagedSortOrder
			);
		}
		return cursor;
	}

	/**
	 * Switches albums: the old cursor is closed and nulled first so loadCursor starts at offset 0,
	 * the list is cleared, then it is rebuilt from the first page with the capture row in front.
	 */
	public void setAlbum(Album album) {
		closeCursor();
		mediaInfos.clear();
		loadCursor(album);

		cursor = buildCursorWithCapture();
		// Copies every row into a MediaInfo; from here on the adapter reads mediaInfos, not the
		// cursor.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			MediaInfo mediaInfo = MediaInfo.valueOf(cursor);
			mediaInfos.add(mediaInfo);
		}

		Log.e(TAG, "mMediaInfoList.size() = " + mediaInfos.size());

		notifyDataSetChanged();
	}

	/**
	 * Nulling the field makes the next loadCursor start at offset 0.
	 */
	public final void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Same first-page load as setAlbum, without notifyDataSetChanged; context and resources are
	 * assigned first because loadCursor uses them.
	 */
	public AlbumMediaListPagingAdapter(Context context, Album album, Resources resources) {
		this.context = context;
		this.resources = resources;
		loadCursor(album);

		cursor = buildCursorWithCapture();

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			MediaInfo media = MediaInfo.valueOf(cursor);
			this.mediaInfos.add(media);
		}
	}

	/**
	 * The capture tile is added only when the device reports FEATURE_CAMERA.
	 */
	public static boolean hasCameraFeature(Context context){
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public String getSelectErrorMsg(){
		return errorMessage;
	}

	/**
	 * Puts a one-row MatrixCursor before the page in a MergeCursor so the capture entry lands at
	 * position 0; without a camera the page is returned as is. The row holds id -1, name
	 * "Capture", an empty MIME type, size 0 and duration 0.
	 */
	private Cursor buildCursorWithCapture() {
		if (!hasCameraFeature(context))
			return cursor;

		MatrixCursor captureCursor = new MatrixCursor(FILES_PROJECTION);
		captureCursor.addRow(new Object[] {
			-1L,
			"Capture",
			"",
			0,
			0,
		});

		// Closing the MergeCursor later closes both cursors inside it.
		Cursor[] cursors = {captureCursor, cursor};

		return new MergeCursor(cursors);
	}

	/**
	 * Appends the next page to mediaInfos. An empty current cursor is taken as nothing more to
	 * load, which also stops later calls. Each call replaces cursor with the new page and closes
	 * the previous one.
	 */
	public void loadMore(Album album) {
		Log.e(TAG, "loadMore(Album album) = " + album);
		Log.e(TAG, "Before mCursor.getCount() = " + cursor.getCount());

		// After the constructor or setAlbum on a device with a camera, the cursor holds at least
		// the capture row, so the first call always goes on to load.
		if (cursor.getCount() <= 0) {
			return;
		}

		// The old cursor is held aside because loadCursor overwrites the field; closeCursor is not
		// used since nulling the field would reset the offset to 0.
		Cursor previousCursor = cursor;
		loadCursor(album);
		previousCursor.close();

		Log.e(TAG, "After mCursor.getCount() = " + cursor.getCount());
		Log.e(TAG, "Before mMediaInfoList.size() = " + mediaInfos.size());
		// New rows go after the existing items; later pages never carry a capture row.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			MediaInfo media = MediaInfo.valueOf(cursor);
			mediaInfos.add(media);
		}

		Log.e(TAG, "After mMediaInfoList.size() = " + mediaInfos.size());
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		int size = selectedMediaInfos.size();
		Log.i(TAG, "getSelectedCount() size = " + size);
		return size;
	}

	public boolean isSelected() {
		boolean selected = !selectedMediaInfos.isEmpty();
		Log.i(TAG, "isSelected() !mSelectedUriList.isEmpty() = " + selected);
		return selected;
	}

	/**
	 * Returns the adapter's own list, so changes made through it affect tile numbering directly.
	 */
	public ArrayList<MediaInfo> getSelectedMediaInfoList() {
		return selectedMediaInfos;
	}

	public void addSelectedMediaInfo(MediaInfo mediaInfo) {
		selectedMediaInfos.add(mediaInfo);
	}

	public void addSelectedMediaInfoList(List<MediaInfo> uriList) {
		selectedMediaInfos.addAll(uriList);
	}

	/**
	 * After a photo is taken, selects the newest item in the library; this skips the selection
	 * limit check and does not refresh the list.
	 */
	public void addTakePictureMediaInfoInSelected() {
		MediaInfo mediaInfo = queryLatestMediaInfo();

		if (mediaInfo != null)
			addSelectedMediaInfo(mediaInfo);
	}

	/**
	 * Returns the newest item by date added across all albums, filtered by the current media type
	 * option, or null when the query returns no row.
	 */
	private MediaInfo queryLatestMediaInfo() {
		// 뒷 부분의 인자값과 같이 첫번째 자료를 얻는다.(디폴트 Data외부 경로, 소트순위)
		Cursor latestCursor = context.getContentResolver().query(FILES_CONTENT_URI, FILES_PROJECTION, buildSelection(null), buildSelectionArgs(null), SORT_BY_DATE_ADDED);

		// The sort is newest first, so the first row is the latest item; an empty result gives
		// null.
		if (!latestCursor.moveToFirst()) {
			latestCursor.close();
			return null;
		}

		return MediaInfo.valueOf(latestCursor);
	}

	/**
	 * Starts the system crop action on the tile's uri for a 200x200 square result returned as data
	 * in the result Intent. The context must be an Activity or the cast throws ClassCastException,
	 * and getUriForFile throws unless a FileProvider with authority package name plus ".provider"
	 * covers that path.
	 */
	public void cropImage(int position){
		MediaInfo mMediaInfo = mediaInfos.get(position);

		String url ="tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		final File tempFile = new File(Environment.getExternalStorageDirectory(),url);
		Uri pictureUri= FileProvider.getUriForFile(context,
			context.getPackageName()+".provider",
			tempFile);

		Log.e(TAG, "url = " + url);
		Log.e(TAG, "tempFile = " + tempFile);
		Log.e(TAG, "pictureUri = " + pictureUri);
		Log.e(TAG, "mediaInfo.uri = " + mMediaInfo.uri);

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(mMediaInfo.uri, "image/*");
		intent.putExtra("outputX", 200);// crop된 이미지의 x축 크기
		intent.putExtra("outputY", 200);// crop된 이미지의 y축 크기
		intent.putExtra("aspectX", 1);// crop 박스의 x축 비율
		intent.putExtra("aspectY", 1);// crop 박스의 y축 비율
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		((Activity) context).startActivityForResult(intent, 12345);
	}

	/**
	 * Edit clicks are only forwarded to the listener; with none set nothing happens.
	 */
	public void doEditImage(int position){
		if (onItemClickListener != null) {
			MediaInfo mediaInfo = mediaInfos.get(position);
			onItemClickListener.onItemEditClick(mediaInfo, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Layout ids are resolved by name from the host package; a view type other than the two
		// constants returns null.
		final int captureResId = resources.getIdentifier("mp_photo_capture_item", "layout", context.getPackageName());
		final int mediaGridResId = resources.getIdentifier("mp_media_grid_item", "layout", context.getPackageName());

		switch (viewType) {
			case VIEW_TYPE_CAPTURE: {
				View captureView = LayoutInflater.from(parent.getContext())
					.inflate(captureResId, parent, false);

				return new CaptureViewHolder(captureView);
			}
			case VIEW_TYPE_MEDIA: {
				View mediaGridView = LayoutInflater.from(parent.getContext())
					.inflate(mediaGridResId, parent, false);

				return new MediaViewHolder(mediaGridView);
			}
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		MediaInfo mediaInfo = mediaInfos.get(position);

		// Only the row flagged by MediaInfo.isCapture gets the capture layout.
		if (mediaInfo.isCapture()) {
			return VIEW_TYPE_CAPTURE;
		} else {
			return VIEW_TYPE_MEDIA;
		}
	}

	@Override
	public int getItemCount() {
		return mediaInfos.size();
	}

	/**
	 * Closes the current cursor but, unlike closeCursor, leaves the field set.
	 */
	public void release() {
		cursor.close();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Capture tiles need no data and stay as inflated; any other holder is a MediaViewHolder.
		if (!(holder instanceof CaptureViewHolder)) {
			MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
			final MediaInfo mediaInfo = mediaInfos.get(position);
			mediaViewHolder.bindView(context, mediaInfo);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Grid tile for one photo or video; its click handlers read getBindingAdapterPosition at click
	 * time, so they act on whatever item the tile shows then.
	 */
	public class MediaViewHolder extends RecyclerView.ViewHolder {
		public final ImageView thumbnailView;
		public final FrameLayout selectLayout;
		public final TextView selectText;
		public final ImageView playVideoButton;
		public final ImageView editButton;
		public final TextView durationText;

		public MediaViewHolder(View itemView) {
			super(itemView);

			// Ids are resolved by name, and listeners are attached right after lookup, so each
			// named view must exist in the inflated layout.
			final int selectLayoutResId = resources.getIdentifier("flayout_select", "id", context.getPackageName());
			final int thumbnailResId = resources.getIdentifier("img_thumbnail", "id", context.getPackageName());
			final int selectResId = resources.getIdentifier("txt_select", "id", context.getPackageName());
			final int playVideoResId = resources.getIdentifier("img_play_video", "id", context.getPackageName());
			final int editResId = resources.getIdentifier("img_edit", "id", context.getPackageName());
			final int durationResId = resources.getIdentifier("txt_video_duration", "id", context.getPackageName());

			selectLayout = itemView.findViewById(selectLayoutResId);

			thumbnailView = itemView.findViewById(thumbnailResId);
			// Both the thumbnail and the number badge toggle selection.
			thumbnailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSelect(getBindingAdapterPosition());
				}
			});

			selectText = itemView.findViewById(selectResId);
			selectText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSelect(getBindingAdapterPosition());
				}
			});

			playVideoButton = itemView.findViewById(playVideoResId);
			playVideoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo();
				}
			});

			editButton = itemView.findViewById(editResId);
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doEditImage(getBindingAdapterPosition());
				}
			});

			durationText = itemView.findViewById(durationResId);
		}

		/**
		 * Loads the thumbnail with Glide, then sets video or image controls; both branches set
		 * every visibility and the color filter because holders are reused for other items.
		 */
		public void bindView(Context context, MediaInfo mediaInfo) {
			final int grayResId = resources.getIdentifier("bg_dim_25", "color", getAdapterContext(AlbumMediaListPagingAdapter.this).getPackageName());

			Glide.with(context)
				.asBitmap()
				.load(mediaInfo.uri)
				.into(thumbnailView);

			if (mediaInfo.isVideo()) {
				playVideoButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
				durationText.setVisibility(View.VISIBLE);
				// Duration is in milliseconds; e.g. 75000 becomes 75 seconds, shown as "01:15".
				durationText.setText(DateUtils.formatElapsedTime(mediaInfo.duration / 1000));
				int color = ContextCompat.getColor(context, grayResId);
				// Dims video thumbnails with the bg_dim_25 color; the image branch clears it.
				thumbnailView.setColorFilter(color);
			} else {
				playVideoButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				durationText.setVisibility(View.GONE);
				thumbnailView.clearColorFilter();
			}

			updateSelectState(mediaInfo);
		}

		/**
		 * Selected tiles show their 1-based order in selectedMediaInfos, e.g. the third pick shows
		 * "3". Matching uses contains and indexOf, so it follows MediaInfo.equals.
		 */
		private void updateSelectState(MediaInfo mediaInfo) {
			final int selectIndicatorResId = resources.getIdentifier("round_bg_select", "drawable", getAdapterContext(AlbumMediaListPagingAdapter.this).getPackageName());
			final int nonSelectIndicatorResId = resources.getIdentifier("round_bg", "drawable", getAdapterContext(AlbumMediaListPagingAdapter.this).getPackageName());

			if (getSelectedList(AlbumMediaListPagingAdapter.this).contains(mediaInfo)) {
				selectLayout.setBackgroundResource(selectIndicatorResId);
				selectText.setBackgroundResource(selectIndicatorResId);

				int index = getSelectedList(AlbumMediaListPagingAdapter.this).indexOf(mediaInfo);
				Log.e(TAG, "mediaInfo.uri = " + mediaInfo.uri);
				Log.e(TAG, "index = " + index);
				selectText.setText(String.valueOf(index + 1));
			} else {
				selectLayout.setBackground(null);
				selectText.setBackgroundResource(nonSelectIndicatorResId);
				selectText.setText("");
			}
		}

		private void playVideo() {
			MediaInfo mediaInfo = (MediaInfo) getMediaInfos(AlbumMediaListPagingAdapter.this).get(getBindingAdapterPosition());

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(mediaInfo.uri, "video/*");

			try {
				getAdapterContext(AlbumMediaListPagingAdapter.this).startActivity(intent);
			} catch (ActivityNotFoundException e) {
				final int resId = resources.getIdentifier("error_no_video_activity", "string", getAdapterContext(AlbumMediaListPagingAdapter.this).getPackageName());
				Toast.makeText(getAdapterContext(AlbumMediaListPagingAdapter.this), resId, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static accessors let the inner holder classes reach the adapter's fields.
	 */
	public static OnItemClickListener getOnItemClickListener(AlbumMediaListPagingAdapter my) {
		return my.onItemClickListener;
	}

	public static ArrayList getMediaInfos(AlbumMediaListPagingAdapter my) {
		return my.mediaInfos;
	}

	public static Context getAdapterContext(AlbumMediaListPagingAdapter my) {
		return my.context;
	}

	public static void toggleSelectAt(AlbumMediaListPagingAdapter my, int pos) {
		my.toggleSelect(pos);
	}

	public static ArrayList getSelectedList(AlbumMediaListPagingAdapter my) {
		return my.selectedMediaInfos;
	}

	/**
	 * E.g. with [A,B,C] selected, tapping A removes it and the listener gets selected=false,
	 * updateList=true; the full refresh then renumbers B to 1 and C to 2, which is why every tile
	 * is redrawn rather than only the tapped one.
	 */
	private void toggleSelect(int adapterPosition) {
		MediaInfo mediaInfo = mediaInfos.get(adapterPosition);

		boolean isNewSelect = !selectedMediaInfos.contains(mediaInfo);
		Log.i(TAG, "toggleSelect(int position) isNewSelect = " + isNewSelect);
		if (isNewSelect) {
			// At the limit nothing is added; the listener gets selected=false and updateList=false
			// and can read getSelectErrorMsg for the message.
			if (!canSelectMore(mediaInfo)) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(mediaInfo, adapterPosition, !isNewSelect, false);
				}
				return;
			}
			selectedMediaInfos.add(mediaInfo);
		} else {
			selectedMediaInfos.remove(mediaInfo);
		}

		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(mediaInfo, adapterPosition, isNewSelect, true);
		}
		notifyDataSetChanged();
	}

	// capture View holder
	public class CaptureViewHolder extends RecyclerView.ViewHolder {
		public CaptureViewHolder(View itemView) {
			super(itemView);
			// A tap sends the capture row to the listener with selected and updateList both false,
			// leaving the selection unchanged.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(AlbumMediaListPagingAdapter.getTag(), "captureViewHolder.itemView.onClick(View v)");
					notifyCaptureClick();
				}

				private void notifyCaptureClick() {
					if (getOnItemClickListener(AlbumMediaListPagingAdapter.this) != null) {
						MediaInfo mediaInfo = (MediaInfo) getMediaInfos(AlbumMediaListPagingAdapter.this).get(getBindingAdapterPosition());
						getOnItemClickListener(AlbumMediaListPagingAdapter.this).onItemClick(mediaInfo, getBindingAdapterPosition(), false, false);
					}
				}
			});
		}
	}
}
