package com.renreno.ying.floatview.view;

import android.app.Activity;

import com.lormevan.base.log.YLog;

/**
 * The float window of one game activity. showFloatWindow is called on every resume, so it only
 * adds the small window when no window is showing.
 */
public class GameAssistApi {
    private static final String TAG = "Ying-GameAssistApi";

    private final Activity mActivity;
    private GameAssistWindowManager mWindowManager;

    public GameAssistApi(Activity activity) {
        mActivity = activity;
    }

    public void showFloatWindow() {
        if (mWindowManager == null) {
            mWindowManager = new GameAssistWindowManager(mActivity);
        }
        if (!mWindowManager.isWindowShowing()) {
            YLog.d(TAG, "showFloatWindow");
            mWindowManager.createSmallWindow();
        }
    }

    /**
     * Removes whatever is showing; the big window goes first, while the small one is still there
     * to be collapsed.
     */
    public void hideFloatWindow() {
        if (mWindowManager != null) {
            mWindowManager.removeBigWindow();
            mWindowManager.removeSmallWindow();
        }
    }
}
