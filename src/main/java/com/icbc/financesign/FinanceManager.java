/*
 * Lazily created, process-wide holder that starts the sign web page and keeps the state other
 * screens read back: the result callbacks, the page's WebView and the isFace flag.
 * openFinanceSignActivity checks the URL, then either starts SignWebActivity with it or reports an
 * error straight to the callback. SignWebActivity publishes its WebView here and calls clear()
 * when destroyed, after which getInstance() builds a fresh object with every field reset.
 */
package com.icbc.financesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.icbc.financesign.activity.SignWebActivity;
import com.icbc.financesign.bean.SignResultVO;
import com.icbc.financesign.callback.FinanceResultCallBack;
import com.icbc.financesign.callback.SignResultCallBack;
import com.icbc.financesign.constants.UrlConstans;
import com.icbc.financesign.utils.CookieUtlis;
import com.icbc.financesign.utils.LogUtil;

public class FinanceManager {
    private static FinanceManager instance;

    public boolean isFace = false;//为true时，返回签约页面后通知js
    //签约页面的webview，用于调用js
    public WebView webView;

    private FinanceResultCallBack callBack;
    private SignResultCallBack signCallBack;

    private FinanceManager() {

    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized FinanceManager getInstance() {
        if (instance == null) {
            instance = new FinanceManager();
        }
        return instance;
    }

    /**
     * 清除webview cookie
     */
    public void cleanFinanceSignCookies(Context context){
        CookieUtlis.clearCookieByUrl(UrlConstans.URL_SERVICE,context);
    }

    public void clear(){
        // Only drops the static reference. Code still holding the old object keeps its fields, and
        // the next getInstance() returns a new, empty one.
        instance = null;
    }


    public FinanceResultCallBack getCallBack() {
        return callBack;
    }

    public SignResultCallBack getSignCallBack() {
        return signCallBack;
    }

    /**
     * 打开认证界面
     */
    public void openFinanceSignActivity(Activity activity, String url, FinanceResultCallBack financeResultCallBack) {

        // Without a callback no error could be reported, so nothing is started.
        if (financeResultCallBack == null) {
            LogUtil.d("回调接口实现为空!");
            return;
        }

        // Stored before the URL check, so getCallBack() returns it in every branch, including the
        // error branches.
        setCallBack(financeResultCallBack);

        Intent intent = new Intent(activity, SignWebActivity.class);
        if (url != null) {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } else {
                SignResultVO vo = new SignResultVO();
                vo.tranCode = "88888888";
                vo.tranMsg = "URL不合法";
                financeResultCallBack.onError(vo);
            }
        } else {
            SignResultVO vo = new SignResultVO();
            vo.tranCode = "77777777";
            vo.tranMsg = "URL为空";
            financeResultCallBack.onError(vo);
        }
    }


    public void setCallBack(FinanceResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSignCallBack(SignResultCallBack callBack) {
        this.signCallBack = callBack;
    }
}
