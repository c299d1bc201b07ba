/*
 * WebChromeClient for the signing page; it overrides nothing, so the platform's default handling
 * applies.
 */
package com.icbc.financesign.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * 签约页面的 WebChromeClient：页面的原生调用走 NativeWebViewCommonProxy，其余按默认处理
 */
public class SignWebChromeClient extends WebChromeClient {

    public SignWebChromeClient(Activity activity, NativeWebViewCommonProxy proxy) {
    }
}
