package m.client.library.addon.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.library.addon.AddonPage;
import m.client.library.addon.media.crop.CropImageActivity;
import m.client.library.addon.media.ui_picker.MediaPickerActivity;
import m.client.library.addon.media.ui_picker.MediaPickerPagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceMediaTest {

    private static View byName(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void takePhotoOpensTheBackCamera() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2TakePhoto", "/photo", "cbPhoto", "card.jpg", "NO");
        Intent camera = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, camera.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the page's folder lies in the app's photo folder
        assertEquals(new File(CommonLibHandler.getInstance().g_strPhotoForNative, "photo/card.jpg").getPath(),
                page.activity.getParameters().getParam("TakePhoto_URI"));

        page.call("wn2TakeMovie", "/movie", "cbMovie", "clip.mp4", "NO");
        Intent video = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
    }

    @Test
    public void movieWithoutADataUriAnswersTheRequestedFile() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2TakeMovie", "/movie", "cbMovie", "clip.mp4", "NO", "Y");
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        File clip = new File((String) page.activity.getParameters().getParam("TakeMovie_URI"));
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }

        // the camera wrote to EXTRA_OUTPUT and answered without a data uri
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        String script = page.awaitScript("cbMovie", 2000);
        assertTrue(script, script.contains("\"status\":\"SUCCESS\"") && script.contains(clip.getName()));
    }

    @Test
    public void cropWritesTheCroppedImageAndAnswersTheCallback() throws Exception {
        AddonPage page = AddonPage.open();
        File source = new File(page.activity.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("PROCESSING", new JSONObject(page.call("wn2MediaCrop", new JSONObject().put("source", source.getAbsolutePath())
                .put("destination", "/cropped.jpg").put("callback", "cbCrop"))).getString("status"));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(61468, request.requestCode);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        byName(crop, "save").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File cropped = new File(page.activity.getFilesDir(), "cropped.jpg");
        assertTrue(cropped.length() > 0);

        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        String script = page.awaitScript("cbCrop", 2000);
        assertTrue(script, script.startsWith("javascript:cbCrop( "));
        JSONObject answer = new JSONObject(script.substring("javascript:cbCrop( ".length(), script.length() - 1));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals(cropped.getAbsolutePath(), answer.getString("source"));
    }

    @Test
    public void imageListAnswersTheChosenPhotos() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2MediaPicker", new JSONObject().put("path", "/").put("mode", "MULTI").put("mediaType", "PHOTO")
                .put("callback", "cbPicked").put("maxCount", "3").put("zoom", "N").put("column", "3").put("detail", "N"));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ImageList1Activity.class.getName(), request.intent.getComponent().getClassName());

        ImageList1Activity list = Robolectric.buildActivity(ImageList1Activity.class, request.intent).setup().get();
        list.paths.add(new File(page.activity.getFilesDir(), "a.jpg").getAbsolutePath());
        list.toggle(0);
        byName(list, "okBtn").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        String script = page.awaitScript("cbPicked", 2000);
        assertTrue(script, script.startsWith("javascript:cbPicked(") && script.contains("\"status\":\"SUCCESS\"") && script.contains("a.jpg"));
    }

    @Test
    public void imagePickerAnswersTheSelectionToThePage() throws Exception {
        pickAndSend(false, MediaPickerActivity.class);
    }

    @Test
    public void pagingImagePickerAnswersTheSelectionToThePage() throws Exception {
        pickAndSend(true, MediaPickerPagingActivity.class);
    }

    @Test
    public void imagePickerAnswersAChosenPhotoWithItsFileInfo() throws Exception {
        FakeMediaStore.ROWS.clear();
        FakeMediaStore.addImage(7, "/sdcard/DCIM/Camera/id-card.jpg", 2048);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        AddonPage page = AddonPage.open();
        page.call("wn2MediaImagePicker", new JSONObject().put("callback", "cbImages").put("maxCount", 2).put("paging", false));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();

        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        picker.rvMediaList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.rvMediaList.layout(0, 0, 1080, 1920);
        View item = picker.rvMediaList.findViewHolderForAdapterPosition(0).itemView;
        byName(item, "img_thumbnail").performClick();
        byName(picker, "btn_send").performClick();

        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String script = page.awaitScript("cbImages", 2000);
        JSONObject answer = new JSONObject(script.substring("javascript:cbImages( ".length(), script.length() - 1));
        JSONObject file = answer.getJSONArray("files").getJSONObject(0);
        assertTrue(file.getString("path"), file.getString("path").endsWith("/id-card.jpg"));
        assertEquals("id-card.jpg", file.getString("name"));
        assertEquals(2048, file.getInt("size"));
        assertEquals("image/jpeg", file.getString("type"));
    }

    @Test
    public void imagePickerAnswersAFileLargerThan2GBWithItsSize() throws Exception {
        FakeMediaStore.ROWS.clear();
        FakeMediaStore.addImage(8, "/sdcard/DCIM/Camera/panorama.jpg", 3000000000L);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        AddonPage page = AddonPage.open();
        page.call("wn2MediaImagePicker", new JSONObject().put("callback", "cbImages").put("maxCount", 2).put("paging", false));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();

        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        picker.rvMediaList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.rvMediaList.layout(0, 0, 1080, 1920);
        byName(picker.rvMediaList.findViewHolderForAdapterPosition(0).itemView, "img_thumbnail").performClick();
        byName(picker, "btn_send").performClick();

        JSONObject file = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("jsonValue")).getJSONObject(0);
        assertEquals(3000000000L, file.getLong("size"));
    }

    @Test
    public void pickersClosedBeforeTheMediaPermissionAnswerCloseCleanly() throws Exception {
        AddonPage page = AddonPage.open();
        for (Class<? extends Activity> screen : Arrays.asList(MediaPickerActivity.class, MediaPickerPagingActivity.class)) {
            page.call("wn2MediaImagePicker", new JSONObject().put("callback", "cbImages").put("maxCount", 2)
                    .put("paging", screen == MediaPickerPagingActivity.class).put("pagingCount", 30));
            ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
            ActivityController<? extends Activity> picker = Robolectric.buildActivity(screen, request.intent).setup();
            assertNotNull(shadowOf(picker.get()).getLastRequestedPermission());
            // the screen goes away (e.g. rotated) while the permission dialog is still open
            picker.pause().stop().destroy();
        }
    }

    @Test
    public void mediaInfoListsThePhotosOfTheMediaArea() throws Exception {
        AddonPage page = AddonPage.open();
        File photo = new File(CommonLibHandler.getInstance().g_strPhotoForNative, "receipts/receipt.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{9, 9, 9});
        }
        FakeMediaStore.ROWS.clear();
        FakeMediaStore.addImage(3, photo.getAbsolutePath(), 3);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        page.call("wn2MediaInfo", new JSONObject().put("path", "/receipts").put("mediaType", "PHOTO").put("callback", "cbInfo").put("privacy", "NO"));
        String script = page.awaitScript("cbInfo", 2000);
        assertTrue(script, script.startsWith("javascript:cbInfo("));
        JSONObject answer = new JSONObject(script.substring("javascript:cbInfo(".length(), script.length() - 1));
        assertEquals(answer.toString(), "SUCCESS", answer.getString("status"));
        assertTrue(answer.toString(), answer.toString().contains("receipt.jpg"));
    }

    @Test
    public void removeWithPrivacyDeletesFromThePrivateFolder() throws Exception {
        AddonPage page = AddonPage.open();
        File kept = new File(CommonLibHandler.getInstance().g_strPhotoForNative, "a.jpg");
        File removed = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal, "a.jpg");
        for (File photo : new File[]{kept, removed}) {
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1});
            }
        }
        FakeMediaStore.ROWS.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        page.call("wnRemoveMediaFilesInfo", new JSONObject().put("files", new JSONArray().put("/a.jpg")).toString(), "PHOTO", "cbRemove", "YES");
        String script = page.awaitScript("cbRemove", 2000);
        assertTrue(script, script.contains("SUCCESS"));
        assertTrue(kept.exists());
        assertFalse(removed.exists());
    }

    private static View byName(View view, String id) {
        return view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName()));
    }

    private static void pickAndSend(boolean paging, Class<? extends Activity> screen) throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2MediaImagePicker", new JSONObject().put("callback", "cbImages").put("maxCount", 2).put("paging", paging).put("pagingCount", 30));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        assertEquals(61470, request.requestCode);

        Activity picker = Robolectric.buildActivity(screen, request.intent).setup().get();
        // the screen asks for the media permissions; the user (harness) has granted them
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        byName(picker, "btn_send").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String script = page.awaitScript("cbImages", 2000);
        assertTrue(script, script.startsWith("javascript:cbImages( ") && script.contains("\"status\":\"SUCCESS\""));
    }

    @Test
    public void voiceRecordingReturnsTheRecordedFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddonPage page = AddonPage.open();
        page.call("wn2MediaRecord", new JSONObject().put("path", "/voice").put("filename", "memo").put("overwrite", "Y").put("callback", "cbVoice"));
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(AudioRecoderActivity.class.getName(), request.intent.getComponent().getClassName());

        AudioRecoderActivity recorder = Robolectric.buildActivity(AudioRecoderActivity.class, request.intent).setup().get();
        byName(recorder, "start").performClick();
        String recording = recorder.outputFile;
        assertTrue(recording, recording.endsWith("/voice/memo.m4a"));
        // what the device's recorder writes
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        byName(recorder, "stop").performClick();
        // the system's media scanner reports the file
        recorder.new AudioScanner(recorder, recording).onScanCompleted(recording, null);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        String script = page.awaitScript("cbVoice", 2000);
        assertTrue(script, script.startsWith("javascript:cbVoice("));
        JSONObject answer = new JSONObject(script.substring("javascript:cbVoice(".length(), script.length() - 1));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("4", answer.getString("size"));
        assertTrue(new File(answer.getString("source")).exists());
    }

    @Test
    public void playOpensThePlayerScreen() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2MediaPlay", new JSONObject().put("path", "/movie/clip.mp4").put("playType", "NATIVE"));
        Intent player = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(MediaPlayActivity.class.getName(), player.getComponent().getClassName());
        Robolectric.buildActivity(MediaPlayActivity.class, player).setup();
    }
}
