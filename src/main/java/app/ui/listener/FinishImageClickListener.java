/*
 * Click handler for the finish image. Like the close button, it goes straight to the activity's
 * exit confirmation.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.WebShopActivity;

public class FinishImageClickListener implements  View.OnClickListener {

    private final WebShopActivity activity;

    public FinishImageClickListener( WebShopActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View it ) {
        activity.confirmExit();
    }
}
