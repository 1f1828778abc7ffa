/*
 * Checks that WebViewActivity loads the URL from its "web_url" extra into its WebView.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsItsWebUrl() {
        // Port 1 on the loopback address; only the URL the WebView was asked to load is compared.
        String url = "http://127.0.0.1:1/terms.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("web_url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL passed to it, so no page has to load.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
