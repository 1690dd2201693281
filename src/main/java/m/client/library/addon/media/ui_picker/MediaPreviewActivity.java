package m.client.library.addon.media.ui_picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Pages through the selected media one at a time. Send returns the list in
 * EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST; close cancels.
 */
public class MediaPreviewActivity extends AppCompatActivity {

    public ArrayList<MediaInfo> mediaInfoList;
    public TextView txtPage;

    @SuppressLint("DiscouragedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources resources = getResources();
        final String pkg = getPackageName();
        // The layout and view ids are resolved by name, so these resources must exist in the app's
        // own package.
        setContentView(resources.getIdentifier("mp_activity_media_preview", "layout", pkg));

        mediaInfoList = getIntent().getParcelableArrayListExtra("EXTRA_MEDIA_INFO_LIST");
        if (mediaInfoList == null) {
            mediaInfoList = new ArrayList<>();
        }

        txtPage = findViewById(resources.getIdentifier("txt_page", "id", pkg));
        final RecyclerView pager = findViewById(resources.getIdentifier("viewpager2", "id", pkg));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper stops the horizontal list on whole items, so it pages like a pager.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new MediaPagerAdapter(this, mediaInfoList, resources));
        // Sets the counter before any scroll happens.
        showPage(0);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Updates only once the list has settled. While a page is only partly visible
                    // the position is NO_POSITION (-1), which showPage ignores.
                    showPage(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });

        findViewById(resources.getIdentifier("btn_close", "id", pkg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(resources.getIdentifier("btn_send", "id", pkg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Send returns the list this screen received; the preview never changes it.
                data.putParcelableArrayListExtra(MediaPickLib.EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST, mediaInfoList);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Turns the 0-based position into a 1-based counter: position 2 of 5 items shows "3/5".
     */
    private void showPage(int position) {
        if (txtPage != null && position >= 0) {
            txtPage.setText((position + 1) + "/" + mediaInfoList.size());
        }
    }
}
