/*
 * Asks the user whether to bind an account. Confirming closes this dialog and opens a BindDialog,
 * while cancelling or pressing back only closes it. Views are looked up by resource name once
 * onCreate runs.
 */
package com.lormevan.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class BindTipsDialog extends Dialog {
    public static String TAG = "BindTipsDialog";

    Context context;

    Button cancelBtn;
    Button confirmBtn;

    public BindTipsDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // A missing layout makes getIdentifier return 0, and then no content view is set.
        int id = context.getResources().getIdentifier("ying_dialog_bind_tips", "layout", context.getPackageName());
        if (id == 0) {
            return;
        }
        View view = View.inflate(context, id, null);
        this.setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelBtn =  (Button) findViewById("ying_btn_cancel");
        cancelBtn.setOnClickListener(clickListener);
        confirmBtn =  (Button) findViewById("ying_btn_confirm");
        confirmBtn.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == confirmBtn){
                BindTipsDialog.this.dismiss();
                // show must come before refresh, because refresh clears the BindDialog's edit
                // texts, which only exist after show has run its onCreate.
                BindDialog bindDialog = new BindDialog(context);
                bindDialog.show();
                bindDialog.refresh();
            }
            else if (view == cancelBtn){
                BindTipsDialog.this.dismiss();
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BindTipsDialog.this.dismiss();
            return false;
        }
        return false;
    }

    /**
     * Looks up the view id by resource name in the app package.
     */
    public View findViewById(String resString) {
        return super.findViewById(getContext().getResources().getIdentifier(resString, "id", getContext().getPackageName()));
    }

}
