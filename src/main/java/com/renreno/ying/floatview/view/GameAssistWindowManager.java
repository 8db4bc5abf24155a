package com.renreno.ying.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lormevan.base.log.YLog;
import com.renreno.ying.floatview.bean.GameAssistContant;
import com.renreno.ying.floatview.interf.OnFloatWindowTouchEvent;
import com.renreno.ying.floatview.utils.PreferenceUtils;

/**
 * Adds, moves and removes the small and the big float window through the application's
 * WindowManager, the one the small view moves itself with.
 */
public class GameAssistWindowManager implements OnFloatWindowTouchEvent {
    private static final String TAG = "Ying-GameAssistWindow";

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private FloatWindowSmallView smallWindow;
    private FloatWindowBigView bigWindow;

    /**
     * Both views read the screen size in their constructors, so it is set here, before any of them.
     */
    public GameAssistWindowManager(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        mWindowManager.getDefaultDisplay().getRealSize(size);
        GameAssistContant.screenWidth = size.x;
        GameAssistContant.screenHeight = size.y;
    }

    public boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }

    /**
     * The small window, at the position kept from the last drag (the screen's middle at first).
     */
    public void createSmallWindow() {
        FloatWindowSmallView small = new FloatWindowSmallView(mActivity, this);
        WindowManager.LayoutParams params = newParams(small.viewWidth, small.viewHeight);
        params.x = PreferenceUtils.getInstance(mActivity).getInt("xInScreen", GameAssistContant.screenWidth / 2);
        params.y = PreferenceUtils.getInstance(mActivity).getInt("yInScreen", GameAssistContant.screenHeight / 2);
        small.setParams(params);
        if (add(small, params)) {
            smallWindow = small;
            small.refeshSmallFloat();
        }
    }

    public void removeSmallWindow() {
        remove(smallWindow);
        smallWindow = null;
    }

    /**
     * The big window beside the small one at (x, y), on the side away from the small one's edge.
     */
    private void createBigWindow(float x, float y) {
        FloatWindowBigView big = new FloatWindowBigView(mActivity, this);
        boolean isLeft = x < GameAssistContant.screenWidth / 2;
        big.changeBg(isLeft);
        WindowManager.LayoutParams params = newParams(big.viewWidth, big.viewHeight);
        params.x = isLeft ? (int) x + smallWindow.viewWidth : (int) x - big.viewWidth;
        params.y = (int) y;
        if (add(big, params)) {
            bigWindow = big;
        }
    }

    /**
     * Then the small window collapses back to its edge.
     */
    public void removeBigWindow() {
        if (bigWindow == null) {
            return;
        }
        remove(bigWindow);
        bigWindow = null;
        if (smallWindow != null) {
            smallWindow.hideHalf();
        }
    }

    /**
     * There is no brand view: the brand (idle) state is the small window collapsed to its edge.
     */
    public void createBrandWindow() {
        if (smallWindow != null && bigWindow == null) {
            smallWindow.hideHalf();
        }
    }

    @Override
    public void changeuserListen() {
    }

    @Override
    public void onTouchEventBig(float x, float y) {
        removeBigWindow();
    }

    @Override
    public void onTouchEventBrand(float x, float y) {
    }

    /**
     * A tap on the small window opens the big one, or closes it when it is open.
     */
    @Override
    public void onTouchEventSmall(float x, float y) {
        if (bigWindow != null) {
            removeBigWindow();
            return;
        }
        createBigWindow(x, y);
        smallWindow.showFloat();
    }

    private WindowManager.LayoutParams newParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * Without the overlay permission (revoked after it was granted) the system refuses the window.
     */
    private boolean add(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            YLog.e(TAG, "addView: " + e);
            return false;
        }
    }

    /**
     * A view that is already gone (the small view can remove itself) is left alone.
     */
    private void remove(View view) {
        if (view == null) {
            return;
        }
        try {
            mWindowManager.removeView(view);
        } catch (IllegalArgumentException e) {
            YLog.d(TAG, "removeView: already gone");
        }
    }
}
