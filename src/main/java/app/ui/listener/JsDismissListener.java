/*
 * Cancels the pending JsResult whenever the dialog it is attached to is dismissed, so the page's
 * alert or confirm call still gets an answer.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.webkit.JsResult;

import cn.com.velveren.ui.activity.WebShopActivity;

public class JsDismissListener implements DialogInterface.OnDismissListener {

    private final JsResult result;

    public JsDismissListener( WebShopActivity activity, JsResult result ) {
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        result.cancel();
    }
}
