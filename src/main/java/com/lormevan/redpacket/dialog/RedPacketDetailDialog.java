/*
 * Hosts a WebView page in a transparent dialog pinned to the bottom-left edge and links it to
 * native code in both directions. The page calls appAction on the object exposed as "Android" to
 * fetch role info, log out, start WeChat auth or report a timer click. Each call records the
 * callback name that setWXCallback later invokes with a wrapped JSON result. onCreate must run,
 * through show, before setUrl or setWXCallback, since it creates the WebView.
 */
package com.lormevan.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevan.base.utils.Utils;
import com.lormevan.redpacket.RedPacketManager;
import com.lormevan.redpacket.utils.ResourceTools;
import com.lormevan.redpacket.wechat.WXUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetailDialog extends Dialog {
    private static final String TAG = "Ying_RedPacketD";
    private Context context;
    private WebView webView;

    /**
     * Set by each appAction call from its "callback" field; setWXCallback uses it, so it is null
     * until the page has called appAction at least once.
     */
    private String wxCallbackName;

    public RedPacketDetailDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = context.getResources().getIdentifier("ying_dialog_redpacket_detail", "layout", context.getPackageName());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id);	// 设置你的布局文件
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	// 设置窗口背景为透明色

        // 设置窗口高度和宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();	// 获取对话框当前的参值
        Resources mResources = context.getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        // The window is anchored bottom-left and fills the screen height; only its width depends
        // on orientation.
        p.gravity= Gravity.BOTTOM | Gravity.LEFT;
        int width = dm.widthPixels;
        final int orientation = context.getResources().getConfiguration().orientation;
        // Portrait takes 80% of the screen width and landscape 50%, e.g. a 1080 px width gives 864
        // px in portrait and a 2340 px width gives 1170 px in landscape.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            p.width = (int)(width*0.80);
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        }else{
            p.width = (int)(width*0.5);
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(p);	// 设置生效

        initView();
    }

    private void initView() {
        webView = (WebView) findViewById("wbView");
        // SSL errors are cancelled, so a page with a certificate error does not load.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
        //支持javascript，如果不设，自然影响了js的执行
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true); // support zoom
        webSettings.setDisplayZoomControls(false); // hide zoom controls

        //暴露属性给到js
        webView.addJavascriptInterface(new JsAndroid(),"Android");
    }

    //暴露给wx 消息返回
    public void setWXCallback(String infoJson){
        Log.d(TAG, "setWXCallback: "+infoJson);
        //拼接方法
        // The value goes in as a quoted JS string literal, so quotes in the data stay data.
        String script = "javascript:"+wxCallbackName+"("+ JSONObject.quote(handlerValue(infoJson))+")";
        Log.d(TAG, "script: "+script);
        // evaluateJavascript exists from KitKat on; older versions run the javascript: URL through
        // loadUrl instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            webView.loadUrl(script);
        }else{
            loadScript(script);
        }
    }


    private void loadScript(String script){
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d(TAG, "onReceiveValue: "+value);
            }
        });
    }


    /**
     * js 及 游戏公共js支持方法
     */
    public class JsAndroid {

        //java 提供方法
        @JavascriptInterface
        public String appAction(String param) {
            // Returns an empty string on any parse error, on a missing "action" or "callback"
            // field, and for every action except 10000, which returns the wrapped role info.
            Log.d(TAG, "appAction: " + param);
            String callBackValue = "";
            try {
                JSONObject info = new JSONObject(param);
                String action = info.getString("action");
                //获取wx 回调方法名
                wxCallbackName = info.getString("callback");
                switch (action) {
                    case "10000": {
                        //获取游戏角色信息
                        callBackValue = handlerValue(RedPacketManager.getInstance().getRoleInfo());
                        Log.d(TAG, "appAction: " + callBackValue);
                        break;
                    }
                    case "10001":
                        //游戏登出
                        RedPacketDetailDialog.this.dismiss();
                        RedPacketManager.getInstance().logout();
                        break;
                    case "10002":
                        //调起微信授权
                        WXUtils.getInstance(Utils.getAct()).sendWXAuth();
                        break;

                    case "10200":
                        //计时器点击
                        RedPacketManager.getInstance().onClickTimer();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "appAction callBackValue : " + callBackValue);
            return callBackValue;
        }

    }


    public void setUrl(String url){
        Log.d(TAG, "setUrl: "+url);
        webView.loadUrl(url);
    }

    public View findViewById(String resString) {
        // The view id is resolved by name through ResourceTools.
        return super.findViewById(ResourceTools.getInstances(context).getid(resString));
    }


    /**
     * Wraps the value under both "msg" and "data" with code 0, e.g. "abc" gives
     * {"code":0,"msg":"abc","data":"abc"}; putOpt leaves out keys whose value is null, and an
     * empty string is returned if building fails.
     */
    private String handlerValue(Object obj) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("code", 0);
            jsonObj.putOpt("msg", obj);
            jsonObj.putOpt("data", obj);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }



}
