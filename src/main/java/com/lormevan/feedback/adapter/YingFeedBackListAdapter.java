/*
 * Lists feedback entries, each row showing the entry's creation time and content and marking
 * entries that have unread items. onBindViewHolder fills a row from the entry at its position and
 * sets a click that opens YingFeedBackDetailActivity with the entry's id under "question_id". For
 * unread entries the click also calls FeedBackContact.startMsgStatus. The unread flag drives both
 * the indicator image and the row background. The list comes from the constructor or setList and
 * must not be null, because getItemCount reads its size directly.
 */
package com.lormevan.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevan.feedback.FeedBackContact;
import com.lormevan.feedback.YingFeedBackDetailActivity;
import com.lormevan.feedback.bean.FeedBackBean;

import java.util.List;

public class YingFeedBackListAdapter extends RecyclerView.Adapter<YingFeedBackListAdapter.YingFeedBackViewHolder> {

    private Context context;
    /**
     * Held by reference, so it may be the caller's own list.
     */
    private List<FeedBackBean.FeedBackList> feedBacks;

    public YingFeedBackListAdapter(Context context, List<FeedBackBean.FeedBackList> feedBacks) {
        this.context = context;
        this.feedBacks = feedBacks;

    }

    @NonNull
    @Override
    public YingFeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is resolved by name at runtime and must exist in the app package's resources.
        int layoutId = context.getResources().getIdentifier(
                "prisano_adapter_feed_back_list_item",
                "layout",
                context.getPackageName()
        );
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new YingFeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YingFeedBackViewHolder holder, final int position) {
        holder.time.setText(feedBacks.get(position).getCreated_at());
        holder.desc.setText(feedBacks.get(position).getContent());

        // The listener closes over the bind-time position, so a click uses whatever entry is at
        // that index in the list when the row was last bound.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,YingFeedBackDetailActivity.class);
                // The detail screen receives the entry's id through the "question_id" extra.
                intent.putExtra("question_id",feedBacks.get(position).getId());
                context.startActivity(intent);
                // Runs after the activity is started, and only when has_unread is nonzero, e.g. 1
                // or any other non-zero value.
                if(feedBacks.get(position).getHas_unread()!=0){
                    FeedBackContact.startMsgStatus();
                }
            }
        });
        // has_unread 0 means read: the indicator is hidden with INVISIBLE, so it still keeps its
        // space in the layout, and the content area gets the styled background drawable.
        if (feedBacks.get(position).getHas_unread() == 0) {
            holder.redIV.setVisibility(View.INVISIBLE);
            holder.contentLayout.setBackgroundResource(context.getResources().getIdentifier(
                    "prisano_feed_back_desc_bg_style",
                    "drawable",
                    context.getPackageName()
            ));
        } else {
            // Any nonzero has_unread shows the indicator; the background is not set on this
            // branch.
            holder.redIV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the reference only; call a notify method afterward so the rows redraw.
     */
    public void setList(List<FeedBackBean.FeedBackList> list) {
        this.feedBacks = list;
    }

    @Override
    public int getItemCount() {
        return feedBacks.size();
    }

    class YingFeedBackViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView desc;
        LinearLayout item;
        ImageView redIV;
        RelativeLayout contentLayout;

        /**
         * Each view is looked up by its resource name, so every name below must exist as an id in
         * the app package.
         */
        public YingFeedBackViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_tv_feedback_time",
                    "id",
                    context.getPackageName()
            ));
            desc = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_tv_feedback_desc",
                    "id",
                    context.getPackageName()
            ));
            item = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_feedback_ll_item",
                    "id",
                    context.getPackageName()
            ));

            redIV = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_img_feed_back",
                    "id",
                    context.getPackageName()
            ));

            contentLayout = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_feed_back_list_content_ll",
                    "id",
                    context.getPackageName()
            ));


        }
    }
}
