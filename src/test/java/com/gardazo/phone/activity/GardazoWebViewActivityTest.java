/*
 * Checks that GardazoWebViewActivity.start opens the page and title it is given. The host's
 * started intent is captured through its shadow and used to build the real screen. The web view's
 * last loaded URL, the title bar text and the JavaScript setting are then read back.
 */
package com.gardazo.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardazo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GardazoWebViewActivityTest {

    @Test
    public void showsThePageAndTitleItIsStartedWith() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL points at port 1 on the loopback address. The shadow web view records the URL it
        // is asked to load, so nothing needs to answer there.
        GardazoWebViewActivity.start(caller, "http://127.0.0.1:1/h5/join.html", "加入拍客");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        GardazoWebViewActivity activity = Robolectric.buildActivity(GardazoWebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.gardazo_webview);
        assertEquals("http://127.0.0.1:1/h5/join.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("加入拍客", ((TextView) activity.findViewById(R.id.gardazo_title_bar_name)).getText().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
