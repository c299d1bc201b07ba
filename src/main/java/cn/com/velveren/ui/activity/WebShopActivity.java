/*
 * Shop screen that loads a fixed home url in a WebView with JavaScript and DOM storage enabled.
 * The back, close and reload buttons and the finish icon each get a listener holding this
 * activity, and its state lives in public fields they can reach. confirmExit finishes only after
 * the user agrees. showJsAlert routes page dialogs to a HintDialog. onActivityResult returns a
 * file-chooser pick to the page.
 */
package cn.com.velveren.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.com.velveren.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.listener.BackClickListener;
import app.ui.listener.CloseClickListener;
import app.ui.listener.FinishImageClickListener;
import app.ui.listener.JsConfirmClickListener;
import app.ui.listener.JsDismissListener;
import app.ui.listener.ReloadClickListener;
import app.ui.listener.WebShopChromeClient;
import app.update.HintDialog;

/**
 * 商城页面：网页、进度条、返回、关闭、刷新
 */
public class WebShopActivity extends AppCompatActivity {

    public WebView webView;
    // 商城首页
    public String url = "https://shop.example/#/pages/zngoods/home/home";
    /**
     * Read from the launching intent in onCreate; it is null when the extra is absent.
     */
    public String token;
    public HintDialog tipDialog;
    public ProgressBar progressBar;
    public ImageView finishImage;
    // 这些页面上不显示关闭图标
    public List<String> urls = new ArrayList<>();
    /**
     * Pending file-chooser answer; onActivityResult answers it once and then clears it, so a later
     * result for the same request is ignored.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_shop);

        token = getIntent().getStringExtra("token");
        // The home url is added before anything loads, so the first page is already in the list.
        urls.add(url);

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress);
        finishImage = findViewById(R.id.web_finish);
        findViewById(R.id.web_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.web_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.web_reload).setOnClickListener(new ReloadClickListener(this));
        // FinishImageClickListener calls confirmExit, so this icon asks before closing the page.
        finishImage.setOnClickListener(new FinishImageClickListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebShopChromeClient(this));
        // Loading happens last, so the first page already gets the settings and both clients.
        webView.loadUrl(url);
    }

    /**
     * 确认后关闭页面
     */
    public void confirmExit() {
        // The negative button has no listener, so it only dismisses the dialog and the activity
        // stays open.
        new AlertDialog.Builder(this)
                .setMessage(R.string.web_exit_confirm)
                .setPositiveButton(R.string.sure, (dialog, which) -> finish())
                .setNegativeButton(R.string.cancle, null)
                .show();
    }

    /**
     * 网页的 alert / confirm 用 tipDialog 显示
     */
    public static void showJsAlert(WebShopActivity activity, String message, JsResult result) {
        // Each call replaces tipDialog with a new dialog. The cancel button and the dismiss event
        // both get a listener holding the same JsResult.
        activity.tipDialog = new HintDialog(activity, R.style.HintDialogTheme, message);
        activity.tipDialog.cancelButton.setOnClickListener(new JsConfirmClickListener(activity, result));
        activity.tipDialog.setOnDismissListener(new JsDismissListener(activity, result));
        activity.tipDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件选择器的结果交给网页
        if (requestCode == 10000 && filePathCallback != null) {
            // A cancelled pick, or a result without data, yields null. The page then receives a
            // null array, which means nothing was chosen.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{ uri });
            filePathCallback = null;
        }
    }
}
