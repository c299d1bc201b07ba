/*
 * Reads the CHANNEL string from this app's manifest meta-data through PackageManager, and returns
 * an empty string when there is no meta-data, no such key, or the package lookup fails.
 */
package app.net.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道工具：渠道号来自应用清单的 meta-data "CHANNEL"
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
