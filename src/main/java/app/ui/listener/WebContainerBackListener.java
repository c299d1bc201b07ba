/*
 * Back button of the web container page. It simply finishes the activity, with no history step and
 * no confirmation.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.WebContainer;

public final class WebContainerBackListener implements View.OnClickListener {

    private final WebContainer activity;

    public WebContainerBackListener(WebContainer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // 关闭页面
        this.activity.finish();
    }
}
