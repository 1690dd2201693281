package m.client.library.addon.media.ui_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The strip of selected media under the picker grid. Deleting an item takes it out of the
 * selection list shared with the grid adapter, then tells the listener.
 */
public class SelectedMediaListAdapter extends RecyclerView.Adapter<SelectedMediaListAdapter.SelectedViewHolder> {

    public interface OnDeleteClickListener {
        void onDeleteClick(MediaInfo mediaInfo, int position);
    }

    public final Context context;
    public final Resources resources;
    /**
     * Deletions remove items from this very list object, so whoever passed it in sees them.
     */
    public ArrayList<MediaInfo> mediaInfoList;
    public OnDeleteClickListener onDeleteClickListener;

    public SelectedMediaListAdapter(Context context, ArrayList<MediaInfo> mediaInfoList, Resources resources) {
        this.context = context;
        this.mediaInfoList = mediaInfoList;
        this.resources = resources;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMediaInfoList(ArrayList<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("DiscouragedApi")
        int layoutId = resources.getIdentifier("selected_list_item", "layout", context.getPackageName());
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, int position) {
        MediaInfo mediaInfo = mediaInfoList.get(position);
        // Glide loads the thumbnail from the content uri, tied to the adapter's context.
        Glide.with(context).load(mediaInfo.uri).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mediaInfoList == null ? 0 : mediaInfoList.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        @SuppressLint("DiscouragedApi")
        public SelectedViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(resources.getIdentifier("img_thumbnail", "id", context.getPackageName()));
            View delete = itemView.findViewById(resources.getIdentifier("img_del", "id", context.getPackageName()));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, because earlier
                    // deletions shift the rows. NO_POSITION during a removal is ignored, so a
                    // quick second tap does not remove another item.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The item leaves the list before notifyItemRemoved, so the count matches what
                    // the RecyclerView expects. The listener gets the removed item and its former
                    // position.
                    MediaInfo removed = mediaInfoList.remove(position);
                    notifyItemRemoved(position);
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.onDeleteClick(removed, position);
                    }
                }
            });
        }
    }
}
