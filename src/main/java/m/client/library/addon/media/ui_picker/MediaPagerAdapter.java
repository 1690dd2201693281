/*
 * Displays a list of media items in a RecyclerView, loading each image or video frame with Glide
 * and letting the user open videos in another app. The layout, view ids, colour and message are
 * looked up by name at run time, using the supplied Resources and the context's package name, so
 * the hosting app must define all of them. The adapter keeps the list passed to its constructor,
 * and its inner view holder reads that list, the context and the resources straight from the
 * adapter.
 */
package m.client.library.addon.media.ui_picker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.MediaItemViewHolder> {

    public static final String TAG = MediaPagerAdapter.class.getSimpleName();
    public ArrayList<MediaInfo> mediaInfoList = null;
    public Context context = null;
    public Resources resources;

    public class MediaItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView contentImage;
        public final ImageView playVideoIcon;

        public MediaItemViewHolder(View itemView) {
            super(itemView);

            // The ids are resolved again for each new holder, and a name that is not found gives
            // 0, so findViewById returns null.
            @SuppressLint("DiscouragedApi")
            int idImageContent = resources.getIdentifier("img_content", "id", context.getPackageName());
            @SuppressLint("DiscouragedApi")
            int idImagePlayVideo = resources.getIdentifier("img_play_video", "id", context.getPackageName());

            contentImage = itemView.findViewById(idImageContent);
            playVideoIcon = itemView.findViewById(idImagePlayVideo);

            // The click reads the holder's position at the moment of the click, so a recycled
            // holder opens the item it currently shows.
            playVideoIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    playVideo();
                }
            });
        }

        public void bindView(Context context, MediaInfo mediaInfo) {

            @SuppressLint("DiscouragedApi")
            int idColor = resources.getIdentifier("bg_dim_25", "color", MediaPagerAdapter.this.context.getPackageName());

            Glide.with(context)
                    .asBitmap()
                    .load(mediaInfo.uri)
                    .into(contentImage);

            // Both branches set visibility and the colour filter because holders are reused;
            // without the else branch, a photo bound to a holder that last showed a video would
            // keep the dimming and the play icon.
            if(mediaInfo.isVideo()) {
                playVideoIcon.setVisibility(View.VISIBLE);

                int color = ContextCompat.getColor(context, idColor);
                contentImage.setColorFilter(color);
            }
            else {
                playVideoIcon.setVisibility(View.GONE);

                contentImage.setColorFilter(null);
            }
        }

        private void playVideo() {
            MediaInfo mediaInfo = mediaInfoList.get(getBindingAdapterPosition());

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(mediaInfo.uri, "video/*");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can play the video
                @SuppressLint("DiscouragedApi")
                int stringVideoText = resources.getIdentifier("error_no_video_activity", "string", context.getPackageName());
                // Toast takes the looked-up id here as a string resource id, not as the text
                // itself.
                Toast.makeText(context, stringVideoText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public MediaPagerAdapter(Context context, ArrayList<MediaInfo> mediaInfoList, Resources resources) {
        this.context = context;
        this.mediaInfoList = mediaInfoList;
        this.resources = resources;
    }

    @NonNull
    @Override
    public MediaPagerAdapter.MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("DiscouragedApi")
        int layoutId = this.resources.getIdentifier("preview_pager_item", "layout", context.getPackageName());

        // With attachToRoot set to false, the row gets the parent's layout parameters but is left
        // for RecyclerView to attach.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new MediaItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaPagerAdapter.MediaItemViewHolder holder, int position) {

        holder.bindView(context, mediaInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        // The list is the caller's own reference, so later changes to it appear only after the
        // caller notifies the adapter.
        return mediaInfoList.size();
    }
}
