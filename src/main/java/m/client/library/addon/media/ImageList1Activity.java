package m.client.library.addon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;

/**
 * Grid of the photos (or videos) in the MediaStore for wn2GetCommonMediaFiles (code 61446).
 * Extras: mediaType (single_image, multi_image, single_video, multi_video), columns and maxCount
 * ("0" for no limit). OK returns the chosen files as a JSON array in the "images" extra, the
 * form MainActivity hands to PhotoList_Callback.
 */
public class ImageList1Activity extends Activity {
	public final String logTag = "ImageList1Activity";

	public final List<String> paths = new ArrayList<String>();
	public final List<Integer> checked = new ArrayList<Integer>();
	public boolean multiChoice;
	public boolean video;
	public int maxCount;

	public int layoutId, gridId, itemLayoutId, itemImageId, itemCheckId, okId, cancelId;

	/**
	 * Ids are looked up by name in the host app's resources; getIdentifier gives 0 for a name it
	 * cannot find.
	 */
	private void loadResourceIds(Context context) {
		Resources resources = context.getResources();
		String pkg = context.getPackageName();
		layoutId = resources.getIdentifier("activity_imagelist", "layout", pkg);
		gridId = resources.getIdentifier("gridview", "id", pkg);
		itemLayoutId = resources.getIdentifier("gridview_item", "layout", pkg);
		itemImageId = resources.getIdentifier("image", "id", pkg);
		itemCheckId = resources.getIdentifier("check", "id", pkg);
		okId = resources.getIdentifier("okBtn", "id", pkg);
		cancelId = resources.getIdentifier("cancelBtn", "id", pkg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadResourceIds(this);
		setContentView(layoutId);

		Intent intent = getIntent();
		String mediaType = intent.getStringExtra("mediaType");
		// With no mediaType the grid is a multi-choice image picker.
		multiChoice = mediaType == null || mediaType.startsWith("multi");
		video = mediaType != null && mediaType.endsWith("video");
		// 0 (the default, or an unparsable value) means no limit in toggle.
		maxCount = parseInt(intent.getStringExtra("maxCount"), 0);
		if (!multiChoice) {
			// A single choice always allows one, whatever maxCount says.
			maxCount = 1;
		}

		// paths must be filled before the adapter is set; grid positions index straight into it.
		queryMedia();

		GridView grid = (GridView) findViewById(gridId);
		// At least one column, even for "0" or a negative value; 3 when the extra is absent.
		grid.setNumColumns(Math.max(1, parseInt(intent.getStringExtra("columns"), 3)));
		final ImageAdapter adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(okId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("images", buildResult().toString());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Null, empty or non-numeric text gives the default; surrounding spaces are allowed, e.g. " 5
	 * " gives 5.
	 */
	private static int parseInt(String value, int defaultValue) {
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private void queryMedia() {
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		try {
			// Only the file path column is read, newest first, so position 0 is the latest item
			// added.
			cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					paths.add(path);
				}
			}
		} catch (RuntimeException e) {
			// A failed query leaves an empty grid rather than ending the screen.
			PLog.e(logTag, "query: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * A single choice replaces the previous one; a multi choice stops at maxCount.
	 */
	public void toggle(int position) {
		Integer item = Integer.valueOf(position);
		// Unchecking is always allowed, even at the limit.
		if (checked.contains(item)) {
			checked.remove(item);
			return;
		}
		if (!multiChoice) {
			checked.clear();
		} else if (maxCount > 0 && checked.size() >= maxCount) {
			String message = CommonLibUtil.getResourceString(this, "mp_addon_maxpicker");
			Toast.makeText(this, TextUtils.isEmpty(message) ? String.valueOf(maxCount) : message, Toast.LENGTH_SHORT).show();
			return;
		}
		// checked keeps tap order, so the result array follows the order of selection, not the
		// grid.
		checked.add(item);
	}

	public JSONArray buildResult() {
		JSONArray files = new JSONArray();
		// 14 digits in the device's local time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		for (Integer position : checked) {
			String fullPath = paths.get(position);
			File file = new File(fullPath);
			JSONObject item = new JSONObject();
			try {
				item.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
				item.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
				item.put("source", fullPath);
				item.put("name", file.getName());
				// File.length gives 0 for a file that is gone, and lastModified below gives 0 as
				// well.
				item.put("size", file.length());
				String modified = format.format(new Date(file.lastModified()));
				// Both fields hold the last-modified time, as File exposes no creation time.
				item.put("created", modified);
				item.put("updated", modified);
			} catch (JSONException e) {
				PLog.printTrace(e);
			}
			files.put(item);
		}
		return files;
	}

	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : LayoutInflater.from(ImageList1Activity.this).inflate(itemLayoutId, parent, false);
			ImageView image = (ImageView) view.findViewById(itemImageId);
			CheckBox check = (CheckBox) view.findViewById(itemCheckId);
			// Glide loads off the main thread and drops an earlier load when a row view is reused.
			Glide.with(ImageList1Activity.this).load(new File(paths.get(position))).into(image);
			check.setChecked(checked.contains(Integer.valueOf(position)));
			return view;
		}
	}
}
