/*
 * Starts a version check. It builds a query string from the install channel, the app's version
 * name and a device id, then hands it with a new UpdateCallback to
 * HttpClientHolder.requestVersion. The shared instance lives in InstanceHolder.
 */
package app.update.check;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;

import app.http.network.HttpClientHolder;
import app.net.support.ChannelUtils;

/**
 * 版本校验器
 * Singleton
 */
public class AppUpdater {
    // --------------------------------------------------
    // 检查是否需要更新
    // 发送HTTP请求获取版本信息
    // --------------------------------------------------
    public void checkVersion(Context context, boolean showTips) {

        final String channel = ChannelUtils.getChannel(context);   // 渠道
        final String version = AppUtils.getAppVersionName(); // 当前版本号
        final String equip = DeviceUtils.getUniqueDeviceId(); // 设备号

        // Only the query part is built here. For example, channel store, version 1.2.0 and device
        // id d1 give ?channel=store&versionNumber=1.2.0&equipmentId=d1.
        String url = String.format("?channel=%s&versionNumber=%s&equipmentId=%s", channel, version, equip );
        final UpdateCallback callback = new UpdateCallback( this, showTips, context );
        HttpClientHolder.requestVersion(url, callback);
    }

    // --------------------------------------------------
    // Instance
    // --------------------------------------------------
    public AppUpdater( UpdateCallback callback ) {
    }

    public static final class InstanceHolder {
        public static final AppUpdater instance = new AppUpdater(null);
    }
}
