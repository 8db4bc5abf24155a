/*
 * Shows an agreement page. The layout and its views are found by name, the title extra fills the
 * header, and the webUrl extra loads inside an in-app WebView.
 */
package com.lormevan.login.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevan.base.BaseActivity;
import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.ResourceUtils;

/**
 * 协议页 (用户协议, 隐私协议): 显示 extra "title", 在 WebView 里打开 extra "webUrl"
 */
public class AgreementActivity extends BaseActivity {
    private static final String TAG = "Ying-AgreementActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourceUtils.getLayoutId(this, "prisano_activity_agreement");
        // If the layout is not packaged, the page stays blank but is still registered with
        // ActivityManager, since super.onCreate has already run.
        if (layoutId == 0) {
            return;
        }
        setContentView(layoutId);
        String title = getIntent().getStringExtra("title");
        String webUrl = getIntent().getStringExtra("webUrl");
        YLog.d(TAG, "onCreate: " + title + " " + webUrl);

        ((TextView) findViewById(ResourceUtils.getId(this, "prisano_agreement_title"))).setText(title);
        // Closing only finishes this page; the screen underneath stays.
        findViewById(ResourceUtils.getId(this, "prisano_agreement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceUtils.getId(this, "prisano_agreement_webview"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webUrl);
    }
}
