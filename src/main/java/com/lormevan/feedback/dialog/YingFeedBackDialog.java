/*
 * Base for the feedback dialogs: it stays open against outside taps and the back key, remembers
 * the root view handed to setContentView, and resolves views by resource name. Subclasses inflate
 * a layout, pass it to setContentView(View), and then may size the window from that view's layout
 * params with setDialogWH.
 */
package com.lormevan.feedback.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import org.json.JSONException;
import org.json.JSONObject;

public class YingFeedBackDialog extends Dialog {
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog.
     */
    protected Handler h = new Handler();
    private static final String TAG = "YingFeedBackDialog";
    private Context context;

    public YingFeedBackDialog(Context context) {
        super(context);
        // Neither an outside tap nor the back key closes the dialog, so it goes away only when
        // code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public YingFeedBackDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context=context;
    }

    private View rootView;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only this View overload records rootView, which setDialogWH later reads.
        rootView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Sizes the window to the root view's layout params, which may be pixel sizes or the
     * MATCH_PARENT/WRAP_CONTENT constants; setContentView(View) must have run first.
     */
    protected void setDialogWH() {
        Window dialogWindow = getWindow();
        int width;
        int height;
        width = rootView.getLayoutParams().width;
        height = rootView.getLayoutParams().height;
        dialogWindow.setLayout(width, height);
    }


    protected void notifyMsg(JSONObject jo, String msg) throws JSONException {
        Log.d(TAG, "notifyMsg: " + msg);
    }

    public View findViewById(String name) {
        // The id is looked up by name and type "id" in the app's own package, and a name that does
        // not exist resolves to 0.
        return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }
}
