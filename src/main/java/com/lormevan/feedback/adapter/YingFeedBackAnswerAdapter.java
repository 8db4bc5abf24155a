/*
 * Shows the answers of one feedback entry as text rows, each row holding one answer's content
 * behind a fixed label. The caller passes answers in through setList, getItemCount follows that
 * list's size, and onBindViewHolder fills the text view that each holder finds by resource name in
 * the app's package.
 */
package com.lormevan.feedback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevan.feedback.bean.FeedBackInfoBean;

import java.util.ArrayList;
import java.util.List;

public class YingFeedBackAnswerAdapter extends RecyclerView.Adapter<YingFeedBackAnswerAdapter.YingFeedBackViewHolder> {

    /**
     * Starts empty so the count is zero until setList replaces it.
     */
    private List<FeedBackInfoBean.AnswerBean> answerBeans = new ArrayList<>();
    private Context context;

    public YingFeedBackAnswerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public YingFeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getIdentifier resolves the layout by name at runtime, so the name must exist in the app
        // package's resources for inflate to work.
        int layoutId = context.getResources().getIdentifier(
                "prisano_adapter_feed_back_answer_list_item",
                "layout",
                context.getPackageName()
        );
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new YingFeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YingFeedBackViewHolder holder, int position) {

         String content=answerBeans.get(position).getContent();
         // String concatenation turns a null content into the text "null" after the label.
         holder.textView.setText("官方回复："+content);
    }

    @Override
    public int getItemCount() {
        return answerBeans.size();
    }

    class YingFeedBackViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public YingFeedBackViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(context.getResources().getIdentifier(
                    "prisano_tv_feedback_answer",
                    "id",
                    context.getPackageName()
            ));

        }
    }

    /**
     * Stores the given list itself, not a copy; the caller must call a notify method on the
     * adapter for the rows to redraw.
     */
    public void setList(List<FeedBackInfoBean.AnswerBean> answerBeans){
        this.answerBeans=answerBeans;
    }
}
