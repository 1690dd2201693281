/*
 * Runs a media picker screen in which the user browses albums, selects items in a three-column
 * grid and returns them as a JSON array string under the "jsonValue" result extra. onCreate binds
 * views by runtime resource name lookup and registers three result launchers for preview, camera
 * and edit. It then either builds the album list, grid and selected strip at once or waits for
 * onRequestPermissionsResult to do so. Selection state lives in albumMediaListAdapter, and
 * refreshSelectionState derives the send button, preview toggle and bottom strip from it. Camera
 * and edit results trigger a single-file media scan, then refreshAfterMediaScan reloads albums on
 * the UI thread.
 */
package m.client.library.addon.media.ui_picker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.IOUtils;
import m.client.library.addon.file.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPickerActivity extends AppCompatActivity {
    /**
     * Static accessor for the log tag, used by the anonymous listeners below.
     */
    public static String logTag() {
        return LOG_TAG;
    }

    public static final String LOG_TAG = "MediaPickerActivity";
    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it back to true.
     * The first animatePanel call after that only clears it. That call is the hideAlbumPanel
     * inside the selectAlbum run during setup, so the initial panel hide does nothing.
     */
    public static boolean skipNextAnimation = true;
    /**
     * Matched in onRequestPermissionsResult; it differs from REQUEST_EXTERNAL_STORAGE_PERMISSION
     * (999) so the two requests take separate branches there.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 12345;
    /**
     * Set by createImageFile and read by the camera launcher callback, because the capture result
     * carries the image through EXTRA_OUTPUT rather than returning a path.
     */
    public String capturedPhotoPath;
    /**
     * Copies the array and requests the permissions under request code 999. The album list, grid
     * and strip are built only when that request's callback arrives. With an empty array nothing
     * is requested, so that callback never fires for this code.
     */
    public final boolean requestMediaPermissions(String[] managedPermissions) {
        ArrayList<String> requirePermissions = new ArrayList<String>(Arrays.asList(managedPermissions));

        if (requirePermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, requirePermissions.toArray(new String[requirePermissions.size()]), REQUEST_EXTERNAL_STORAGE_PERMISSION);
        }

        return true;
    }

    public final File createImageFile() throws IOException {
        // The pattern gives a 15-character stamp such as digits-underscore-digits.
        // File.createTempFile adds a generated number between the prefix and ".jpg", so two
        // captures in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the shared public Pictures directory and creates it if absent before the temp file
        // is made inside it.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stores the path before returning so the camera callback can later hand it to the media
        // scanner.
        capturedPhotoPath = imageFile.getAbsolutePath();

        return imageFile;
    }

    public ImageView imgClose;
    public RelativeLayout rlayoutSelectedAlbum;
    public TextView txtSelectedAlbumName;
    public TextView txtSelectedAlbumCount;
    public Button btnSend;
    public FrameLayout flayoutAlbumListBg;
    public FrameLayout flayoutSelectedAlbumList;

    public RecyclerView rvAlbumList;
    public AlbumListAdapter albumListAdapter;

    public RecyclerView rvMediaList;
    public AlbumMediaListAdapter albumMediaListAdapter;

    public RecyclerView rvSelectedMediaList;
    public SelectedMediaListAdapter selectedMediaListAdapter;

    public TextView txtPreview;

    public Resources resources;
    public ActivityResultLauncher<Intent> previewLauncher;

    /**
     * Passes the current selection to the preview screen; whatever that screen returns is handled
     * by the callback registered in registerPreviewLauncher.
     */
    public final void openPreviewActivity() {
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_MEDIA_INFO_LIST", albumMediaListAdapter.getSelectedMediaInfoList());
        previewLauncher.launch(intent);
    }

    /**
     * Send button path: returns the current grid selection and closes the picker.
     */
    public final void sendSelectedMedia() {
        finishWithResult(albumMediaListAdapter.getSelectedMediaInfoList());
    }

    /**
     * Proceeds only if some app handles ACTION_IMAGE_CAPTURE. The output file is created first and
     * turned into a content URI through a FileProvider whose authority is the package name plus
     * ".provider". That authority has to match a declared provider or getUriForFile throws. If
     * file creation throws IOException, photoFile stays null and the camera is not launched.
     */
    public final void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                Log.e(LOG_TAG, "photoURI = " + photoURI);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraLauncher.launch(cameraIntent);
            }
        }
    }

    /**
     * Builds one result entry by resolving path, display name and size text from the item's URI
     * through Utils. Timestamps come from the file's last-modified time. Images get "created" and
     * "updated" keys, while every other type gets "startDate" and "endDate", and all four hold the
     * same value.
     */
    public final JSONObject buildMediaJson(MediaInfo mediaInfo) {
        JSONObject itemObject = null;
        String path = Utils.getFilepath(getApplicationContext(), mediaInfo.uri);
        String fileName = Utils.getFilename(getApplicationContext(), mediaInfo.uri);
        String fileSize = Utils.getFileSize(getApplicationContext(), mediaInfo.uri);
        itemObject = new JSONObject();
        try {
            File file = new File(path);
            // File.lastModified returns 0 when the path does not exist, so a missing file yields
            // the epoch formatted in the device's local time zone.
            Date lastModDate = new Date(file.lastModified());
            // Produces a 14-digit stamp: four year digits, then two each for month, day, hour,
            // minute and second.
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileAlias = IOUtils.getSchemeFromFullpath(path);
            itemObject.put("path", path);
            itemObject.put("alias", fileAlias);
            itemObject.put("source", path);
            itemObject.put("name", fileName);
            // The size text is parsed as a long, so non-numeric text throws
            // NumberFormatException here, which the JSONException handler does not catch.
            itemObject.put("size", Long.valueOf(fileSize));
            itemObject.put("duration", mediaInfo.duration);
            itemObject.put("type", mediaInfo.mimeType);
            itemObject.put("fullpath", path);
            // The key names differ by media kind, so a consumer of the JSON must read different
            // keys for images and for other media.
            if(mediaInfo.isImage()) {
                itemObject.put("created", sdfDateTime.format(lastModDate));
                itemObject.put("updated", sdfDateTime.format(lastModDate));
            } else{
                itemObject.put("endDate", sdfDateTime.format(lastModDate));
                itemObject.put("startDate", sdfDateTime.format(lastModDate));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException : " + e.getMessage());
        }
        return itemObject;
    }

    public final void hideAlbumPanel() {
        animatePanel(false);
    }

    /**
     * Each id is found by name with getIdentifier, so the resources field must already be set,
     * which onCreate does first. A name missing from the layout gives id 0, findViewById returns
     * null and the following setOnClickListener call throws.
     */
    public final void bindViews() {
        imgClose = (ImageView) findViewById(resources.getIdentifier("img_close", "id", getPackageName()));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing from the header returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        rlayoutSelectedAlbum = (RelativeLayout) findViewById(resources.getIdentifier("rlayout_selected_album", "id", getPackageName()));
        rlayoutSelectedAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlbumPanel();
            }
        });

        btnSend = (Button) findViewById(resources.getIdentifier("btn_send", "id", getPackageName()));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSelectedMedia();
            }
        });

        txtSelectedAlbumName = (TextView) findViewById(resources.getIdentifier("txt_selected_album_name", "id", getPackageName()));
        txtSelectedAlbumCount = (TextView) findViewById(resources.getIdentifier("txt_selected_album_count", "id", getPackageName()));
        flayoutAlbumListBg = (FrameLayout) findViewById(resources.getIdentifier("flayout_album_list_bg", "id", getPackageName()));
        flayoutAlbumListBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAlbumPanel();
            }
        });

        rvAlbumList = (RecyclerView) findViewById(resources.getIdentifier("rv_album_list", "id", getPackageName()));
        rvMediaList = (RecyclerView) findViewById(resources.getIdentifier("rv_media_list", "id", getPackageName()));
        flayoutSelectedAlbumList = (FrameLayout) findViewById(resources.getIdentifier("flayout_selected_album_list", "id", getPackageName()));
        rvSelectedMediaList = (RecyclerView) findViewById(resources.getIdentifier("rv_selected_media_list", "id", getPackageName()));
        txtPreview = (TextView) findViewById(resources.getIdentifier("txt_preview", "id", getPackageName()));
        // Preview starts disabled; updatePreviewEnabled turns it on once anything is selected.
        txtPreview.setEnabled(false);
        txtPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPreviewActivity();
            }
        });
    }

    /**
     * Called from onDestroy only when the album adapter exists.
     */
    public final void releaseAlbumList() {
        albumListAdapter.release();
    }

    /**
     * Runs after a captured or edited file is scanned. It reloads albums and has the grid adapter
     * add the new capture to the selection. It then reselects the current album to rebuild the
     * grid and header, scrolls the strip to its end and the grid to its top.
     */
    public final void refreshAfterMediaScan() {
        albumListAdapter.update();
        albumMediaListAdapter.addTakePictureMediaInfoInSelected();
        selectAlbum(albumListAdapter.getSelectedAlbum());
        rvSelectedMediaList.smoothScrollToPosition(selectedMediaListAdapter.getItemCount());
        rvMediaList.smoothScrollToPosition(0);
    }

    /**
     * A null result intent becomes a null list, which finishWithResult turns into an empty JSON
     * array with RESULT_OK.
     */
    public final void handlePreviewResult(Intent resultDataIntent) {
        Log.i(LOG_TAG, "sendPreviewResult(Intent resultDataIntent)");
        Utils.debugIntent(LOG_TAG, resultDataIntent);
        ArrayList<MediaInfo> selectedMediaInfoList = resultDataIntent == null
                ? null
                : resultDataIntent.getParcelableArrayListExtra("EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST");

        finishWithResult(selectedMediaInfoList);
    }

    /**
     * Converts each selected item with buildMediaJson in list order. A null or empty list still
     * finishes with RESULT_OK and "jsonValue" set to "[]".
     */
    public final void finishWithResult(ArrayList<MediaInfo> selectedMediaInfoList) {
        ArrayList<Uri> selectedUriList = new ArrayList<Uri>();
        ArrayList<String> selectedRealPathList = new ArrayList<String>();
        JSONArray filesArray = new JSONArray();
        if (selectedMediaInfoList != null) {
            for (MediaInfo mediaInfo : selectedMediaInfoList) {
                filesArray.put(buildMediaJson(mediaInfo));
                selectedUriList.add(mediaInfo.getContentUri());
                selectedRealPathList.add(FileUtil.getPath(this, mediaInfo.getContentUri()));
            }
        }
        Intent resultDataIntent = new Intent();
        resultDataIntent.putExtra("jsonValue", filesArray.toString());
        setResult(RESULT_OK, resultDataIntent);
        finish();
    }

    /**
     * Album clicks route to selectAlbum, which also hides the album panel. The divider drawable is
     * looked up by name like the views.
     */
    public final void setupAlbumList() {
        String pType[] = getResources().getStringArray(resources.getIdentifier("album_type", "array", getPackageName()));
        ArrayList<String> pTypeList = new ArrayList<String>();
        for (String item : pType) {
            pTypeList.add(item);
        }
        albumListAdapter = new AlbumListAdapter(this, getResources());
        albumListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Album album, int position) {
                Log.i(MediaPickerActivity.logTag(), "onItemClick(Album album, int position) = " + position);
                selectAlbum(album);
            }
        });

        rvAlbumList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration dividerItemDecoration;
        dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(ContextCompat.getDrawable(getBaseContext(), resources.getIdentifier("album_list_divider", "drawable", getPackageName())));
        rvAlbumList.addItemDecoration(dividerItemDecoration);
        rvAlbumList.setAdapter(albumListAdapter);
    }

    /**
     * The grid adapter owns the selection. Its click callback hands over the adapter's verdict
     * through isSelected and canSelect, and this activity only reacts to that verdict.
     */
    public final void setupMediaGrid(Album album) {
        rvMediaList.setLayoutManager(new GridLayoutManager(this, 3));
        albumMediaListAdapter = new AlbumMediaListAdapter(this, album, getResources());
        albumMediaListAdapter.setOnItemClickListener(new AlbumMediaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MediaInfo mediaInfo, int position, boolean isSelected, boolean canSelect) {
                Log.i(MediaPickerActivity.logTag(), "mAlbumMediaListAdapter.onItemClick(MediaInfo mediaInfo, int position, boolean isSelected, boolean canSelect)");
                // The capture tile opens the camera. Without CAMERA permission it first requests
                // it, and onRequestPermissionsResult launches the camera once the grant exists.
                if (mediaInfo.isCapture()) {
                    boolean cameraPermissionsGranted = (ContextCompat.checkSelfPermission(MediaPickerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                    if (cameraPermissionsGranted) {
                        launchCamera();
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    }
                    // Returning here keeps the capture tile from ever counting as a selection or
                    // refreshing the counters.
                    return;
                }
                // When the adapter refuses a selection, its own error text is shown and the UI
                // state is left untouched.
                if (!canSelect) {
                    String selectErrorMsg = albumMediaListAdapter.getSelectErrorMsg();
                    Toast.makeText(MediaPickerActivity.this, selectErrorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                refreshSelectionState();
                // Only a newly added item scrolls the strip; deselection leaves it where it is.
                if (isSelected) {
                    rvSelectedMediaList.smoothScrollToPosition(selectedMediaListAdapter.getItemCount());
                }
            }

            @Override
            public void onItemEditClick(MediaInfo mediaInfo, int position) {
                Log.i(MediaPickerActivity.logTag(), "onItemEditClick(MediaInfo mediaInfo, int position)");

                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(mediaInfo.uri, "image/*");
                editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    editLauncher.launch(editIntent);
                } catch (ActivityNotFoundException ex) {
                    Log.e(MediaPickerActivity.logTag(), "ActivityNotFoundException : " + ex.getMessage());
                    Toast.makeText(MediaPickerActivity.this,"\uc774\ubbf8\uc9c0 \ud3b8\uc9d1\uc571\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rvMediaList.setAdapter(albumMediaListAdapter);
    }

    public ActivityResultLauncher<Intent> editLauncher;
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * onCreate calls this and the other two register methods.
     */
    public final void registerEditLauncher() {
        editLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(MediaPickerActivity.logTag(), "onActivityResult(ActivityResult result)");
                        Utils.debugIntent(LOG_TAG, result.getData());

                        // RESULT_OK = -1, RESULT_CANCELD = 0
                        if (result.getResultCode() == RESULT_CANCELED)
                            return;

                        // A successful result without an intent cannot be located, so a fixed
                        // toast message is shown and no scan is made.
                        if (result.getData() == null) {
                            Toast.makeText(MediaPickerActivity.this,"\uc774\ubbf8\uc9c0 \ud3b8\uc9d1\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The edited image's URI is turned into a file path so the scanner can
                        // index that file before the lists are reloaded.
                        Uri uri = result.getData().getData();
                        String realPath = FileUtil.getPath(MediaPickerActivity.this, uri);
                        SingleMediaScanner singleMediaScanner = new SingleMediaScanner(getApplicationContext(), realPath, new SingleMediaScanner.ScanListener() {
                            @Override
                            public void onScanFinish() {
                                Log.e(MediaPickerActivity.logTag(), "SingleMediaScanner.onScanFinish()");
                                // The scan listener's thread is not fixed here, so the refresh
                                // that touches views is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshAfterMediaScan();
                                    }
                                });
                            }
                        });
                    }
                });
    }
    /**
     * A cancelled preview marks the result as cancelled but does not finish, so the user stays in
     * the picker. Any other result code finishes the picker with the list the preview returned.
     */
    public final void registerPreviewLauncher() {
        previewLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(MediaPickerActivity.logTag(), "onActivityResult(ActivityResult result)");
                        Utils.debugIntent(LOG_TAG, result.getData());

                        if (result.getResultCode() == RESULT_CANCELED) {
                            setResult(RESULT_CANCELED);
                            return;
                        }

                        handlePreviewResult(result.getData());
                    }
                });
    }

    public ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Same scan-then-refresh flow as the edit callback, but the file path is the one stored by
     * createImageFile. The capture result itself is not used for the location.
     */
    public final void registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(MediaPickerActivity.logTag(), "onActivityResult(ActivityResult result)");
                        Utils.debugIntent(LOG_TAG, result.getData());

                        // RESULT_OK = -1, RESULT_CANCELD = 0
                        if (result.getResultCode() == RESULT_CANCELED) {
                            return;
                        }

                        SingleMediaScanner singleMediaScanner = new SingleMediaScanner(getApplicationContext(), capturedPhotoPath, new SingleMediaScanner.ScanListener() {
                            @Override
                            public void onScanFinish() {
                                Log.e(MediaPickerActivity.logTag(), "SingleMediaScanner.onScanFinish()");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshAfterMediaScan();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * The strip adapter is built from albumMediaListAdapter's selected list, so setupMediaGrid
     * must run before this. A delete click in the strip refreshes all derived selection UI.
     */
    public final void setupSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectedMediaList.setLayoutManager(layoutManager);
        rvSelectedMediaList.setItemAnimator(new DefaultItemAnimator());

        int spacing = getResources().getDimensionPixelSize(resources.getIdentifier("selected_media_list_space", "dimen", getPackageName()));
        Log.e(LOG_TAG, "spacing = " + spacing);
        rvSelectedMediaList.addItemDecoration(new SpacingItemDecoration(spacing));
        selectedMediaListAdapter = new SelectedMediaListAdapter(this, albumMediaListAdapter.getSelectedMediaInfoList(), getResources());
        selectedMediaListAdapter.setOnDeleteClickListener(new SelectedMediaListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(MediaInfo mediaInfo, int position) {
                Log.i(MediaPickerActivity.logTag(), "mSelectedMediaListAdapter.onDeleteClick(MediaInfo mediaInfo, int position) = " + position);
                refreshSelectionState();
            }
        });
        rvSelectedMediaList.setAdapter(selectedMediaListAdapter);
    }

    /**
     * Only the right edge gets an offset. With spacing 8, each item, including the last, is
     * followed by an 8-pixel gap.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
        }
    }

    public final void showAlbumPanel() {
        animatePanel(true);
    }

    /**
     * Hides the panel and updates the header and send button. It redraws the album list so the
     * chosen album shows as selected, then switches the grid to the album. The refresh comes last
     * so counts reflect the new grid state.
     */
    public final void selectAlbum(Album album) {
        hideAlbumPanel();
        showAlbumInfo(album);
        updateSendButton();
        albumListAdapter.notifyDataSetChanged();
        albumMediaListAdapter.setAlbum(album);
        refreshSelectionState();
    }

    /**
     * Single place that recomputes every view derived from the grid adapter's selection; call it
     * after any selection change.
     */
    public final void refreshSelectionState() {
        updateSendButton();
        updatePreviewEnabled();
        updateBottomVisibility();
        albumMediaListAdapter.notifyDataSetChanged();
    }

    public final void updatePreviewEnabled() {
        txtPreview.setEnabled(albumMediaListAdapter.isSelected());
    }

    public final void showAlbumInfo(Album album) {
        txtSelectedAlbumName.setText(album.getDisplayName(this, getResources()));
        txtSelectedAlbumCount.setText(String.valueOf(album.getCount()));
    }

    /**
     * Label is the count followed by a fixed suffix, for example 3 selected gives "3 " plus that
     * suffix. The button is disabled at 0 so an empty result cannot be sent.
     */
    public final void updateSendButton() {
        int selectedAlbumCount = albumMediaListAdapter.getSelectedCount();
        btnSend.setText(selectedAlbumCount + " \uc120\ud0dd");
        btnSend.setEnabled(selectedAlbumCount != 0);
    }

    /**
     * Shows the selected strip and preview link only while something is selected, and pushes the
     * current selection into the strip adapter.
     */
    public final void updateBottomVisibility() {
        final int visibility = albumMediaListAdapter.isSelected() ? View.VISIBLE : View.GONE;
        flayoutSelectedAlbumList.setVisibility(visibility);
        txtPreview.setVisibility(visibility);
        selectedMediaListAdapter.setMediaInfoList(albumMediaListAdapter.getSelectedMediaInfoList());
    }

    /**
     * The panel background is made visible before a show animation so the slide is seen. The
     * animation start clears the background to transparent. The end then applies the dim color for
     * a show, or hides the panel for a hide. dimColor is a resource id, so it is applied with
     * setBackgroundResource.
     */
    public final void animatePanel(final boolean show) {
        if (skipNextAnimation) {
            skipNextAnimation = false;
            return;
        }

        if (show) {
            flayoutAlbumListBg.setVisibility(View.VISIBLE);
        }
        Animation slide = AnimationUtils.loadAnimation(this,
                resources.getIdentifier(show ? "mp_bottom_slide_up" : "mp_bottom_slide_down", "anim", getPackageName()));
        final int dimColor = resources.getIdentifier("mp_bg_dim", "color", getPackageName());
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    flayoutAlbumListBg.setVisibility(View.VISIBLE);
                    flayoutAlbumListBg.setBackgroundResource(dimColor);
                } else {
                    flayoutAlbumListBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                flayoutAlbumListBg.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        flayoutAlbumListBg.startAnimation(slide);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album panel first; only with the panel hidden does it leave the
        // picker.
        if (flayoutAlbumListBg.getVisibility() == View.VISIBLE) {
            hideAlbumPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before setContentView and bindViews, which look up resources by name
        // through this field.
        resources = getResources();
        setContentView(resources.getIdentifier("activity_media_ui_picker", "layout", getPackageName()));
        CommonLibHandler.getInstance().setActivityInset(this);

        // Resets the shared flag so the hideAlbumPanel run during setup, here or after the
        // permission result, is skipped.
        skipNextAnimation = true;
        bindViews();
        registerPreviewLauncher();
        registerCameraLauncher();
        registerEditLauncher();
        // API 34 and above request partial visual access plus image and video access. API 33
        // requests camera plus image and video access. On both, the setup below waits for
        // onRequestPermissionsResult. Older versions make no runtime request here and build the
        // lists at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            requestMediaPermissions(new String[] {
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    , Manifest.permission.READ_MEDIA_IMAGES
                    , Manifest.permission.READ_MEDIA_VIDEO
            });
        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            requestMediaPermissions(new String[] {
                    Manifest.permission.CAMERA
                    , Manifest.permission.READ_MEDIA_IMAGES
                    , Manifest.permission.READ_MEDIA_VIDEO
            });
        } else {
            setupAlbumList();

            // The first album starts selected. Items preselected in the MediaPickerOption
            // singleton are added before the strip is created so it starts showing them.
            setupMediaGrid(albumListAdapter.getAlbum(0));
            albumMediaListAdapter.addSelectedMediaInfoList(MediaPickerOption.getInstance().getSelectedMediaInfoList());
            setupSelectedList();
            selectAlbum(albumListAdapter.getAlbum(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The album adapter is null if the activity is destroyed before the permission result
        // built it.
        if (albumListAdapter != null) {
            releaseAlbumList();
        }
    }

    /**
     * Request code used by requestMediaPermissions; it triggers setup in
     * onRequestPermissionsResult.
     */
    static private final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 999;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(LOG_TAG, "onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");
        for(int i=0;i < permissions.length;i++) {
            Log.e(LOG_TAG, permissions[i] + " need rationale = " + ActivityCompat.shouldShowRequestPermissionRationale(MediaPickerActivity.this, permissions[i]));
        }

        if(requestCode == REQUEST_CAMERA_PERMISSION) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Log.e(LOG_TAG, "Permissions were NOT granted.");
            }
        }

        if(requestCode == REQUEST_EXTERNAL_STORAGE_PERMISSION) {
            setupAlbumList();

            setupMediaGrid(albumListAdapter.getAlbum(0));
            albumMediaListAdapter.addSelectedMediaInfoList(MediaPickerOption.getInstance().getSelectedMediaInfoList());
            setupSelectedList();
            selectAlbum(albumListAdapter.getAlbum(0));
        }
    }
}
