/*
 * Shows a draggable floating button in a WindowManager window and remembers where it was left. On
 * creation it loads the saved position, finds the status-bar offset (0 in fullscreen) and measures
 * itself. In onTouchEvent, ACTION_DOWN records the grab point, ACTION_MOVE moves the window
 * through params, and ACTION_UP either reports a tap to the listener or snaps the button to a
 * screen edge and saves the position. setParams must be called before any drag, release or
 * showFloat, because those read params. destroy hides the view and removes it from the window
 * manager.
 */
package com.renreno.ying.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renreno.ying.floatview.bean.GameAssistContant;
import com.renreno.ying.floatview.interf.OnFloatWindowTouchEvent;
import com.renreno.ying.floatview.utils.PreferenceUtils;
import com.renreno.ying.floatview.utils.SDKUtils;
import com.lormevan.base.utils.ResourceUtils;

import java.lang.reflect.Field;

/**
 * 小悬浮框
 */

public class FloatWindowSmallView extends LinearLayout {

    private static final String TAG = "U8sdk-SmallView";

    public int viewWidth;
    public int viewHeight;
    private View rootview;
    private ImageView ying_small_photo;
    public int smallWidth = 0;

    /**
     * The window layout params shared with the window manager; updateViewPosition and hideHalf
     * write x, y, width and height into it.
     */
    private WindowManager.LayoutParams params;

    /**
     * Current finger position in screen terms, with the status-bar offset removed. It is seeded
     * from the saved position.
     */
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Offset of the finger inside the view at press time, kept so that dragging does not make the
     * button jump.
     */
    private float xInView;
    private float yInView;
    /**
     * Subtracted from raw y on every touch; it is 0 when the activity is fullscreen.
     */
    private int mBarHeight;

    private OnFloatWindowTouchEvent mOnFloatWindowTouchEvent;

    private WindowManager mWindowManager;

    private int statusBarHeight;
    private Activity context;

    /**
     * Set on every touch event, not only on taps.
     */
    public long lastClickTime;

    public FloatWindowSmallView(Activity context,OnFloatWindowTouchEvent onFloatWindowTouchEvent) {
        super(context);
        try {
            this.context = context;
            this.mOnFloatWindowTouchEvent = onFloatWindowTouchEvent;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Uses the application context's window manager, which is the one that updates and removes
        // this view.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            rootview = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ying_view_float_small"), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int flags = context.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            mBarHeight = 0;
        } else {
            mBarHeight = getStatusBarHeight();
        }

        // Positions were saved by hideHalf; with none saved, the button starts at the screen
        // centre.
        xInScreen = PreferenceUtils.getInstance(context).getInt("xInScreen", GameAssistContant.screenWidth / 2);
        yInScreen = PreferenceUtils.getInstance(context).getInt("yInScreen", GameAssistContant.screenHeight / 2);
        initView();
    }

    private void initView() {
        ying_small_photo = (ImageView) rootview.findViewById(ResourceUtils.getId(context, "ying_float_iv_small_float"));
        refeshSmallFloat();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastClickTime = System.currentTimeMillis();
        final float mTempX = event.getRawX();//不包含状态栏高度
        final float mTempY = event.getRawY() - mBarHeight;
        // In landscape, a touch on the left half also has the bar height subtracted from x. For
        // example, with a 60px bar and rawX 300 on a 2340-wide screen, 300 < 1170, so touchX is
        // 240.
        float touchX = (mTempX < GameAssistContant.screenWidth / 2 && getOrienation(context)) ? mTempX - mBarHeight : mTempX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                // 相对于控件到左边和上边的距离
                xInView = event.getX();
                yInView = event.getY();
                // 相对于屏幕左上角左边
                xDownInScreen = touchX;
                yDownInScreen = mTempY;
                // 手指相对于屏幕左上角的坐标
                xInScreen = touchX;
                yInScreen = mTempY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 把当前位置更新
                xInScreen = touchX;
                yInScreen = mTempY;
                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，坐标相等，则认为是点击事件
                if (Math.abs(xDownInScreen - xInScreen) <= ViewConfiguration.get(context).getScaledTouchSlop() && Math.abs(yDownInScreen - yInScreen) <= ViewConfiguration.get(context).getScaledTouchSlop()) {
                    // Passes the window's top-left corner, which is the finger position minus the
                    // grab offset.
                    mOnFloatWindowTouchEvent.onTouchEventSmall(touchX - xInView, mTempY - yInView);
                } else {
                    // A real drag ends by snapping to an edge and saving the position.
                    hideHalf();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        // Subtracting the grab offset keeps the grabbed point under the finger. A grab at 20,30
        // with the finger at 500,800 puts the window at 480,770.
        params.x = (int) (xInScreen - xInView);
        params.y = (int) (yInScreen - yInView);
        refeshSmallFloat();
        mWindowManager.updateViewLayout(this, params);
    }

    /**
     * Reads this view's own configuration; the context argument is not used.
     */
    public boolean getOrienation(Context context) {
        boolean isLandscape;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        return isLandscape;
    }

    public void setOnTouchEventSmall(OnFloatWindowTouchEvent mOnFloatWindowTouchEvent) {
        this.mOnFloatWindowTouchEvent = mOnFloatWindowTouchEvent;
    }

    public void setParams(WindowManager.LayoutParams smallWindowParams) {
        this.params = smallWindowParams;
    }

    /**
     * Re-measures the layout at its natural size so that viewWidth and viewHeight follow any
     * background change.
     */
    public void refeshSmallFloat() {
        invalidate();
        int wSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootview.measure(wSpec, hSpec);
        viewWidth = rootview.getMeasuredWidth();
        viewHeight = rootview.getMeasuredHeight();
    }


    private void removeFloatView() {
        try {
            // Failures, such as the view not being attached, are printed and ignored.
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }

    }

    public void destroy() {
        try {
            hide();
            removeFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloat() {
        // Picks the background by which half of the screen the window's x lies in.
        if (params.x > (GameAssistContant.screenWidth / 2)) {
            SDKUtils.setBackground(ying_small_photo, ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, "ying_float_right")));
        } else {
            SDKUtils.setBackground(ying_small_photo, ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, "ying_float_left")));
        }
        refeshSmallFloat();
    }

    public void hideHalf() {
        // The background is swapped before measuring, so the window size set below matches the new
        // image.
        SDKUtils.setBackground(ying_small_photo, ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, "ying_float_ic_logo_bg")));
        refeshSmallFloat();
        params.width = viewWidth;
        params.height = viewHeight;

        // The right half snaps so only half the width stays on screen: with width 1080 and
        // viewWidth 120, x = 1020. The left half snaps to 0.
        params.x = (xInScreen > (GameAssistContant.screenWidth / 2)) ? (GameAssistContant.screenWidth - viewWidth / 2) : 0;
        mWindowManager.updateViewLayout(this, params);
        // These keys are also read by FloatWindowBigView to choose its arrow and by init on the
        // next creation.
        PreferenceUtils.getInstance(context).putInt("xInScreen", params.x);
        PreferenceUtils.getInstance(context).putInt("yInScreen", params.y);
    }

    /**
     * Caches the result in statusBarHeight. If the reflection lookup fails, the value stays 0, and
     * the lookup is retried on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int dimenId = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
