/*
 * Click handler that restarts the app straight away through AppUtils.relaunchApp, passing true.
 */
package app.ui.listener;

import android.view.View;

import cn.com.velveren.ui.activity.ControllerSettingActivity;

import com.blankj.utilcode.util.AppUtils;

public class RelaunchClickListener implements View.OnClickListener {

    public RelaunchClickListener(ControllerSettingActivity activity) {
    }

    @Override
    public void onClick(View it) {
        AppUtils.relaunchApp(true);
    }
}
