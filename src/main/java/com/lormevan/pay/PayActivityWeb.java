/*
 * Shows the H5 payment page in a WebView and turns what happens there into a payment result.
 * PayLogic.pay supplies the page URL and a Referer as intent extras. The page can close itself
 * through the PrisaNo JavaScript bridge. Payment-app links are handed to the system, and web links
 * are reloaded here with the Referer header. Closing from the page and pressing back both report
 * PAY_FINISH through PayLogic.payResult before the activity finishes, so PayLogic.pay must already
 * have stored its handler.
 */
package com.lormevan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lormevan.base.constant.YingCode;
import com.lormevan.base.log.YLog;

import java.util.HashMap;
import java.util.Map;

public class PayActivityWeb extends Activity {

    private String LOG_TAG = "Ying-PayActivityWeb";

    // JavaScript 接口，页面中以 PrisaNo 调用
    public class JSHook {
        /**
         * Page script calls this as PrisaNo.closeWindow(). It reports the same PAY_FINISH code and
         * "finish" message as the back key, so the receiver cannot tell which of the two closed
         * the page.
         */
        @JavascriptInterface
        public void closeWindow() {
            Log.d(LOG_TAG, "JSHook.JavaMethod() called! + close");

            PayLogic.payResult(YingCode.PAY_FINISH, "finish");
            finish();
        }

        /**
         * Opens web_url outside this WebView, in whatever app handles a browsable ACTION_VIEW. The
         * payment page stays open and no result is reported. No handler is checked for first, so
         * startActivity throws ActivityNotFoundException when no app matches.
         */
        @JavascriptInterface
        public void openAcingWeb(String web_url){
            Log.d(LOG_TAG, "JSHook.JavaMethod() called! + openAcingWeb");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(web_url);
            intent.setData(content_url);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and view ids are resolved by name at runtime instead of through R. These
        // names must therefore exist in the app package's resources, because getIdentifier returns
        // 0 when one is missing.
        int layoutId = getResources().getIdentifier("pay_activity_web", "layout", getPackageName());
        setContentView(layoutId);

        int webViewId = getResources().getIdentifier("pay_webview", "id", getPackageName());
        int progressBarId = getResources().getIdentifier("pay_progressbar", "id", getPackageName());

        WebView pay_webview = (WebView) findViewById(webViewId);
        final ProgressBar pay_progressbar = (ProgressBar) findViewById(progressBarId);
        WebSettings webSettings = pay_webview.getSettings();
        //判断安卓版本，使设置支持调试功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);       // 开启缩放
        webSettings.setSupportZoom(true);               // 支持缩放
        // With a wide viewport and overview mode, a page that declares a wider layout starts
        // zoomed out to the screen width. The zoom settings above let the user zoom back in.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The bridge is registered before the first loadUrl, so the initial page can already call
        // closeWindow and openAcingWeb.
        pay_webview.addJavascriptInterface(new JSHook(), "PrisaNo");

        pay_webview.setWebViewClient(new WebViewClient(){
            // Returns true for every URL, so the WebView never navigates by itself. Payment-app
            // links go to the system, http(s) links are reloaded by hand with extra headers, and
            // any other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信、支付宝的支付链接交给系统打开，http(s) 链接带上 Referer 在本页加载
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://")
                        || url.startsWith("alipay")) {
                    // If no installed app handles the scheme, startActivity throws and the user
                    // sees a toast instead. The page stays where it was.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        Toast.makeText(PayActivityWeb.this, "您的手机未安装对应的支付应用，请使用其他方式支付", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The Referer comes from the order response, passed on by PayLogic. The first
                    // load of H5_PAY_URL below goes out without this header; only links followed
                    // afterwards carry it.
                    String referer = getIntent().getStringExtra("referer");
                    Log.d(LOG_TAG, "referer: " + referer);

                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                return true;
            }

            // Every certificate error ends the load without asking the user, and no payment result
            // is reported for it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
        String h5_pay_url = getIntent().getStringExtra("H5_PAY_URL");
        Log.d(LOG_TAG, "11111111111========" + h5_pay_url);
        pay_webview.loadUrl(h5_pay_url);
        pay_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 and shown for any lower value, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    pay_progressbar.setVisibility(View.GONE);
                } else {
                    pay_progressbar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Converts dp to pixels by screen density, adding 0.5 before truncating to round to the
     * nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onResume() {
        YLog.d(LOG_TAG, "onResume called.");
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
        YLog.d(LOG_TAG,"onStop called.");
    }

    @Override
    public void onDestroy(){
        YLog.d(LOG_TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key leaves the page and cancels the payment; other keys, such as volume,
        // keep it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YLog.d(LOG_TAG,"onKeyDown界面取消");
            PayLogic.payResult(YingCode.PAY_FINISH, "finish");
            finish();
        }
        // The event still reaches super for every key, including back, so back is not consumed
        // here.
        return super.onKeyDown(keyCode, event);
    }
}
