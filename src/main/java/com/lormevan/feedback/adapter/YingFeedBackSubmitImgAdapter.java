/*
 * Shows picked local media as thumbnails, with a trailing add tile while fewer than selectMax are
 * picked. The caller must call setList and setSelectMax before the first layout: getItemCount and
 * getItemViewType read both, the list is null until set, and selectMax is 0 by default. The add
 * tile is the position equal to the list size and calls AddPicClickListener when tapped. Each
 * thumbnail's delete icon removes its entry from the shared list in place and notifies the
 * adapter, and getData returns that same list.
 */
package com.lormevan.feedback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class YingFeedBackSubmitImgAdapter extends RecyclerView.Adapter<YingFeedBackSubmitImgAdapter.YingFeedBackViewHolder> {

    private static final String TAG = "Ying-FeedBack";
    /**
     * View type for the add tile at the end; TYPE_PICTURE covers every real media item.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    private Context context;
    private List<LocalMedia> localMediaList;
    /**
     * Defaults to 0, which hides the add tile until setSelectMax is called with a positive limit.
     */
    private int selectMax;
    private AddPicClickListener addPicClickListener;

    public YingFeedBackSubmitImgAdapter(Context context, AddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    @NonNull
    @Override
    public YingFeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = context.getResources().getIdentifier(
                "prisano_adapter_feed_back_submit_img_item",
                "layout",
                context.getPackageName()
        );
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new YingFeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final YingFeedBackViewHolder holder, final int position) {


        // Add tile: shows the add icon, hides the delete icon and forwards taps to the listener.
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.feedbackImg.setImageResource(context.getResources().getIdentifier(
                    "prisano_ic_feed_back_add_img",
                    "drawable",
                    context.getPackageName()
            ));

            holder.feedbackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: ");
                    addPicClickListener.onAddPicClick();

                }
            });
            holder.feedbackDelImg.setVisibility(View.INVISIBLE);

        } else {
            // Loads from the item's local path, using the image view's own context for the Glide
            // request.
            Glide.with(holder.feedbackImg.getContext())
                    .load(localMediaList.get(position).getPath())
                    .into(holder.feedbackImg);
            holder.feedbackDelImg.setVisibility(View.VISIBLE);
            holder.feedbackDelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the holder's current position at click time rather than the bound
                    // position, since earlier deletions shift indexes; NO_POSITION means the row
                    // is already leaving, so the tap is ignored.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        // Removes the entry from the list passed to setList itself, so the caller
                        // sees the deletion.
                        localMediaList.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds the rows from the removed index onward so their contents and
                        // view types match their new positions.
                        notifyItemRangeChanged(index, localMediaList.size());
                    }
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        boolean isShowAddIcon = isShowAddItem(position);
        if (isShowAddIcon) {
            //照相的Item
            return TYPE_CAMERA;
        } else {
            //图片的Item
            return TYPE_PICTURE;
        }
    }

    /**
     * True only for the slot right after the last media item; with 2 items that is position 2.
     */
    private boolean isShowAddItem(int position) {
        int size = localMediaList.size();
        return position == size;
    }

    /**
     * Example: selectMax 4 with 2 items gives 3 rows, the last being the add tile; with 4 items it
     * gives 4 rows and no tile, so isShowAddItem is never reached for a full list.
     */
    @Override
    public int getItemCount() {
        if (localMediaList.size() < selectMax) {
            return localMediaList.size() + 1;
        } else {
            return localMediaList.size();
        }
    }

    class YingFeedBackViewHolder extends RecyclerView.ViewHolder {
        ImageView feedbackImg;
        ImageView feedbackDelImg;

        public YingFeedBackViewHolder(@NonNull View itemView) {
            super(itemView);
            feedbackImg = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_feedback_submit_item_iv",
                    "id",
                    context.getPackageName()
            ));
            feedbackDelImg = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_feedback_submit_item_del",
                    "id",
                    context.getPackageName()
            ));
        }
    }


    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> imgUriList) {
        this.localMediaList = imgUriList;
    }

    /**
     * Returns the live list, including any deletions made through the delete icons.
     */
    public List<LocalMedia> getData() {
        return localMediaList;
    }

    /**
     * Called when the add tile is tapped; the adapter does nothing else on that tap.
     */
    public interface AddPicClickListener {
        void onAddPicClick();
    }
}
