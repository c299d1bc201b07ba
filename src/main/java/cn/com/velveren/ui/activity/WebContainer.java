/*
 * Shows the page named by the launching intent's "url" extra in a WebView with JavaScript on. The
 * back button is handled by a listener that gets this activity.
 */
package cn.com.velveren.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.velveren.R;

import app.ui.listener.WebContainerBackListener;

/**
 * 网页容器：显示 intent 的 "url"
 */
public class WebContainer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        findViewById(R.id.web_back).setOnClickListener(new WebContainerBackListener(this));
    }
}
