/*
 * Confirm button of the in-page JavaScript dialog. It answers the pending JsResult with confirm,
 * then dismisses the activity's tip dialog.
 */
package app.ui.listener;

import android.view.View;
import android.webkit.JsResult;

import cn.com.velveren.ui.activity.WebShopActivity;

public class JsConfirmClickListener implements View.OnClickListener {

    private final WebShopActivity activity;
    private final JsResult result;

    public JsConfirmClickListener( WebShopActivity activity, JsResult result ) {

        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        result.confirm();
        activity.tipDialog.dismiss();
    }
}
