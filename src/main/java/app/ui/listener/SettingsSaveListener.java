/*
 * Saves the HTTPS and proxy switch states to the default shared preferences, then restarts the app
 * half a second later so the app starts over with the saved values.
 */
package app.ui.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.com.velveren.ui.activity.ControllerSettingActivity;

import com.blankj.utilcode.util.SPUtils;

/**
 * 设置项保存按钮的点击监听器
 */
public class SettingsSaveListener implements View.OnClickListener {

    private final ControllerSettingActivity settingActivity;

    public SettingsSaveListener(ControllerSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {

        SPUtils.getInstance().put( "setting_http_or_https",  settingActivity.httpsSwitch.isChecked() );
        SPUtils.getInstance().put( "setting_http_proxy", settingActivity.proxySwitch.isChecked() );

        // A handler on the main looper runs the restart on the UI thread 500 ms after the click.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed( RelaunchRunnable.instance, 500);
    }
}
