/*
 * Expires every cookie WebView holds for a url by re-setting each name with Max-Age=0. It does
 * this twice, with no path and with the root path, then flushes so the change persists.
 */
package com.icbc.financesign.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class CookieUtlis {

    /**
     * 清除该地址下 WebView 的全部 cookie
     */
    public static void clearCookieByUrl(String url, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            // For example, "a=1; b=2" yields the names "a" and "b"; trim drops the space left
            // after each semicolon.
            String name = cookie.split("=")[0].trim();
            cookieManager.setCookie(url, name + "=; Max-Age=0");
            cookieManager.setCookie(url, name + "=; Max-Age=0; Path=/");
        }
        cookieManager.flush();
    }
}
