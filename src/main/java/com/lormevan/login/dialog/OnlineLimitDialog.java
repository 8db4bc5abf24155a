/*
 * Shows a message over a transparent window with a single button, and can force a logout when that
 * button is tapped. Callers pass the message and an exit flag to show(boolean, String). The flag
 * is kept in isExit and read later by the button's click handler. Both show methods post the real
 * show to a Handler, so the dialog appears on that handler's thread.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lormevan.login.YingLogic;

public class OnlineLimitDialog extends YingDialog {
    private String TAG = "Ying" + "-OnlineLimitDialog";
    /**
     * Built with the no-argument constructor, so it is bound to the looper of whichever thread
     * constructs the dialog, and every posted show runs there.
     */
    private Handler handler = new Handler();
    /**
     * Set on the calling thread before the show is posted, so a tap always sees the flag from the
     * most recent show(boolean, String) call.
     */
    private boolean isExit = false;
    TextView tvMsg;

    public OnlineLimitDialog(Context context){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layout_id = context.getResources().getIdentifier("prisano_dialog_indulgence", "layout", context.getPackageName());
        if (layout_id == 0){
            return;
        }
        View contentView = View.inflate(context, layout_id, null);
        // The transparent window background lets only the inflated layout be drawn over the
        // translucent theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvMsg = (TextView) this.findViewById("prisano_game_anti_tvMsg");
        findViewById("prisano_game_anti_btEnter").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExit) {
                    YingLogic.getInstance().logout(false);
                    Log.e(TAG, "已确认强制下线");
                }
                cancel();
            }
        });
    }
    
    @Override
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnlineLimitDialog.super.show();
            }
        });
    }

    public void show(boolean exit, String msg) {
        Log.d(TAG, "show: " + exit + " / msg : " + msg);
        isExit = exit;
        handler.post(new Runnable() {
            @Override
            public void run() {
            	OnlineLimitDialog.super.show();
                // tvMsg is assigned in onCreate, which runs during the first super.show(), so
                // setText has to follow super.show() inside this runnable.
                tvMsg.setText(msg);
            }
        });
    }
}
