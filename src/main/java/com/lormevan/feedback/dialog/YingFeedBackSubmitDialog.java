/*
 * Feedback confirmation dialog with two modes picked at construction. In one mode it thanks the
 * user and offers a single button that closes the host activity. In the other it asks whether to
 * leave with unsubmitted input and adds a cancel button that only closes the dialog. The layout
 * and its views are looked up by resource name, and onCreate wires clicks and sets the mode's
 * title text.
 */
package com.lormevan.feedback.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class YingFeedBackSubmitDialog extends YingFeedBackDialog implements View.OnClickListener {
    TextView submitSuccessTv;
    TextView submitCancelTv;
    TextView submitTitleTv;
    View lineView;

    Activity context;
    private static final String TAG = "Ying-FeedBackSubmit";

    boolean isShowCancel;

    /**
     * The context must be an Activity, because it is cast here and finished on confirm.
     */
    public YingFeedBackSubmitDialog(Context context, boolean isShowCancel) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = (Activity) context;
        this.isShowCancel = isShowCancel;
        // A result of 0 means no layout with that name exists in the package, and the constructor
        // then returns without setting any content view.
        int layoutId = context.getResources().getIdentifier("prisano_dialog_feed_back_submit", "layout", context.getPackageName());
        if (layoutId == 0) return;
        View view = View.inflate(context, layoutId, null);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        submitSuccessTv = (TextView) findViewById("prisano_dialog_feed_back_success");
        submitSuccessTv.setOnClickListener(this);
        submitCancelTv = (TextView) findViewById("prisano_dialog_feed_back_cancel");
        submitCancelTv.setOnClickListener(this);
        submitTitleTv = (TextView) findViewById("prisano_dialog_feed_back_title");
        lineView = findViewById("prisano_dialog_feed_back_line");
        // If isShowCancel is false, the cancel button and its divider are hidden and the title
        // thanks the user for the feedback. If it is true, both are shown and the title asks
        // whether to leave with unsubmitted input.
        if (!isShowCancel) {
            submitCancelTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            submitTitleTv.setText("感谢您的反馈，请您耐心等待\n官方回复");
        } else {
            submitCancelTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            submitTitleTv.setText("当前输入内容还未提交，是否离开？");
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        int id = v.getId();
        // Clicks are matched by the id of each resolved view, so both TextViews need distinct ids
        // in the layout.
        if (id == submitSuccessTv.getId()) {
            // The dialog is dismissed before its owning activity is finished, so its window closes
            // first.
            dismiss();
            context.finish();
        } else if (id == submitCancelTv.getId()) {
            // Cancel only closes the dialog, leaving the user on the same page.
            dismiss();
        }
    }

}
