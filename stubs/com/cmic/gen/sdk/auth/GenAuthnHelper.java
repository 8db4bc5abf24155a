/*
 * Stand-in for the CMCC number-authentication SDK (com.cmic.gen.sdk.auth.GenAuthnHelper, one-tap
 * login with the SIM's number), which can't be had here. loginAuth shows the one-tap page as a
 * dialog: the app's content view with this device's number (masked), a login button (android:id/
 * button1) and the privacy check box (android:id/checkbox). Login with the box checked answers with
 * a token for the number: "<number>-<md5(number + app key)>", which the server can check. Without a
 * ready SIM and a number there is no page, only a failure answer; closing the page before a token
 * (quitAuthActivity, as the app's other-login text and back key do) answers with the cancel code
 * "200020".
 */
package com.cmic.gen.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GenAuthnHelper {

    private static final String TAG = "CMCC-stand-in";
    private static GenAuthnHelper instance;

    private final Context context;
    private GenLoginPageInListener pageInListener;
    private GenAuthThemeConfig theme = new GenAuthThemeConfig.Builder().build();
    private Dialog page;
    private GenTokenListener waiting;
    private int waitingCode;

    private GenAuthnHelper(Context context) {
        this.context = context;
    }

    public static GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        theme = config;
    }

    /** The stand-in answers at once, so there is no time-out. */
    public void setOverTime(long millis) {
    }

    /** Prefetch: the number's token or the failure, without the page. */
    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        // The listener runs on the caller's thread before this returns, whereas the real SDK
        // answers later, after asking the carrier over the network.
        listener.onGetTokenComplete(requestCode, numberAnswer(appKey));
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        final JSONObject answer = numberAnswer(appKey);
        if (!answer.has("token")) {
            listener.onGetTokenComplete(requestCode, answer);
            return;
        }
        waiting = listener;
        waitingCode = requestCode;
        final GenAuthThemeConfig t = theme;
        FrameLayout content = new FrameLayout(context);
        if (t.contentView != null) {
            if (t.contentView.getParent() != null) {
                ((ViewGroup) t.contentView.getParent()).removeView(t.contentView);
            }
            content.addView(t.contentView, new FrameLayout.LayoutParams(-1, -1));
        }
        String number = answer.optString("token").split("-")[0];
        TextView shown = new TextView(context);
        shown.setId(android.R.id.text1);
        shown.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        shown.setTextColor(t.numberColor);
        shown.setTextSize(t.numberSize);
        shown.setTypeface(null, t.numberBold ? Typeface.BOLD : Typeface.NORMAL);
        place(content, shown, -2, -2, t.numberOffsetY);
        Button login = new Button(context);
        login.setId(android.R.id.button1);
        login.setText("本机号码一键登录");
        login.setTextColor(0xffffffff);
        login.setBackground(drawable(t.buttonImage));
        place(content, login, dp(t.buttonWidth), dp(t.buttonHeight), t.buttonOffsetY);
        final CheckBox agree = new CheckBox(context);
        agree.setId(android.R.id.checkbox);
        agree.setText(t.privacy.replace("$$运营商条款$$", "《中国移动认证服务条款》"));
        agree.setTextSize(t.privacySize);
        agree.setTextColor(t.privacyColor);
        StateListDrawable box = new StateListDrawable();
        box.addState(new int[]{android.R.attr.state_checked}, drawable(t.checkedImage));
        box.addState(new int[0], drawable(t.uncheckedImage));
        agree.setButtonDrawable(box);
        place(content, agree, dp(t.width) - dp(32), -2, t.privacyOffsetY);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agree.isChecked()) {
                    Log.d(TAG, "login with " + answer);
                    answer(answer);
                } else if (t.checkBoxListener != null) {
                    t.checkBoxListener.onLoginClick(v.getContext(), new JSONObject());
                }
            }
        });
        // The real SDK opens its own Activity for this page; here the page is a Dialog on the
        // application context kept by getInstance, so quitAuthActivity only dismisses it.
        page = new Dialog(context, t.themeId) {
            @Override
            public void onBackPressed() {
                if (t.backListener != null) {
                    t.backListener.onBackPressed();
                } else {
                    quitAuthActivity();
                }
            }
        };
        page.setContentView(content);
        page.setCancelable(true);
        page.show();
        page.getWindow().setLayout(dp(t.width), dp(t.height));
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", new JSONObject());
        }
    }

    /** Closes the one-tap page; a login still waiting for its token is answered as cancelled. */
    public void quitAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
        if (waiting != null) {
            answer(result("200020", "用户取消登录"));
        }
    }

    private void answer(JSONObject json) {
        GenTokenListener listener = waiting;
        waiting = null;
        if (listener != null) {
            listener.onGetTokenComplete(waitingCode, json);
        }
    }

    /** The token for this device's number, or the failure when there is no ready SIM or no number. */
    private JSONObject numberAnswer(String appKey) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The real SDK gets its token from the carrier without reading the number on the
            // device; this stub reads the SIM's line number through TelephonyManager and needs the
            // SIM state to be ready.
            number = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getLine1Number() : null;
        } catch (SecurityException e) {
            Log.d(TAG, "no permission to read the number");
        }
        // Numbers shorter than seven digits count as missing here, because the page shows only the
        // first three and last four digits: 13800138000 shows as 138****8000.
        if (TextUtils.isEmpty(number) || number.length() < 7) {
            return result("200050", "无法取得本机号码");
        }
        JSONObject ok = result("000000", "成功");
        try {
            ok.put("token", number + "-" + md5(number + appKey));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ok;
    }

    private static JSONObject result(String code, String desc) {
        try {
            return new JSONObject().put("resultCode", code).put("resultDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Drawable drawable(String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }

    private void place(FrameLayout parent, View view, int width, int height, int offsetYdp) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(offsetYdp);
        parent.addView(view, lp);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
