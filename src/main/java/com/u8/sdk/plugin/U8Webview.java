/*
 * Shows a payment web page in a centred dialog that holds a WebView with a loading spinner over
 * it. onCreate builds the layout, sizes the window from the screen metrics, and then calls
 * initWebView, which installs the navigation and progress clients, the settings and a JavaScript
 * bridge named "Android". Because webView is created only in onCreate, setUrl works only after the
 * dialog has been created or shown. While the page runs, pay-scheme links go to external apps once
 * an install check passes, http links are reloaded with a Referer header, and the app's return
 * link closes the dialog. A page can also close the dialog by calling appAction with action
 * "10002".
 */
package com.u8.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.utils.U8Utils;
import com.u8.sdk.plugin.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class U8Webview extends Dialog {

    private static final String TAG = "U8_WebView";

    /**
     * This dialog context builds the views and supplies resources, configuration and application
     * flags, but toasts and external intents use the SDK's context instead.
     */
    private Context context;
    private WebView webView;
    private ProgressBar progressBar;
    
    /**
     * shouldOverrideUrlLoading joins these pieces in order to form the URL prefix it matches for
     * the weixin payment scheme.
     */
    private String weixinSchemeHead = "wei";
    private String weixinSchemeTail = "xin";
    private String schemeSeparator = "://";
    private String wapSegment = "wa";
    private String payPathSegment= "p/p";
    private String payQuerySegment = "ay?";

    /**
     * The head and tail are joined with schemeSeparator to form the alipay scheme prefix matched
     * in shouldOverrideUrlLoading.
     */
    private String alipaySchemeHead = "alip";
    private String alipaySchemeTail = "ays";
    
    /**
     * The name pieces are joined only to build the toast text shown when the matching app is not
     * installed.
     */
    private String alipayNameHead = "支";
    private String alipayNameTail = "付宝";
    
    private String weixinNameHead = "微";
    private String weixinNameTail = "信";

    public U8Webview(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same lp object is reused below for webView, so the CENTER_IN_PARENT rule added later
        // also lands on it.
        layout.setLayoutParams(lp);

        webView = new WebView(context);
        webView.setFitsSystemWindows(false);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(webView, lp);

        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is added after webView, so it is drawn on top of the page.
        layout.addView(progressBar, layoutParam);
        setContentView(layout);

        Window window = getWindow();
        //设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点返回键可以取消，点击外部不取消
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Changes to params take effect only when they are written back with setAttributes below.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        params.gravity = Gravity.CENTER;
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Any value other than portrait, including an undefined orientation, takes the landscape
        // branch.
        int orientation = context.getResources().getConfiguration().orientation;
        // On a 1080x1920 portrait screen the dialog is 864x960; in landscape it is half the width
        // and 80% of the height, centred only horizontally.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (width * 0.8);
            params.height = (int) (height * 0.5);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = (int) (width * 0.5);
            params.height = (int) (height * 0.8);
        }
        getWindow().setAttributes(params);

        // This must run after webView and progressBar exist, because the clients it installs use
        // both.
        initWebView();
    }

    private void tip(String tip){
        // The toast uses the SDK's context rather than the dialog's, so it is not tied to this
        // window.
        Toast.makeText(U8SDK.getInstance().getContext(),tip,Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every path in this method returns true, so the WebView never navigates on its
                // own. Pages load only through an explicit loadUrl call, and other links leave
                // only through an external intent.
                Log.d(TAG, "appAction url : " + url);

                if (url.startsWith(weixinSchemeHead + weixinSchemeTail + schemeSeparator + wapSegment + payPathSegment + payQuerySegment)
                        ||url.startsWith(alipaySchemeHead + alipaySchemeTail + schemeSeparator)
                        ||url.startsWith(alipaySchemeHead + alipaySchemeTail + schemeSeparator)) {

                    // A weixin pay URL with no weixin app installed only shows the tip, and
                    // nothing is launched.
                    if (url.startsWith(weixinSchemeHead + weixinSchemeTail + schemeSeparator + wapSegment + payPathSegment + payQuerySegment)
                            && !U8Utils.isWeixinAvilible(U8SDK.getInstance().getContext())) {
                        tip("您的手机未安装" + weixinNameHead+weixinNameTail+"，无法支付，请安装" + weixinNameHead+weixinNameTail+"或使用其他方式支付");
                    } else if (!url.contains("alipays://") && !url.contains("alipay")
                            || U8Utils.checkAliPayInstalled(U8SDK.getInstance().getContext())) {
                        //调起外部应用支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        U8SDK.getInstance().getContext().startActivity(intent);
                    } else {
                        // This branch is reached for an alipay URL when checkAliPayInstalled
                        // returns false.
                        tip("您的手机未安装" + alipayNameHead+alipayNameTail+"，无法支付，请安装" + alipayNameHead+alipayNameTail+"或使用其他方式支付");
                    }

                    return true;
                }

                // Any URL starting with "http" also covers "https", so the second test adds no
                // cases. The return link is let in here so that the check below can close on it.
                String linkUrl = "acingaction" + U8SDK.getInstance().getAppID() + "://";
                if (url.startsWith("http")
                || url.startsWith("https") || url.startsWith(linkUrl)){

                    if (url.startsWith(linkUrl)){//获取sheme关闭

                        Log.i(TAG, "获取sheme关闭" );

                        // The return link is never loaded. It only closes the dialog.
                        U8Webview.this.dismiss();
                    }else {

                        //重新加载http/https开头的url，并在请求头中添加Referer，值为UrlUtils.getHostUrl()
                        Map<String,String> extraHeaders = new HashMap<String, String>();
                        Log.d(TAG, "h5_pay_url: "+UrlUtils.getHostUrl());
                        // Re-issuing the load with extra headers is the only way the Referer gets
                        // sent. The true returned below stops the WebView's own load, so the
                        // request is not made twice.
                        extraHeaders.put("Referer",UrlUtils.getHostUrl());
                        view.loadUrl(url,extraHeaders);
                    }

                    return true;
                }

                // Any other scheme is dropped: it is neither loaded in the page nor handed to
                // another app.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default behaviour cancels the load, so a page whose certificate fails is not
                // shown.
                super.onReceivedSslError(view, handler, error);
            }
        });

        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is hidden only at 100 and shows again whenever a later load reports
                // less than 100.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Remote debugging is turned on only for debuggable builds, and only on API 19 or later,
        // where the static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //设置WebView属性
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the "Android" bridge registered below to be reachable from the
        // page.
        webSettings.setJavaScriptEnabled(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        // The page is laid out at its viewport width and then zoomed out so that the whole width
        // fits the dialog.
        webSettings.setLoadWithOverviewMode(true);
        //设置网页在加载的时候适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放操作
        webSettings.setBuiltInZoomControls(true); //使用内置的缩放机制
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setSupportZoom(true); //支持缩放

        //设置js接口
        webView.addJavascriptInterface(new JsAndroid(), "Android");

    }

    /**
     * 用外部浏览器打开url
     *
     * @param context
     * @param url
     * @return url为空时返回true，否则返回false
     */
    private boolean lauchBrower(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "lauchBrower: url is null ");
                return true;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);//没有任何浏览器，这里会执行失败
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method also returns false when startActivity threw, since the exception is only
        // printed.
        return false;
    }

    /***
     * 设置及刷新拼接参数url
     *
     * @param url
     */
    public void setUrl(String url, Map<String, String> map) {
        // map.toString() runs before anything else, so map must not be null.
        Log.d(TAG, "setUrl: " + url + "map" + map.toString());
        String param = getParamStr(map);
        // The "?" is always added. An empty map gives url + "?", and {a=1, b=2} gives url +
        // "?a=1&b=2" in the map's iteration order.
        webView.loadUrl(url + "?" + param);
    }

    /**
     * The keys are copied to a list in iteration order and then read by index. The first pair is
     * always written, even with an empty key, while later pairs with an empty key are skipped. For
     * example, {a=1, ""=x, b=2} yields "a=1&b=2". Values are appended without encoding, so a null
     * value appears as "null", and an empty map returns "".
     */
    public static String getParamStr(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            String value = map.get(key);
            if (i == 0) {
                builder.append(list.get(i)).append("=").append(value);
            } else if (i < map.size() && i > 0) {
                if (!TextUtils.isEmpty(key)) {
                    builder.append("&").append(list.get(i)).append("=").append(value);
                }
            }
        }
        return builder.toString();
    }


    /**
     * 将参数包装成JSON字符串
     *
     * @param object
     */
    private String handlerValue(Object object) {
        // code is always 0, and the same object goes into both msg and data. putOpt leaves out a
        // null value, and a JSONException makes the method return an empty string.
        JSONObject jsonObject = new JSONObject();
        String s;
        try {
            jsonObject.putOpt("code", 0);
            jsonObject.putOpt("msg", object);
            jsonObject.putOpt("data", object);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    private class JsAndroid {

        /**
         * 供JS调用，action为10002时按支付方式检查后延迟关闭弹窗
         */
        @JavascriptInterface
        public String appAction(String value) {
            Log.d(TAG, "appAction: " + value);
            String callBackValue = "";
            try {
                // value must be a JSON object with a string "action". A parse error, or a missing
                // action or data field, is caught below and leaves the empty return value
                // unchanged.
                JSONObject jsonObject = new JSONObject(value);
                String action = jsonObject.getString("action");
                // Only "10002" is handled. Any other action returns without doing anything.
                switch (action) {
                    case "10002":
                        JSONObject dataBean = jsonObject.getJSONObject("data");
                        // userpay "1" checks for the alipay app and "2" for the weixin app, and
                        // any other non-empty code does nothing. An empty or missing userpay
                        // closes the dialog with no check. A missing delay defaults to 0, which
                        // closes it as soon as the timer runs.
                        String userpay = dataBean.optString("userpay","");
                        int delay = dataBean.optInt("delay",0);

                        if (!TextUtils.isEmpty(userpay)){

                            String aliPayCode = "1";
                            String weixinCode = "2";

                            if (userpay.equals(aliPayCode)){
                                if (U8Utils.checkAliPayInstalled(U8SDK.getInstance().getContext())){
                                    dismissAfter(delay);
                                }else{
                                    tip("您的手机未安装" + alipayNameHead+alipayNameTail+"，无法支付，请安装" + alipayNameHead+alipayNameTail+"或使用其他方式支付");
                                }
                            }else if (userpay.equals(weixinCode)){
                                if (U8Utils.isWeixinAvilible(U8SDK.getInstance().getContext())) {
                                    dismissAfter(delay);
                                }else{
                                    tip("您的手机未安装" + weixinNameHead+weixinNameTail+"，无法支付，请安装" + weixinNameHead+weixinNameTail+"或使用其他方式支付");
                                }
                            }
                        }else{
                            dismissAfter(delay);
                        }

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "appAction callBackValue : " + callBackValue);
            // callBackValue is never reassigned, so the page always receives an empty string.
            return callBackValue;
        }

        /**
         * Each call creates its own Timer, and the dismiss runs on that timer's thread after
         * delayMillis milliseconds. A negative delay makes schedule throw
         * IllegalArgumentException, which is caught by appAction's handler.
         */
        private void dismissAfter(int delayMillis) {

            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    Log.d(TAG, "appAction 秒 : " + delayMillis);
                    U8Webview.this.dismiss();
                }
            };

            Timer timer = new Timer();
            timer.schedule(task, delayMillis);
        }


    }

}
