/*
 * Close button handler that always goes to the activity's exit confirmation, whatever the web view
 * history holds.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.WebShopActivity;

public class CloseClickListener implements View.OnClickListener {

    private final WebShopActivity activity;

    public CloseClickListener( WebShopActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmExit();
    }
}
