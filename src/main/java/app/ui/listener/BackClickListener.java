/*
 * Handles the back button of the web shop page: it steps back through the web view's history while
 * there is any, and asks to exit only once none is left.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.WebShopActivity;

public class BackClickListener implements View.OnClickListener {

    private final WebShopActivity activity;

    public BackClickListener( WebShopActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // 返回
        if( activity.webView.canGoBack() ) {
            activity.webView.goBack();
        }
        // 退出
        else {
            activity.confirmExit();
        }
    }
}
