/*
 * Shows a web page under a title bar; callers use start with a URL and an optional title, which
 * travel as intent extras. onCreate reads the extras first, then builds the views, configures the
 * WebView and loads the URL. The back button closes the activity, and the WebViewClient only
 * defers to the default behaviour.
 */
package com.gardazo.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.util.CommonUtils;

public class GardazoWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_URL = "extras_url";
    public static final String EXTRA_TITLE = "extras_title";

    private String url;
    private String title;

    private ImageView backButton;
    private TextView titleView;

    private WebView webView;

    /**
     * Convenience entry point; when the title is null or empty, the layout's own title text stays.
     */
    public static void start(Context context, String url, String title) {
        context.startActivity(createIntent(context, url, title));
    }

    private static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, GardazoWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_webview_layout);
        // Extras must be read before initViews, which uses url and title.
        parseArguments();
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleView = (TextView) findViewById(R.id.gardazo_title_bar_name);
        webView = (WebView) findViewById(R.id.gardazo_webview);

        // Settings and the client are applied before loadUrl, so the first request already uses
        // the extended user agent and no-cache mode.
        configureWebSettings();
        webView.setWebViewClient(webViewClient);

        backButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        webView.loadUrl(url);
    }

    private void parseArguments() {
        // A missing intent or an empty URL ends the activity; the title is only read once a URL is
        // present.
        if (getIntent() == null) {
            finish();
            return;
        }

        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    /**
     * Every override just calls the superclass, so with this client set, links load inside this
     * WebView.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // page.
        finish();
    }

    protected void configureWebSettings() {
        if (webView != null) {
            // These named JavaScript interfaces are removed before JavaScript is enabled below.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings webSetting = webView.getSettings();
            webSetting.setSavePassword(false);
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setDomStorageEnabled(true);
            // Together with overview mode, this lays pages out at viewport width and starts them
            // zoomed out to fit the screen.
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            String currentUA = webSetting.getUserAgentString();
            // The suffix is appended with no separator, e.g. the default agent followed directly
            // by "gardazo v<version> android".
            webSetting.setUserAgentString(currentUA + "gardazo v" + CommonUtils.getAppVersion(this) + " android");
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportZoom(true);
            webSetting.setDisplayZoomControls(false);
            // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }
}
