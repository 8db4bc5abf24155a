/*
 * Shows a list of image URLs as image rows, one per URL. setList replaces the backing list,
 * getItemCount follows its size, and onBindViewHolder hands the URL at the bound position to
 * Glide, which loads it into the ImageView the holder found by resource name.
 */
package com.lormevan.feedback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class YingFeedBackDetailAdapter extends RecyclerView.Adapter<YingFeedBackDetailAdapter.YingFeedBackViewHolder> {

    /**
     * Empty by default, so no rows are shown until setList is called.
     */
    private List<String> imgUrls = new ArrayList<>();
    private Context context;

    public YingFeedBackDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public YingFeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = context.getResources().getIdentifier(
                "prisano_adapter_feed_back_detail_img_item",
                "layout",
                context.getPackageName()
        );
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new YingFeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YingFeedBackViewHolder holder, int position) {

        String url = imgUrls.get(position);
        // Glide.with(context) ties the request to the context given to the constructor, not to the
        // row's view.
        Glide.with(context).load(url).into(holder.feedbackImg);
    }

    @Override
    public int getItemCount() {
        return imgUrls.size();
    }

    class YingFeedBackViewHolder extends RecyclerView.ViewHolder {
        ImageView feedbackImg;

        public YingFeedBackViewHolder(@NonNull View itemView) {
            super(itemView);
            feedbackImg = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_feedback_detail_item_iv",
                    "id",
                    context.getPackageName()
            ));
        }
    }

    /**
     * Keeps a reference to the caller's list, so later changes to it show up on the next bind; a
     * notify call is needed to redraw.
     */
    public void setList(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
