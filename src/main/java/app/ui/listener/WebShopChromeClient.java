/*
 * Routes the web shop WebView's events to its activity. Alerts and confirms both open the
 * activity's own dialog, load progress drives the progress bar, and each new title decides whether
 * the finish image shows. File inputs open the system chooser, and the result comes back through
 * the activity.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.com.velveren.ui.activity.WebShopActivity;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * WebShop的WebChromeClient
 */
public class WebShopChromeClient extends WebChromeClient {

    private final WebShopActivity activity;

    public WebShopChromeClient( WebShopActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebShopActivity.showJsAlert( activity, message, result );
        // Returning true tells the WebView the dialog is handled here, so it shows none of its
        // own, and the custom dialog must answer the JsResult.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebShopActivity.showJsAlert( activity, message, result );
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

        // 进度
        activity.progressBar.setProgress(progress);
        // The crash reporter's JavaScript monitor is switched on at every progress step, not once
        // per page.
        CrashReport.setJavascriptMonitor( activity.webView, true);
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

        ImageView image = activity.finishImage;
        String webURL = activity.webView.getUrl();

        // 当前地址不在列表中时显示
        boolean needShow = true;
        // Both sides are trimmed and then compared exactly, so a different query string or
        // trailing slash counts as not listed. An empty list leaves the image visible.
        for (int i = 0; i < activity.urls.size(); i++) {
            if ( webURL.trim().equals(activity.urls.get(i).trim())) {
                needShow = false;
                break;
            }
        }
        int visible = needShow ? View.VISIBLE : View.GONE;
        image.setVisibility(visible);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // 接收回调
        activity.filePathCallback = filePathCallback;

        // 打开文件选择器
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.addCategory( Intent.CATEGORY_OPENABLE );
        intent.setType("*/*");
        // Returning true below means this client owns filePathCallback, which is answered when the
        // result for request code 10000 comes back.
        activity.startActivityForResult( Intent.createChooser(intent, "Image Chooser"), 10000 );

        return true;
    }
}
