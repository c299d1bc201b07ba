/*
 * Hosts the sign web page and bridges it to native photo capture. The page calls into
 * NativeWebViewCommonProxy, whose uploadIdCard callback stores the upload fields and shows a
 * dialog offering camera or album. Each choice checks a permission and starts an activity for
 * result. onActivityResult then hands the chosen file to BaseActivity.uploadImg, which reports
 * back to the page. The WebView is published through FinanceManager, and onResume fires
 * digitalSignNotify once whenever isFace was set. Destroying this activity resets the
 * FinanceManager singleton.
 */
package com.icbc.financesign.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.icbc.financesign.FinanceManager;
import com.icbc.financesign.R;
import com.icbc.financesign.application.FinanceApplication;
import com.icbc.financesign.constants.Constants;
import com.icbc.financesign.utils.FileUtils;
import com.icbc.financesign.utils.LogUtil;
import com.icbc.financesign.utils.PathUtils;
import com.icbc.financesign.utils.PermissionUtils;
import com.icbc.financesign.webview.NativeWebViewCommonProxy;
import com.icbc.financesign.webview.SignWebChromeClient;
import com.icbc.financesign.widget.PhotoSelectDialog;

import java.io.File;

public class SignWebActivity extends BaseActivity {

    private WebView webView;
    private PhotoSelectDialog selectDialog;
    /**
     * Target file for the camera capture. It is set in getPicFromCamera and read back in
     * onActivityResult for request 101, so it must stay unchanged between those two calls.
     */
    private File tempFile;

    public NativeWebViewCommonProxy.CommonProxyCallBack commonProxyCallBack = new NativeWebViewCommonProxy.CommonProxyCallBack() {
        @Override
        public void uploadIdCard(String type, String serialNo, String loanId, String applyType) {
            getPhotoDialog(type, serialNo, loanId, applyType);
        }
    };

    /**
     * 显示照片选择对话框
     */
    private void getPhotoDialog(String type, String serialNo, String loanId, String applyType) {

        // Stored before the dialog appears, so uploadImg sees them whichever source the user
        // picks.
        this.fileType = type;
        this.serialNo = serialNo;
        this.loanId = loanId;
        this.applyType = applyType;

        // The dialog is reused while it is open. Every path that closes it also nulls this field,
        // so the next call builds a new dialog with fresh listeners.
        if (selectDialog == null) {
            selectDialog = new PhotoSelectDialog(this);
            selectDialog.setonClickPhotoSelectListener(new PhotoSelectDialog.onClickPhotoSelectListener() {
                @Override
                public void onSelectPhotograph() {
                    getPicFromCamera();
                }

                @Override
                public void onSelectPhotoAlbum() {
                    getPicFromAlbm();
                }

                @Override
                public void onClose() {

                    if (selectDialog != null) {
                        selectDialog.dismiss();
                        selectDialog = null;
                    }
                }
            });
        }
        selectDialog.show();
    }

    /**
     * 从相册获取
     */
    private void getPicFromAlbm() {
        // When the check fails, the dialog stays open. 20 is the request code that
        // onRequestPermissionsResult matches for storage.
        if (!PermissionUtils.checkExternalPermissions(this, 20)) {
            return;
        }
        Intent innerIntent = new Intent(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        // 102 routes the result to the album branch of onActivityResult and makes fromAlbum true.
        startActivityForResult(innerIntent, 102);
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }

    /**
     * 从相机获取
     */
    private void getPicFromCamera() {
        if (!PermissionUtils.checkCameraPermissions(this, 18)) {
            return;
        }
        String path = "";
        // Prefers a DCIM/Finance folder under the root path and falls back to a Finance folder
        // under the app's files directory.
        if (FileUtils.getRootPath() != null) {
            path = FileUtils.getRootPath() + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Finance" + File.separator;
        } else {
            path = getFilesDir().getAbsolutePath() + File.separator + "Finance" + File.separator;
        }
        //先创建文件再调用
        File file = new File(path);
        if (!file.exists()) {
            // The folder must exist before the camera app writes the photo into it.
            file.mkdir();
        }
        // Named by the current time in milliseconds, so each capture gets a new file.
        tempFile = new File(path, System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".finance", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        }
        startActivityForResult(intent, 101);

        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = findViewById(R.id.webview_sign);
        // Published before the page loads, so the upload and resume paths can run JavaScript in
        // it.
        FinanceManager.getInstance().webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        //设置UA
        String webViewUserAgent = settings.getUserAgentString();
        // The user agent is the constant prefix, then the app-supplied UA if there is one, then
        // the WebView default, joined with no separators.
        if (TextUtils.isEmpty(FinanceApplication.getInstance().getWebviewUA())) {

            settings.setUserAgentString(Constants.WEBVIEW_UA + webViewUserAgent);
        } else {

            settings.setUserAgentString(Constants.WEBVIEW_UA + FinanceApplication.getInstance().getWebviewUA() + webViewUserAgent);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        // App cache capped at 8 MiB (1024 * 1024 * 8 bytes).
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        String dataBasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dataBasePath);

        //根据cache-control获取数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        NativeWebViewCommonProxy nativeWebViewCommonProxy = new NativeWebViewCommonProxy(this, webView, commonProxyCallBack);
        // The page reaches native code through the object named androidjftinterface. The chrome
        // client receives the same proxy.
        webView.addJavascriptInterface(nativeWebViewCommonProxy, "androidjftinterface");
        webView.setWebChromeClient(new SignWebChromeClient(this, nativeWebViewCommonProxy));
        webView.setWebViewClient(new MyWebViewClient());

        // The URL extra is put there by FinanceManager.openFinanceSignActivity after its
        // http/https check.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }


    /**
     * Shows errMsg at most once per result, and only for a denied permission whose rationale can
     * no longer be shown. That usually means the user chose not to be asked again.
     */
    private void judgePermissionsResult(String errMsg, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isFirstShow = true;
        for (int i = 0; i < permissions.length; i++) {
            if ((grantResults[i] == PackageManager.PERMISSION_DENIED) ) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    if (isFirstShow) {
                        isFirstShow = false;
                        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set on every result, so BaseActivity keeps album originals and may delete camera shots.
        fromAlbum = requestCode == 102;
        switch (requestCode) {
            case 101://拍照
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, getPackageName() + ".finance", tempFile);
                    }
                    uploadImg(tempFile);
                }
                break;
            case 102://相册
                if (resultCode == RESULT_OK) {
                    // PathUtils maps the picked URI to a file path. An empty path drops the pick
                    // without any message.
                    String path = PathUtils.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        uploadImg(file);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_sign);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the singleton, which drops the callbacks, the WebView reference and isFace.
        FinanceManager.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the call, so the page is notified only once per return
        // to this screen.
        if (FinanceManager.getInstance().isFace) {
            webView.loadUrl("javascript:digitalSignNotify()");
            FinanceManager.getInstance().isFace = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键，其余按键不处理
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Every override defers to super, so navigation stays inside this WebView with default
     * behaviour.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("onRequestPermissionsResult requestCode = " + requestCode);
        switch (requestCode) {
            // 18 and 20 are the codes used in getPicFromCamera and getPicFromAlbm. A grant does
            // not restart the capture; the user has to choose again.
            case 18://相机权限
                judgePermissionsResult(getResources().getString(R.string.permission_camera_err), permissions
                        , grantResults);
                break;
            case 20://存储权限
                judgePermissionsResult(getResources().getString(R.string.permission_pic_err), permissions
                        , grantResults);
                break;
        }
    }
}
