/*
 * Plays a video from the "url" parameter in a layout whose views are looked up by resource name at
 * runtime. onCreate links a CustomVideoView to a MediaController. It shows a buffering dialog
 * until the player is prepared, and shows it again whenever the player reports buffering. Touching
 * the screen shows a menu bar, and a MenuHandler hides it after a delay; a static flag records
 * whether the menu is visible. The playback position is saved with the instance state and restored
 * into seekPosition, which onPrepared uses to decide whether to start or stay paused. Buttons
 * switch between full-screen and aspect-preserving display, or close the activity.
 */
package m.client.library.addon.media;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;

public class MediaPlayActivity extends AbstractActivity {
    public static final int MSG_HIDE_MENU = 1;
    public static final int MENU_HIDE_DELAY = 3000;
    /**
     * This field is static, so every instance shares it. onTouchEvent sets it to true, and
     * MenuHandler clears it when the hide message runs.
     */
    public static boolean controlsShowing;
    public Handler menuHandler;
    public MediaController mediaController;
    public CustomVideoView videoView;
    public LinearLayout menuLayout;
    public ImageButton cancelButton;
    public ProgressDialog bufferingDialog;
    public ImageButton fullscreenButton;
    public ImageButton originScreenButton;
    /**
     * Position in milliseconds. Zero means playback starts when the player is prepared; any other
     * value seeks there and pauses.
     */
    public int seekPosition = 0;
    /**
     * The error listener sets this, and the completion listener reads it to decide whether to
     * close the activity.
     */
    public boolean errorOccurred = false;

    /**
     * This handler keeps only the menu layout, not the activity. On MSG_HIDE_MENU it hides the
     * layout and clears the shared flag.
     */
    public static class MenuHandler extends Handler {
        public final LinearLayout menuLayout;

