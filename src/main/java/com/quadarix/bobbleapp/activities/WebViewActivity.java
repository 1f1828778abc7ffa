/*
 * Opens the URL passed as the web_url extra in a full-screen WebView and keeps navigation inside
 * it. LoadingWebViewClient loads each followed link in the same view and shows the progress bar
 * until the page finishes. Back steps through the WebView history before leaving the screen, and
 * onStop flushes pending remote-config events on a background pool when the device is online.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;
import app.helpers.AppUtils;

import java.util.concurrent.Callable;

/**
 * This activity loads a web page in a WebView with JavaScript enabled
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private Context appContext;
    private TextView headerText;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if(intent!=null){
            // url stays null when there is no intent or no web_url extra, and it is passed as it
            // is to loadUrl below.
            url = intent.getStringExtra("web_url");
        }
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        toolbar =  findViewById(R.id.toolbar);
        headerText = findViewById(R.id.tv_header);
        webView.setWebViewClient(new LoadingWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the pages visited in the WebView; the screen closes only when
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
            finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header always shows the terms title, whichever URL was loaded.
        headerText.setText("TERMS - "+getString(R.string.education_bobble_keyboard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop(){
        // The flush runs only when a network is connected and is handed to the shared fixed pool,
        // so onStop does not wait for it; the callable returns null because it has no result.
        if(NetworkInfoHelper.isNetworkConnected(appContext)) {
            AppUtils.getFixedThreadPool().executeSafely(
                    new Callable<Object>() {
                        @Override
                        public Object call() {
                            RemoteConfigUtils.flushPendingEvents(getApplicationContext());
                            return null;
                        }
                    }
            );
        }
        super.onStop();
    }

    /**
     * Static accessor that the inner client uses to reach the activity's progress bar.
     */
    public static ProgressBar getProgressBar(WebViewActivity activity)
    {
        return activity.progressBar;
    }

    /**
     * Shows the progress bar while a new URL is loaded and hides it when the page has finished loading
     */
    public class LoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView;
            // the progress bar shown now is hidden again in onPageFinished.
            WebViewActivity.getProgressBar(WebViewActivity.this).setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden on each finished page, including the first load, for
            // which it was never made visible.
            getProgressBar(WebViewActivity.this).setVisibility(View.GONE);
        }
    }
}
