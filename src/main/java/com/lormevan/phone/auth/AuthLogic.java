/*
 * Runs a one-tap phone-number login through GenAuthnHelper and passes the result to a
 * PluginResultHandler as a PluginResult. Code 0 carries the token, 1 means the user backed out or
 * chose another login, and 2 means failure. init stores the context and gets the helper, so it
 * must come before getLogin. getLogin checks auth_url, builds the custom auth page in setTheme,
 * then calls loginAuth. log and logReport send event maps to the "core" plugin. One shared
 * instance keeps the context, helper and latest handler between calls.
 */
package com.lormevan.phone.auth;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.YingSP;
import com.lormevan.base.utils.YingV4SP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthLogic {
    private static final String TAG = "Ying-AuthLogic";
    private static AuthLogic instance;
    private GenTokenListener mListener;
    private GenAuthnHelper mAuthnHelper;
    private Context context;
    private TextView textView;
    private ImageView imageView;
    private GenAuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Set by each getLogin; the back-press and "others" listeners read this field, so they answer
     * the handler from the latest call.
     */
    private PluginResultHandler pluginResultHandler;
    private AuthLogic(){

    }

    public static AuthLogic getInstance(){
        if(instance == null){
            instance = new AuthLogic();
        }
        return instance;
    }

    /**
     * Sends userID as an empty string, whereas logReport fills it from YingSP.
     */
    public static void log(String eventID){
        Map<String,String> map = new HashMap<String,String>();
        map.put("eventID",eventID);
        map.put("userID","");
        Log.d(TAG, "log: ");
        ICore core = (ICore) PluginManager.getDefault(null).findPlugin("core");
        core.log(map);
    }

    public void init(Context context){
        Log.d(TAG, "init: ");
        this.context = context;
        // The helper gets the application context, while the stored context is used by setTheme to
        // inflate views and look up resources.
        mAuthnHelper = GenAuthnHelper.getInstance(context.getApplicationContext());
        // 设置授权页回调监听器
        mAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject response) {
                // 回调 resultCode
                Log.d(TAG, "onGetTokenComplete: " + resultCode);
                // 获取到200087代表将要拉起授权页
                if (resultCode.equals("200087")) {
                    Log.d(TAG, "page in---------------");
                }
            }
        });
    }

    /**
     * Uses the app id and key from YingV4SP; when the response carries a token, it closes the auth
     * page.
     */
    private void getMobile(Context context){
        Log.d(TAG, "getMobile: "+YingV4SP.getAuthAppId()+" / "+YingV4SP.getAuthAppkey());
        mAuthnHelper.getPhoneInfo(YingV4SP.getAuthAppId(), YingV4SP.getAuthAppkey(), new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {
                if(jObj!=null) {
                    Log.e(TAG, "getMobile SDKRequestCode: " + SDKRequestCode);
                    Log.e(TAG, "getMobile SDKRequestCode json : " + jObj.toString());
                    if (jObj.has("token")) {
                        String mAccessToken = jObj.optString("token");
                        HashMap<String, String> map = new HashMap<String, String>(2);
                        map.put("token", mAccessToken);

                        mAuthnHelper.quitAuthActivity();
                    }
                }
            }
        }, 1024);
    }

    /**
     * Reads auth_app_id, auth_app_key and auth_url from the map, casting each to String.
     */
    public void getLogin(Map map,PluginResultHandler pluginResultHandler){
        this.pluginResultHandler = pluginResultHandler;
        String auth_app_id = (String) map.get("auth_app_id");
        String auth_app_key = (String) map.get("auth_app_key");
        String auth_url = (String) map.get("auth_url");
        // Without auth_url no theme can be set: the handler gets the failure code 2 at once.
        if(TextUtils.isEmpty(auth_url)){
            pluginResultHandler.onHandlePluginResult(new PluginResult(2, "auth_url is empty"));
            return;
        }
        // The theme is set on the helper before loginAuth is called, so the page loginAuth opens
        // uses this layout.
        setTheme(auth_url);
        mAuthnHelper.loginAuth(auth_app_id, auth_app_key, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {
                Log.d(TAG, "getLogin onGetTokenComplete: "+SDKRequestCode);
                // A null response sends nothing to the handler.
                if(jObj!=null) {
                    Log.e(TAG, "getLogin SDKRequestCode: " + SDKRequestCode);
                    Log.e(TAG, "getLogin SDKRequestCode json : " + jObj.toString());
                    if (jObj.has("token")) {
                        String mAccessToken = jObj.optString("token");
                        // The handler gets the token before the auth page is closed.
                        pluginResultHandler.onHandlePluginResult(new PluginResult(0,mAccessToken));
                        mAuthnHelper.quitAuthActivity();
                    } else {
                        // Every failure is logged with the full response JSON, including the
                        // 200020 case that is not passed on.
                        logReport("ying_loginAuth_fail",jObj.toString());
                        String code = jObj.optString("resultCode");
                        String msg = jObj.optString("resultDesc");
                        //200020 时不回调失败结果
                        if(!code.equals("200020")){
                           pluginResultHandler.onHandlePluginResult(new PluginResult(2,msg));
                        }
                    }
                }
            }
        }, 1068);
    }

    /**
     * Returns true when the base URL contains a fixed host string; setTheme uses this to show or
     * hide the background image.
     */
    public boolean isRenrenoBase(){
        String baseUrl = YingSP.getBaseUrl();
        if(baseUrl.contains("sdk.vendor.example")){
            return true;
        }else{
            return  false;
        }
    }

    /**
     * Resources are looked up by name in the app's package. A missing name yields id 0, and the
     * inflate, or the later use of a null view, then fails.
     */
    private void setTheme(String urlPath){
        int id = context.getResources().getIdentifier("ying_auth_content","layout",context.getPackageName());
        View view = View.inflate(context,id, null);
        textView = view.findViewById(context.getResources().getIdentifier("prisano_auth_others","id",context.getPackageName()));
        //设置底部下划线
        TextPaint tp = textView.getPaint();
        // setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG only. setAntiAlias therefore
        // has to come after it; done the other way round, the underline call would clear smoothing
        // again.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextPaint paint = textView.getPaint();
        paint.setAntiAlias(true);
        imageView = view.findViewById(context.getResources().getIdentifier("prisano_ic_ying_bg","id",context.getPackageName()));
        // The image shows only when isRenrenoBase returns true and is removed from the layout
        // otherwise.
        if(isRenrenoBase()){
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
        // The "others" link returns code 1 and closes the page, so the caller can switch to
        // another login.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick:  自定义返回键回调 ");
                log("ying_btn_choice");

                if(pluginResultHandler !=null) pluginResultHandler.onHandlePluginResult(new PluginResult(1,"loginAuth others login"));
                mAuthnHelper.quitAuthActivity();
            }
        });

        // The auth page is a 360 by 334 window; the number, login button and privacy text sit at Y
        // offsets 120, 170 and 275.
        themeConfigBuilder =  new GenAuthThemeConfig.Builder()
                .setAuthPageWindowMode(360,334)
                .setAuthContentView(view)
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        Log.d(TAG, "onBackPressed: 返回键回调");
                        log("ying_btn_return");
                        if(pluginResultHandler !=null) pluginResultHandler.onHandlePluginResult(new PluginResult(1,"loginAuth cancel"));
                        mAuthnHelper.quitAuthActivity();
                    }
                })
                .setNumFieldOffsetY(120)
                .setNumberColor(0xff1B1E24)
                .setNumberSize(20, false)
                .setLogBtnOffsetY(170)
                .setLogBtn(280, 46)
                .setLogBtnImgPath("prisano_auth_login_bg")
                .setCheckBoxImgPath("prisano_auth_checked", "prisano_auth_unchecked", 18, 18)
                .setPrivacyAlignment("我已阅读并同意$$运营商条款$$用户协议和隐私政策" +
                        "并使用本机号码校验", "用户协议", urlPath+"termsofservice.html", "隐私政策",urlPath+"privacypolicy.html", null, null, null, null)
                .setPrivacyText(10, 0xffC1C2C3, 0xffC1C2C3, false, true)
                .setClauseColor(0xffC1C2C3, 0xff40A9FF)
                .setPrivacyOffsetY(275)
                .setWindowBottom(0)
                .setCheckTipText("请阅读并勾选页面协议")
                .setAuthPageWindowOffset(0, 0)
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    // Called when login is tapped with the agreement box unchecked; it only shows
                    // a toast, and no result goes to the handler.
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonObj) {
                        Toast.makeText(context, "请阅读并勾选页面协议", Toast.LENGTH_LONG).show();
                    }
                })
                .setThemeId(android.R.style.Theme_Translucent_NoTitleBar);
        // The config is rebuilt and replaced on every getLogin, so each login uses the auth_url it
        // was given.
        mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
        mAuthnHelper.setOverTime(3000);
    }

    /**
     * Like log, but it sends the user id from YingSP and an "ext" string, which getLogin fills
     * with the failure JSON.
     */
    public void logReport(String eventId,String ext){
        Map<String,String> map = new HashMap<String,String>();
        map.put("eventID",eventId);
        map.put("userID", YingSP.getUserId());
        map.put("ext", ext);

        ICore core = (ICore) PluginManager.getDefault(null).findPlugin("core");
        core.log(map);
    }
}
