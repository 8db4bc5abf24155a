/*
 * Draws the expanded floating menu: it inflates a layout into itself, adds two icon-and-label
 * entries built in code, and shows only one of two close arrows depending on which half of the
 * screen the small floating button was last saved in. The panel is then measured at its natural
 * size and the result kept in viewWidth and viewHeight. Tapping an entry, tapping either arrow, or
 * lifting a finger outside the panel all call the listener's onTouchEventBig with -1, -1. changeBg
 * swaps the panel background for the left or right side.
 */
package com.renreno.ying.floatview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreno.ying.floatview.FloatContact;
import com.renreno.ying.floatview.FloatLogic;
import com.renreno.ying.floatview.bean.GameAssistContant;
import com.renreno.ying.floatview.interf.OnFloatWindowTouchEvent;
import com.renreno.ying.floatview.utils.CustomResourceMgmtUtils;
import com.renreno.ying.floatview.utils.PreferenceUtils;
import com.renreno.ying.floatview.utils.SDKUtils;
import com.lormevan.base.utils.ResourceUtils;

/**
 * 大悬浮框
 */

public class FloatWindowBigView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "Yingos-FloatView";

    private View rootView;
    private ImageView ic_left;
    private ImageView ic_right;
    private CustomResourceMgmtUtils mCustomResourceMgmtUtils;
    private LinearLayout menuLayout;
    /**
     * 记录大悬浮窗的宽度
     */
    public int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public int viewHeight;
    private Context mContext;
    /**
     * Receives every close request from touchEvent; it may be null, and setOnTouchEventBig can
     * replace it later.
     */
    private OnFloatWindowTouchEvent mOnFloatWindowTouchEvent;

    public FloatWindowBigView(Context context, OnFloatWindowTouchEvent mOnFloatWindowTouchEvent) {
        super(context);
        mContext = context;
        this.mOnFloatWindowTouchEvent = mOnFloatWindowTouchEvent;
        mCustomResourceMgmtUtils = CustomResourceMgmtUtils.get(context);
        initView();

    }

    private void initView() {
        // With this view as the parent and attachToRoot true, inflate returns the parent, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ying_view_float_big"), this);
        ic_left = (ImageView) rootView.findViewById(getViewId("ying_float_ic_left"));
        ic_right = (ImageView) rootView.findViewById(getViewId("ying_float_ic_right"));
        ic_left.setOnClickListener(this);
        ic_right.setOnClickListener(this);
        menuLayout = (LinearLayout) rootView.findViewById(getViewId("ying_float_list"));
        // Entries are added before the measure below so that their size is included in viewWidth
        // and viewHeight.
        initDefaultFloatView();
        // Reads the saved small-window x. With no saved value the default equals half the screen
        // width, which is not less than half, so the left arrow shows. With screenWidth 1080 and a
        // saved x of 0, 0 < 540 shows the right arrow instead.
        int xSmallInScreen = PreferenceUtils.getInstance(mContext).getInt("xInScreen", GameAssistContant.screenWidth / 2);
        if (xSmallInScreen < GameAssistContant.screenWidth / 2) {
            ic_right.setVisibility(View.VISIBLE);
            ic_left.setVisibility(View.GONE);
        } else {
            ic_right.setVisibility(View.GONE);
            ic_left.setVisibility(View.VISIBLE);
        }

        // UNSPECIFIED specs give the layout's natural size with no parent limits. This runs after
        // the arrow visibility is set, so the GONE arrow takes no space.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewWidth = rootView.getMeasuredWidth();
        viewHeight = rootView.getMeasuredHeight();
    }

    /**
     * Builds one menu entry with a 22dp icon and a small label centred under it. A titleId of -1
     * means the label comes from titleStr instead of a string resource.
     */
    private RelativeLayout createRelativeLayout(int titleId, String titleStr, Bitmap bitmap){
        RelativeLayout.LayoutParams layoutParamsTemp;

        RelativeLayout relativeLayoutTemp = new RelativeLayout(mContext);
        relativeLayoutTemp.setGravity(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParamsTemp0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTemp0.setMargins(dip2px(10),0,dip2px(10),0);
        relativeLayoutTemp.setLayoutParams(layoutParamsTemp0);

        ImageView imageViewTemp = new ImageView(mContext);
        // The icon needs a real id so that the label's BELOW rule can refer to it.
        imageViewTemp.setId(View.generateViewId());
        imageViewTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewTemp.setImageBitmap(bitmap);
        layoutParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTemp.height = dip2px(22);
        layoutParamsTemp.width = dip2px(22);
        layoutParamsTemp.setMargins(0,dip2px(4),0,0);
        layoutParamsTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewTemp.setLayoutParams(layoutParamsTemp);
        relativeLayoutTemp.addView(imageViewTemp);

        TextView textViewTemp = new TextView(mContext);
        if(titleId != -1){
            textViewTemp.setText(titleId);
        }else{
            textViewTemp.setText(titleStr);
        }
        textViewTemp.setTextColor(0xcc000000);
        // setTextSize(float) uses sp units.
        textViewTemp.setTextSize(10);
        RelativeLayout.LayoutParams layoutParamsTemp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTemp2.addRule(RelativeLayout.BELOW, imageViewTemp.getId());
        // The text is centred under the icon.
        layoutParamsTemp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsTemp2.setMargins(0,dip2px(2),0,0);
        textViewTemp.setLayoutParams(layoutParamsTemp2);
        relativeLayoutTemp.addView(textViewTemp);

        return relativeLayoutTemp;
    }

    private void initDefaultFloatView(){
        RelativeLayout usercenterRl = createRelativeLayout(ResourceUtils.getStringId(mContext, "ying_float__usercenter"), null , getImgBitmap("ying_float_ic_center"));
        usercenterRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: usercenter");
                // Opens the user centre, then asks the listener to close this panel.
                FloatContact.showUserCenter();
                touchEvent();
            }
        });

        RelativeLayout conversationRl = createRelativeLayout(ResourceUtils.getStringId(mContext, "ying_float__customer"), null , getImgBitmap("ying_float_ic_customer"));
        conversationRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: showConversation");
                // Hides the floating window through FloatLogic and then still sends the close
                // request.
                FloatLogic.getInstance().hideFloatWindow();
                touchEvent();
            }
        });

        menuLayout.addView(usercenterRl);
        menuLayout.addView(conversationRl);
    }

    private Bitmap getImgBitmap(String imgName){
        // Decodes a new Bitmap from the named drawable each time it is called.
        return BitmapFactory.decodeResource(mContext.getResources(), ResourceUtils.getDrawableId(mContext, imgName));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch inside the panel is left unconsumed. A touch outside is consumed, and the close
        // fires only on ACTION_UP so that a down or move does not fire it again.
        if (inRangeOfView(rootView, event)) {
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchEvent();
            }
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the entries and arrows receive their own clicks.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The two arrows behave the same and both send the close request.
        int id = v.getId();
        if (id == ic_left.getId()) {
            Log.d(TAG, "onClick: 右边关闭");
            touchEvent();
        }
        if (id == ic_right.getId()) {
            Log.d(TAG, "onClick: 左边关闭");
            touchEvent();
        }
    }

    private void touchEvent(){
        if (mOnFloatWindowTouchEvent != null) {
            // Both -1 arguments carry no position; the panel only reports the close.
            mOnFloatWindowTouchEvent.onTouchEventBig(-1, -1);
        }
    }

    /**
     * The touch's screen point (getRawX, getRawY) is compared with the view's bounds on screen, so
     * the result holds wherever the window sits.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Edges count as inside, so a touch at exactly x + width is within range.
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public void setOnTouchEventBig(OnFloatWindowTouchEvent mOnFloatWindowTouchEvent) {
        this.mOnFloatWindowTouchEvent = mOnFloatWindowTouchEvent;
    }

    public void changeBg(boolean isLeft) {

        if (isLeft) {
            // The left and right backgrounds differ only by drawable name; the other two arguments
            // are the same.
            SDKUtils.setBackground(rootView, mCustomResourceMgmtUtils.getDrawable("ying_view_float_left_bg",true,210));
        } else {
            SDKUtils.setBackground(rootView, mCustomResourceMgmtUtils.getDrawable("ying_view_float_right_bg",true,210));
        }
    }

    private int getViewId(String resName) {
        return ResourceUtils.getId(mContext, resName);
    }

    private void startBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "startBrowser " + ex.getMessage());
        }
    }
    // 根据手机的分辨率从 dp 的单位 转成为 px

    public int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest. At density 2.75, 10dp gives 27.5 + 0.5 =
        // 28px.
        return (int) (dpValue * scale + 0.5f);
    }
}
