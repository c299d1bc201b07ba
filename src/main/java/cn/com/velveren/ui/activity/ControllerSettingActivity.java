/*
 * Settings screen with two switches whose start states come from the SPUtils booleans
 * "setting_http_or_https" and "setting_http_proxy". The save and relaunch buttons pass the
 * activity itself to their listeners. The switches are public fields so those listeners can reach
 * them.
 */
package cn.com.velveren.ui.activity;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.velveren.R;

import com.blankj.utilcode.util.SPUtils;

import app.ui.listener.RelaunchClickListener;
import app.ui.listener.SettingsSaveListener;

/**
 * 设置页面：https 与代理开关，保存后重启
 */
public class ControllerSettingActivity extends AppCompatActivity {

    public Switch httpsSwitch;
    public Switch proxySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_setting);

        httpsSwitch = findViewById(R.id.setting_https);
        proxySwitch = findViewById(R.id.setting_proxy);
        // The switches are reloaded from storage on every onCreate, so after a recreate they show
        // what was saved, not what was last toggled.
        httpsSwitch.setChecked(SPUtils.getInstance().getBoolean("setting_http_or_https"));
        proxySwitch.setChecked(SPUtils.getInstance().getBoolean("setting_http_proxy"));

        findViewById(R.id.setting_save).setOnClickListener(new SettingsSaveListener(this));
        findViewById(R.id.setting_relaunch).setOnClickListener(new RelaunchClickListener(this));
    }
}
