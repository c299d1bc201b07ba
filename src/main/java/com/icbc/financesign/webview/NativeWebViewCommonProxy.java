/*
 * Bridge methods the signing page calls from JavaScript; WebView invokes them off the main thread,
 * so each one posts its work with runOnUiThread. uploadIdCard goes to the host's
 * CommonProxyCallBack, and handSignature starts SignatureActivity. signSuccess and signError build
 * a SignResultVO, pass it to the callback held by FinanceManager, then finish the activity.
 */
package com.icbc.financesign.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.icbc.financesign.FinanceManager;
import com.icbc.financesign.activity.SignatureActivity;
import com.icbc.financesign.bean.SignResultVO;
import com.icbc.financesign.callback.FinanceResultCallBack;

/**
 * 签约页面调用的原生接口（js对象 androidjftinterface），在主线程执行
 */
public class NativeWebViewCommonProxy {

    private final Activity activity;
    private final CommonProxyCallBack callBack;

    public interface CommonProxyCallBack {
        void uploadIdCard(String type, String serialNo, String loanId, String applyType);
    }

    public NativeWebViewCommonProxy(Activity activity, WebView webView, CommonProxyCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * 上传身份证影像
     */
    @JavascriptInterface
    public void uploadIdCard(final String type, final String serialNo, final String loanId, final String applyType) {
        // Arguments are final so the posted lambda can capture them.
        activity.runOnUiThread(() -> callBack.uploadIdCard(type, serialNo, loanId, applyType));
    }

    /**
     * 手写签名
     */
    @JavascriptInterface
    public void handSignature(final String type, final String serialNo, final String loanId
            , final String applyType, final String perName) {
        activity.runOnUiThread(() -> SignatureActivity.startActivity(activity, type, serialNo, loanId, applyType, perName));
    }

    /**
     * 签约成功，结果交给接入方并关闭页面
     */
    @JavascriptInterface
    public void signSuccess(String tranCode, String tranMsg) {
        signResult(true, tranCode, tranMsg);
    }

    /**
     * 签约失败，结果交给接入方并关闭页面
     */
    @JavascriptInterface
    public void signError(String tranCode, String tranMsg) {
        signResult(false, tranCode, tranMsg);
    }

    /**
     * The result object is built on the calling thread and only delivered on the main thread.
     */
    private void signResult(final boolean success, String tranCode, String tranMsg) {
        final SignResultVO vo = new SignResultVO();
        vo.tranCode = tranCode;
        vo.tranMsg = tranMsg;
        activity.runOnUiThread(() -> {
            FinanceResultCallBack resultCallBack = FinanceManager.getInstance().getCallBack();
            // With no callback registered the result is dropped, but the activity still finishes.
            if (resultCallBack != null) {
                if (success) {
                    resultCallBack.onSuccess(vo);
                } else {
                    resultCallBack.onError(vo);
                }
            }
            // finish runs after the callback, so the host receives the result before the page
            // closes.
            activity.finish();
        });
    }
}
