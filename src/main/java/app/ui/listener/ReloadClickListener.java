/*
 * Reload button handler that loads the address held in the activity's url field, which need not be
 * the page currently shown.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.WebShopActivity;

public class ReloadClickListener implements View.OnClickListener {

    private final WebShopActivity activity;

    public ReloadClickListener( WebShopActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // 重新加载
        activity.webView.loadUrl( activity.url );
    }
}