        public MenuHandler(LinearLayout menuLayout) {
            this.menuLayout = menuLayout;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_MENU) {
                menuLayout.setVisibility(View.GONE);
                MediaPlayActivity.setControlsShowing(false);
            }
        }
    }

    /**
     * Removing pending hide messages first means each call restarts the countdown rather than
     * queueing a second hide. A timeout of 0 schedules nothing, so the menu stays visible.
     */
    public void hiddenMenu(int timeout) {
        Message msg = menuHandler.obtainMessage(MSG_HIDE_MENU);
        if (timeout != 0) {
            menuHandler.removeMessages(MSG_HIDE_MENU);
            menuHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return controlsShowing;
    }

    /**
     * Static so the static MenuHandler can call it. It returns the value just stored.
     */
    private static boolean setControlsShowing(boolean showing) {
        controlsShowing = showing;
        return controlsShowing;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "mode" value is read here but not used anywhere else in this method.
        String url = (String) mParams.getParam("url");
        String encoder = (String) mParams.getParam("mode");
        Resources resources = getResources();
        // getIdentifier looks up resources by name in the app's package and returns 0 if no
        // resource has that name.
        int layoutId = resources.getIdentifier("activity_media_player", "layout", getPackageName());
        setContentView(layoutId);
        CommonLibHandler.getInstance().setActivityInset(this);
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }
        int vvID = resources.getIdentifier("customVideoView", "id", getPackageName());
        videoView = (CustomVideoView) findViewById(vvID);
        videoView.setBackgroundColor(Color.BLACK);
        int menuId = resources.getIdentifier("menuLayout", "id", getPackageName());
        menuLayout = (LinearLayout) findViewById(menuId);
        // This must come after menuLayout is found, because the handler keeps that reference for
        // its whole life.
        menuHandler = new MenuHandler(menuLayout);
        bufferingDialog = new ProgressDialog(this);
        bufferingDialog.setMessage("Buffering...");
        bufferingDialog.setCancelable(false);
        // The dialog is shown before the URI is set so that it covers the initial load. onPrepared
        // or onError dismisses it.
        bufferingDialog.show();
        try {
            videoView.setMediaController(mediaController);
            // Exceptions from parsing or setting the URI are only logged.
            videoView.setVideoURI(Uri.parse(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        videoView.requestFocus();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorOccurred = true;
                bufferingDialog.dismiss();

                // Returning false leaves the error unhandled, so VideoView goes on to call the
                // completion listener. That is why the completion listener checks errorOccurred.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The activity closes only when completion followed an error; a normal end of
                // playback leaves it open.
                if (isErrorOccurred()) {
                    finish();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });
                bufferingDialog.dismiss();
                // The background stays black while loading and becomes transparent once frames can
                // be drawn.
                videoView.setBackgroundColor(Color.TRANSPARENT);
                // For a fresh start, seekPosition is 0, so this seeks to 0 and starts. After a
                // restore with 42000, it seeks to 42 seconds and pauses, and the user resumes
                // through the controller.
                videoView.seekTo(seekPosition);
                if (seekPosition == 0) {
                    videoView.start();
                } else {
                    videoView.pause();
                }

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Buffering after preparation shows the dialog again, and buffering end
                        // hides it. Returning false reports the event as not handled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

                            bufferingDialog.show();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

                            bufferingDialog.dismiss();
                        }
                        return false;
                    }
                });
            }

        });
         fullscreenButton = findViewById(resources.getIdentifier("fullscreenBtn", "id", getPackageName()));
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window flag hides the status bar while the custom view switches to
                // full-screen mode. The two buttons swap visibility so that only one of them is
                // shown at a time.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoView.setFitsSystemWindows(true);
                videoView.setDisplayMode(CustomVideoView.DisplayMode.FULL_SCREEN);
                getFullscreenButton().setVisibility(View.GONE);
                getOriginScreenButton().setVisibility(View.VISIBLE);
            }
        });
        originScreenButton = findViewById(resources.getIdentifier("originscreenBtn", "id", getPackageName()));
        originScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reverses the full-screen click: it restores the status bar, returns to
                // aspect-preserving display and swaps the buttons back.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoView.setDisplayMode(CustomVideoView.DisplayMode.KEEP_ASPECT_RATIO);
                getFullscreenButton().setVisibility(View.VISIBLE);
                getOriginScreenButton().setVisibility(View.GONE);
            }
        });
        cancelButton = findViewById(resources.getIdentifier("cancelBtn", "id", getPackageName()));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private boolean isErrorOccurred() {
        return errorOccurred;
    }

    private ImageButton getFullscreenButton() {
        return fullscreenButton;
    }

    private ImageButton getOriginScreenButton() {
        return originScreenButton;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The menu is shown only when it is hidden. Touches while it is visible do not restart the
        // hide timer, because hiddenMenu is called only from here. The event is passed to super in
        // both cases.
        if (!isShowing()) {
            menuLayout.setVisibility(View.VISIBLE);

            hiddenMenu(MENU_HIDE_DELAY);
            setControlsShowing(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when "Position" is absent, and 0 means onPrepared will start playback
        // from the beginning.
        int position = savedInstanceState.getInt("Position");
        seekPosition = position;
        // The view already exists here, because onRestoreInstanceState runs after onCreate.
        videoView.seekTo(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The position is read before pausing, so the saved value matches the frame on screen.
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Opens the local file, decodes one frame and returns its width when param is "width",
     * otherwise its height. Any file, I/O or runtime failure is logged and returns 0.
     */
    public int getVideoWidthOrHeight(File file, String param) throws IOException {
        //create object of MediaMetadataRetriever
        MediaMetadataRetriever ret = null;
        FileInputStream inputStream = null;

        try {
            ret = new MediaMetadataRetriever();
            //create object of FileInputStream with Argument as our video file
            inputStream = new FileInputStream(file.getAbsolutePath());
            //Now, call method on Video through MediaMetadataRetriever
            ret.setDataSource(inputStream.getFD());
            // The size comes from a decoded frame rather than from metadata keys.
            Bitmap b = ret.getFrameAtTime();

            if (param.equals("width")) {
                return b.getWidth();
            } else {
                return b.getHeight();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            // The finally block runs on every path, including the early returns. It releases the
            // retriever and closes the stream even after a failure.
            if (ret != null) {
                ret.release();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks required by AbstractActivity; this screen does no capture, restore or network
     * work, so they stay empty.
     */
    @Override
    public void onFinishedCaptureView() {

    }

    @Override
    public void onApplicationWillTerminate() {

    }

    @Override
    public void onRestoreActivity(Parameters params) {

    }

    @Override
    public void requestData(String controller, String action, DataHandler dHandler, NetReqOptions requestOptions) {

    }

    @Override
    public void responseData(int statusCode, String controller, String action, String result, NetReqOptions requestOptions) {

    }

    @Override
    public void handlingError(String controller, String action, String handleName, String result, NetReqOptions requestOptions) {

    }
}
