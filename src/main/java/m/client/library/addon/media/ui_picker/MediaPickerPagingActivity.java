/*
 * Runs a media picker screen. It shows a slide-up list of albums, a three-column grid of the
 * chosen album that loads more items as it scrolls, a horizontal strip of the current selection,
 * camera capture, external image editing and a preview screen. The grid adapter owns the
 * selection, and refreshSelection pushes its state to the send button, the preview label and the
 * strip. On API 33 and above, setup waits for the media permission result. Otherwise it runs at
 * once in onCreate. The chosen items go back to the caller as a JSON array string.
 */
package m.client.library.addon.media.ui_picker;

import android.Manifest;
import android.app.Activity;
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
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
import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.IOUtils;
import m.client.library.addon.file.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPickerPagingActivity extends AppCompatActivity
{
    public static final String TAG = MediaPickerPagingActivity.class.getSimpleName();

    /**
     * Request code used only when the capture tile asks for the camera permission; media
     * permissions use 999 instead, and onRequestPermissionsResult tells the two apart by this
     * value.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 12345;

    public ImageView closeButton;
    public RelativeLayout selectedAlbumLayout;
    public TextView selectedAlbumNameText;
    public TextView selectedAlbumCountText;
    public Button sendButton;

    public FrameLayout albumListBackground;
    public RecyclerView albumList;
    public AlbumListAdapter albumListAdapter;

    public RecyclerView mediaList;
    public AlbumMediaListPagingAdapter albumMediaListAdapter;

    public FrameLayout selectedAlbumListLayout;
    public RecyclerView selectedMediaList;
    public SelectedMediaListAdapter selectedMediaListAdapter;

    /**
     * Position of the album last tapped in the album list. The scroll listener uses it to pick
     * which album to page, and it stays 0 until a tap, matching album 0 chosen during setup.
     */
    public int selectedAlbumIndex = 0;

    public TextView previewText;

    public ActivityResultLauncher<Intent> previewActivityLauncher;
    public ActivityResultLauncher<Intent> cameraActivityLauncher;
    public ActivityResultLauncher<Intent> editActivityLauncher;

    public Resources resources;

    /**
     * Set by createImageFile just before the camera launches, and read by the camera result
     * callback to scan the written photo.
     */
    public String cameraImagePath;

    /**
     * Static, so all instances share it. onCreate sets it to true so that the first
     * animateAlbumList call, the hide made by selectAlbum during setup, returns without playing
     * any animation.
     */
    public static boolean skipNextAnimation = true;

    @Override
    public void onBackPressed()
    {
        // Back first closes an open album list and only leaves the screen when the list is not
        // showing.
        if (albumListBackground.getVisibility() == View.VISIBLE)
        {
            hideAlbumList();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        resources = getResources();

        // Every resource in this class is looked up by name at run time. getIdentifier returns 0
        // when a name does not exist, so renaming a layout, id, anim, color, array or dimen breaks
        // the lookup here without a compile error.
        int layoutId = resources.getIdentifier("activity_media_picker_paging", "layout", getPackageName());
        setContentView(layoutId);
        CommonLibHandler.getInstance().setActivityInset(this);

        // Reset on each creation because the static flag may have been consumed by an earlier
        // instance.
        skipNextAnimation = true;

        // Views must be bound first, because every setup method below writes into albumList,
        // mediaList or selectedMediaList.
        initViews();

        // The three launchers are registered in onCreate because registerForActivityResult has to
        // be called before the activity reaches the STARTED state.
        registerPreviewLauncher();
        registerCameraLauncher();
        registerEditLauncher();

        // On API 33 and above, album setup is deferred to onRequestPermissionsResult with request
        // code 999. Below 33, it runs straight away in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            // Android 14+ (API 34+) 선택된 미디어 액세스 시, 이미지 / 동영상 세부 권한 필요
            String[] list = new String[] {
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO};
            requestMediaPermissions(list);
        }
        else if (Build.VERSION.SDK_INT == 33)
        {
            String[] list = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };
            requestMediaPermissions(list);
        }
        else
        {
            // The order is required. setupMediaList needs albumListAdapter for album 0. The grid
            // is then seeded with the preselection kept in the MediaPickerOption singleton.
            // setupSelectedMediaList builds the strip on the grid adapter's selected list.
            // selectAlbum then fills the header and buttons.
            setupAlbumList();
            setupMediaList(albumListAdapter.getAlbum(0));
            albumMediaListAdapter.addSelectedMediaInfoList(MediaPickerOption.getInstance().getSelectedMediaInfoList());

            setupSelectedMediaList();

            selectAlbum(albumListAdapter.getAlbum(0));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases only the album list adapter; the grid and strip adapters are left as they are.
        releaseAdapters();
    }

    /**
     * Sends one request for all given permissions with code 999 and always returns true. The
     * answer arrives later in onRequestPermissionsResult. An empty array makes no request, so the
     * deferred setup would never run.
     */
    private boolean requestMediaPermissions(String[] permissionList)
    {
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(permissionList));
        if (permissions.size() > 0)
        {
            String[] permissionArray = new String[permissions.size()];
            permissionArray = permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(this, permissionArray, 999);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");

        // Logs, for each permission, whether a rationale should be shown. This is diagnostic only
        // and does not change the flow.
        for (int i = 0; i < permissions.length; ++i)
        {
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            Log.e(TAG, permissions[i] + " need rationale = " + rationale);
        }

        switch (requestCode)
        {
            // Reached after the capture tile asked for the camera. The camera opens only if the
            // permission is now held; otherwise the tap ends with a log line.
            case REQUEST_CAMERA_PERMISSION:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    openCamera();
                }
                else
                {
                    Log.e(TAG, "Permissions were NOT granted.");
                }

                return;

            // The grant arrays are not examined here. Whenever code 999 comes back, the same setup
            // sequence as the pre-33 branch of onCreate runs.
            case 999:
                setupAlbumList();
                setupMediaList(albumListAdapter.getAlbum(0));
                albumMediaListAdapter.addSelectedMediaInfoList(MediaPickerOption.getInstance().getSelectedMediaInfoList());

                setupSelectedMediaList();

                selectAlbum(albumListAdapter.getAlbum(0));
                break;

        }
    }

    /**
     * Makes an empty file such as JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the public Pictures
     * directory for the camera to write into. createTempFile adds the random part, so two captures
     * in the same second still get distinct names.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // The result of mkdirs is not checked. If the directory still cannot be used,
        // createTempFile throws an IOException, which openCamera catches.
        if ((!storageDir.exists()))
            storageDir.mkdirs();

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Remember the path so the media scanner can pick up the captured photo
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Slides the album panel up or down. While it moves, the background stays transparent. After a
     * show, the background is dimmed; after a hide, it becomes GONE. The first call after onCreate
     * is swallowed by skipNextAnimation.
     */
    private void animateAlbumList(boolean show)
    {
        if (skipNextAnimation)
        {
            skipNextAnimation = false;

            return;
        }

        // The container must be visible before startAnimation, or a GONE view would not draw the
        // slide-up at all.
        if (show)
            albumListBackground.setVisibility(View.VISIBLE);

        int animResId;
        if (show)
            animResId = resources.getIdentifier("mp_bottom_slide_up", "anim", getPackageName());
        else
            animResId = resources.getIdentifier("mp_bottom_slide_down", "anim", getPackageName());

        Animation animation = AnimationUtils.loadAnimation(this, animResId);
        final int dimColorId = resources.getIdentifier("mp_bg_dim", "color", getPackageName());

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The dim is cleared while sliding so only the panel moves. It returns in
                // onAnimationEnd once a show completes.
                albumListBackground.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (show)
                {
                    albumListBackground.setVisibility(View.VISIBLE);
                    albumListBackground.setBackgroundResource(dimColorId);
                }
                else
                {
                    albumListBackground.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        albumListBackground.startAnimation(animation);
    }

    /**
     * Does nothing unless some app handles ACTION_IMAGE_CAPTURE. When the file cannot be created,
     * the IOException is swallowed and the camera is not launched. The FileProvider authority is
     * the package name plus ".provider", which has to match the provider declared for the app.
     * EXTRA_OUTPUT makes the camera write the full image to that URI, and the result is handled by
     * cameraActivityLauncher.
     */
    private void openCamera()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                Log.e(TAG, "photoURI = " + photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraActivityLauncher.launch(takePictureIntent);
            }
        }
    }

    /**
     * Hands the grid's current selection to the preview screen as a parcelable list. What comes
     * back is handled in registerPreviewLauncher.
     */
    private void openMediaPreview()
    {
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_MEDIA_INFO_LIST", albumMediaListAdapter.getSelectedMediaInfoList());
        previewActivityLauncher.launch(intent);
    }

    /**
     * The send button path finishes straight from the grid's selection, without going through the
     * preview.
     */
    private void confirmSelection()
    {
        finishWithResult(albumMediaListAdapter.getSelectedMediaInfoList());
    }

    /**
     * Resolves the path, name and size of the content URI through Utils, then takes the date from
     * the file's lastModified, which is 0 for a missing file. path, source and fullpath all carry
     * the same string. Images get created and updated keys, and other media get startDate and
     * endDate, all four set to the same yyyyMMddHHmmss stamp. A JSONException returns the object
     * filled up to that point.
     */
    private JSONObject buildMediaJson(MediaInfo mediaInfo)
    {
        String fullPath = Utils.getFilepath(getApplicationContext(), mediaInfo.uri);
        String fileName = Utils.getFilename(getApplicationContext(), mediaInfo.uri);
        String size = Utils.getFileSize(getApplicationContext(), mediaInfo.uri);

        JSONObject object = new JSONObject();

        try {
            File file = new File(fullPath);
            final long longDate = file.lastModified();
            Date date = new Date(longDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

            String path = fullPath;
            String alias = IOUtils.getSchemeFromFullpath(fullPath);

            object.put("path", path);
            object.put("alias", alias);
            object.put("source", path);
            object.put("name", fileName);
            // The size string must parse as a decimal long. A value like "2048" becomes the number
            // 2048. If it does not parse, the size key is left out.
            try {
                object.put("size", Long.valueOf(size));
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException : " + e.getMessage());
            }
            // Duration and MIME type are copied from MediaInfo unchanged.
            object.put("duration", mediaInfo.duration);
            object.put("type", mediaInfo.mimeType);
            object.put("fullpath", path);

            if (mediaInfo.isImage())
            {
                object.put("created", sdf.format(date));
                object.put("updated", sdf.format(date));
            }
            else
            {
                object.put("endDate", sdf.format(date));
                object.put("startDate", sdf.format(date));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException : " + e.getMessage());
        }

        return object;
    }

    /**
     * Null check needed because onDestroy can run before the permission result has triggered
     * setupAlbumList.
     */
    private void releaseAdapters()
    {
        if (albumListAdapter != null)
            albumListAdapter.release();
    }

    /**
     * Runs on the UI thread after a captured or edited file has been scanned. It reloads the
     * albums so counts include the new file and lets the grid adapter add the new item to the
     * selection. It then re-selects the current album to refresh the header and views, scrolls the
     * strip to its end and the grid back to position 0.
     */
    private void onMediaScanned()
    {
        albumListAdapter.update();
        albumMediaListAdapter.addTakePictureMediaInfoInSelected();
        selectAlbum(albumListAdapter.getSelectedAlbum());
        selectedMediaList.smoothScrollToPosition(selectedMediaListAdapter.getItemCount());
        mediaList.smoothScrollToPosition(0);
    }

    private void hideAlbumList()
    {
        animateAlbumList(false);
    }

    /**
     * Binds every view by name and wires the clicks. Close returns RESULT_CANCELED and finishes.
     * The album header opens the panel, send confirms the selection, and a tap on the dim
     * background closes the panel. The preview label starts disabled until updatePreviewEnabled
     * sees a selection.
     */
    private void initViews()
    {
        closeButton = (ImageView) findViewById(resources.getIdentifier("img_close", "id", getPackageName()));
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        selectedAlbumLayout = (RelativeLayout) findViewById(resources.getIdentifier("rlayout_selected_album", "id", getPackageName()));
        selectedAlbumLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAlbumList();
            }
        });

        sendButton = (Button) findViewById(resources.getIdentifier("btn_send", "id", getPackageName()));
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmSelection();
            }
        });

        selectedAlbumNameText = (TextView) findViewById(resources.getIdentifier("txt_selected_album_name", "id", getPackageName()));
        selectedAlbumCountText = (TextView) findViewById(resources.getIdentifier("txt_selected_album_count", "id", getPackageName()));

        albumListBackground = (FrameLayout) findViewById(resources.getIdentifier("flayout_album_list_bg", "id", getPackageName()));
        albumListBackground.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideAlbumList();
            }
        });

        albumList = (RecyclerView) findViewById(resources.getIdentifier("rv_album_list", "id", getPackageName()));

        mediaList = (RecyclerView) findViewById(resources.getIdentifier("rv_media_list", "id", getPackageName()));

        selectedAlbumListLayout = (FrameLayout) findViewById(resources.getIdentifier("flayout_selected_album_list", "id", getPackageName()));
        selectedMediaList = (RecyclerView) findViewById(resources.getIdentifier("rv_selected_media_list", "id", getPackageName()));

        previewText = (TextView) findViewById(resources.getIdentifier("txt_preview", "id", getPackageName()));
        previewText.setEnabled(false);
        previewText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openMediaPreview();
            }
        });
    }

    /**
     * Recomputes the send label, the preview state and the strip from the grid adapter's
     * selection, then redraws the whole grid. Call it after any change to the selection.
     */
    private void refreshSelection()
    {
        updateSendButton();
        updatePreviewEnabled();
        updateSelectedListVisibility();
        albumMediaListAdapter.notifyDataSetChanged();
    }

    /**
     * A null result intent gives finishWithResult a null list, which still finishes with RESULT_OK
     * and the JSON "[]".
     */
    private void sendPreviewResult(Intent data)
    {
        Log.i(TAG, "sendPreviewResult(Intent resultDataIntent)");
        Utils.debugIntent(TAG, data);
        ArrayList<MediaInfo> selectedMediaInfoList = data == null ? null : data.<MediaInfo>getParcelableArrayListExtra("EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST");
        finishWithResult(selectedMediaInfoList);
    }

    /**
     * Builds one JSON object per MediaInfo in list order and returns the array as a string under
     * "jsonValue" with RESULT_OK. For example, two items give "[{...},{...}]", and a null or empty
     * list gives "[]".
     */
    private void finishWithResult(ArrayList<MediaInfo> selectedMediaInfoList)
    {
        final ArrayList<Uri> selectedUris = new ArrayList<>();
        final ArrayList<String> selectedPaths = new ArrayList<>();

        JSONArray jsonArray = new JSONArray();

        if (selectedMediaInfoList != null)
        {
            int size = selectedMediaInfoList.size();

            for (MediaInfo mediaInfo : selectedMediaInfoList)
            {
                jsonArray.put(buildMediaJson(mediaInfo));

                selectedUris.add(mediaInfo.getContentUri());
                selectedPaths.add(FileUtil.getPath(this, mediaInfo.getContentUri()));
            }
        }

        Intent intent = new Intent();
        intent.putExtra("jsonValue", jsonArray.toString());

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Reads the album_type string array, creates the album adapter and shows it as a vertical list
     * with a divider drawable. A tap records the position and switches the grid to that album.
     */
    private void setupAlbumList()
    {
        int albumTypeArrayId = resources.getIdentifier("album_type", "array", getPackageName());            // R.array.album_type
        String[] albumTypeNameArray = getResources().getStringArray(albumTypeArrayId);

        final List<String> albumTypeList = new ArrayList<>();
        for (String albumType : albumTypeNameArray)
        {
            albumTypeList.add(albumType);
        }

        albumListAdapter = new AlbumListAdapter(this, getResources());
        albumListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(Album album, int position)
            {
                Log.i(TAG, "onItemClick(Album album, int position) = " + position);

                // Stored before selectAlbum so that later load-more calls page the album the user
                // just picked.
                selectedAlbumIndex = position;
                selectAlbum(album);
            }
        });
        albumList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        int dividerId = resources.getIdentifier("album_list_divider", "drawable", getPackageName());            // R.drawable.album_list_divider
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), dividerId));
        albumList.addItemDecoration(dividerItemDecoration);
        albumList.setAdapter(albumListAdapter);
    }

    private void setupMediaList(Album album)
    {
        // The span count fixes the grid at three columns.
        final GridLayoutManager mediaListLayoutManager = new GridLayoutManager(this, 3);              // span count 3
        mediaList.setLayoutManager(mediaListLayoutManager);

        // The adapter is created for the initial album. selectAlbum later switches it with
        // setAlbum, so one adapter instance serves every album.
        albumMediaListAdapter = new AlbumMediaListPagingAdapter(this, album, getResources());
        albumMediaListAdapter.setOnItemClickListener(new AlbumMediaListPagingAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(MediaInfo mediaInfo, int position, boolean selected, boolean selectable)
            {
                Log.i(TAG, "mAlbumMediaListAdapter.onItemClick(MediaInfo mediaInfo, int position, boolean isSelected, boolean canSelect)");

                // The capture tile never joins the selection. It either asks for CAMERA, with the
                // answer handled under REQUEST_CAMERA_PERMISSION, or opens the camera straight
                // away.
                if (mediaInfo.isCapture())
                {
                    // Check whether the camera permission is already granted or not.
                    if (ContextCompat.checkSelfPermission(MediaPickerPagingActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                    else
                    {
                        openCamera();
                    }

                    return;
                }

                // An item the adapter reports as not selectable shows the adapter's own error text
                // and leaves the views untouched.
                if (!selectable)
                {
                    Toast.makeText(MediaPickerPagingActivity.this, albumMediaListAdapter.getSelectErrorMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                refreshSelection();

                // The strip is scrolled to its item count, one past the last index, so the end of
                // the strip comes into view.
                if (selected)
                {
                    selectedMediaList.smoothScrollToPosition(selectedMediaListAdapter.getItemCount());
                }
            }

            @Override
            public void onItemEditClick(MediaInfo mediaInfo, int position)
            {
                Log.i(TAG, "onItemEditClick(MediaInfo mediaInfo, int position)");

                // Opens any installed editor on the image with read access granted. launch throws
                // ActivityNotFoundException when no app handles ACTION_EDIT for images, and that
                // case ends in a short toast.
                Intent editImage = new Intent(Intent.ACTION_EDIT);
                editImage.setDataAndType(mediaInfo.uri, "image/*");
                editImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try
                {
                    editActivityLauncher.launch(editImage);
                }
                catch (ActivityNotFoundException e)
                {
                    Log.e(TAG, "ActivityNotFoundException : " + e.getMessage());
                    Toast.makeText(MediaPickerPagingActivity.this, "이미지 편집앱이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The grid sits inside this NestedScrollView, so paging is driven by its scroll position.
        // The bottom is reached when scrollY equals the child height minus the viewport height.
        // For example, with a 3000 px child and a 1000 px viewport, it fires at scrollY 2000.
        // Because the test is equality, it fires only at that exact offset, and again each time
        // the view returns there.
        NestedScrollView NS_moreLoad = (NestedScrollView)findViewById(resources.getIdentifier("ns_more_load", "id", getPackageName()));
        NS_moreLoad.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                int lastChildMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight();

                if( scrollY == lastChildMeasuredHeight )
                {
                    //scroll view is at bottom
                    albumMediaListAdapter.loadMore(albumListAdapter.getAlbum(selectedAlbumIndex));
                }
            }
        });

        // The adapter is attached last, after its click and paging listeners are in place.
        mediaList.setAdapter(albumMediaListAdapter);
    }

    /**
     * On a cancelled preview, this activity's result is set to cancelled but the screen stays
     * open. Any other result code finishes with the selection the preview returned.
     */
    private void registerPreviewLauncher()
    {
        previewActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                Log.i(TAG, "onActivityResult(ActivityResult result)");
                Utils.debugIntent(TAG, result.getData());

                if (result.getResultCode() == RESULT_CANCELED)
                    setResult(RESULT_CANCELED);
                else
                    sendPreviewResult(result.getData());
            }
        });
    }

    /**
     * Horizontal strip with the default item animator and a right gap taken from the
     * selected_media_list_space dimen. It is built on the grid adapter's selected list. A delete
     * callback only refreshes the views, so the views stay in step with whatever list state the
     * adapter changed.
     */
    private void setupSelectedMediaList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedMediaList.setLayoutManager(layoutManager);
        selectedMediaList.setItemAnimator(new DefaultItemAnimator());
        int spaceResId = getResources().getIdentifier("selected_media_list_space", "dimen", getPackageName());
        int spacing = getResources().getDimensionPixelSize(spaceResId);
        Log.e(TAG, "spacing = " + spacing);
        selectedMediaList.addItemDecoration(new SpacingItemDecoration(spacing));

        selectedMediaListAdapter = new SelectedMediaListAdapter(this,
                albumMediaListAdapter.getSelectedMediaInfoList(), getResources());
        selectedMediaListAdapter.setOnDeleteClickListener(new SelectedMediaListAdapter.OnDeleteClickListener()
        {
            @Override
            public void onDeleteClick(MediaInfo mediaInfo, int position)
            {
                Log.i(TAG, "mSelectedMediaListAdapter.onDeleteClick(MediaInfo mediaInfo, int position) = " + position);

                refreshSelection();
            }
        });
        selectedMediaList.setAdapter(selectedMediaListAdapter);
    }

    /**
     * Any result other than cancel triggers a scan of the file at cameraImagePath. The listener's
     * thread is not assumed, so onMediaScanned is posted with runOnUiThread before it touches any
     * views.
     */
    private void registerCameraLauncher()
    {
        cameraActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                Log.i(TAG, "onActivityResult(ActivityResult result)");
                Utils.debugIntent(TAG, result.getData());

                if (result.getResultCode() == RESULT_CANCELED)
                {
                    return;
                }

                // Scan the captured photo so that it shows up in the album lists
                SingleMediaScanner scanner = new SingleMediaScanner(getApplicationContext(), cameraImagePath, new SingleMediaScanner.ScanListener()
                {
                    @Override
                    public void onScanFinish()
                    {
                        Log.e(TAG, "SingleMediaScanner.onScanFinish()");

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onMediaScanned();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A cancel is ignored, and a missing result intent shows a failure toast. Otherwise the edited
     * URI is turned into a file path with FileUtil and scanned, then onMediaScanned runs on the UI
     * thread, just as for a camera capture.
     */
    private void registerEditLauncher()
    {
        editActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                Log.i(TAG, "onActivityResult(ActivityResult result)");
                Utils.debugIntent(TAG, result.getData());

                if (result.getResultCode() == RESULT_CANCELED)
                {
                    return;
                }

                if (result.getData() == null)
                {
                    Toast.makeText(MediaPickerPagingActivity.this, "이미지 편집에 실패했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                final Uri editedImageUri = result.getData().getData();

                String imagePath = FileUtil.getPath(MediaPickerPagingActivity.this, editedImageUri);

                SingleMediaScanner scanner = new SingleMediaScanner(getApplicationContext(), imagePath, new SingleMediaScanner.ScanListener()
                {
                    @Override
                    public void onScanFinish()
                    {
                        Log.e(TAG, "SingleMediaScanner.onScanFinish()");

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onMediaScanned();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hides the panel, which plays no animation on the first call after onCreate. It then shows
     * the album's name and count, redraws the album list, points the grid at the album and calls
     * refreshSelection. The send button is therefore updated twice, once here and once inside
     * refreshSelection.
     */
    private void selectAlbum(Album album)
    {
        hideAlbumList();

        showAlbumInfo(album);

        updateSendButton();
        albumListAdapter.notifyDataSetChanged();
        albumMediaListAdapter.setAlbum(album);
        refreshSelection();
    }

    private void showAlbumList()
    {
        animateAlbumList(true);
    }

    private void updatePreviewEnabled()
    {
        // Preview is usable only while the grid adapter reports a selection.
        previewText.setEnabled(albumMediaListAdapter.isSelected());
    }

    private void showAlbumInfo(Album album)
    {
        selectedAlbumNameText.setText(album.getDisplayName(this, getResources()));
        selectedAlbumCountText.setText(String.valueOf(album.getCount()));
    }

    /**
     * The label is the count followed by a fixed suffix, for example "3 " plus the suffix for
     * three items. The button is disabled only at zero.
     */
    private void updateSendButton()
    {
        int i = albumMediaListAdapter.getSelectedCount();
        sendButton.setText("" + i + " 선택");
        sendButton.setEnabled(i != 0);
    }

    /**
     * The strip and the preview label appear together only while something is selected. The strip
     * adapter is also handed the current selected list on each call.
     */
    private void updateSelectedListVisibility()
    {
        int visibility = albumMediaListAdapter.isSelected() ? View.VISIBLE : View.GONE;
        selectedAlbumListLayout.setVisibility(visibility);
        previewText.setVisibility(visibility);
        selectedMediaListAdapter.setMediaInfoList(albumMediaListAdapter.getSelectedMediaInfoList());
    }

    /**
     * Adds a gap of spacing pixels to the right of every item, the last one included, and no gap
     * on the other sides.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        public final int spacing;

        public SpacingItemDecoration(int spacing)
        {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            outRect.right = spacing;
        }
    }
}
