/*
 * JavaScript-callable methods for uni-app pages that open the native web shop screen, record
 * policy consent and trigger update checks through the AppUpdater singleton. toPolicy stores the
 * consent flag that ZNFApplication reads at startup, starts crash reporting at once and then runs
 * the internal update check.
 */
package cn.com.velveren;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.velveren.ui.activity.WebShopActivity;

import com.blankj.utilcode.util.SPUtils;

import app.update.check.AppUpdater;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class NongheModule extends UniModule {
    @UniJSMethod(uiThread = true)
    public void gotoNativeWebPage(String token, String nhtoken) {
        Log.d("TAG", "gotoNativeWebPage");
        // The screen is opened only from an Activity context; otherwise the call does nothing.
        // Only a non-empty nhtoken is added, under the extra key token.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), WebShopActivity.class);
            if (!TextUtils.isEmpty(nhtoken)) {
                intent.putExtra("token", nhtoken);
            }
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void toPolicy() {
        // Key 262 set to true makes ZNFApplication.onCreate start Bugly on later launches.
        SPUtils.getInstance().put("262", true);
        ZNFApplication.getInstance().initBugly();
        updateVersion();
    }

    /**
     * 执行内部更新任务
     */
    @UniJSMethod(uiThread = true)
    public void updateVersion() {
        AppUpdater.InstanceHolder.instance.checkVersion(mUniSDKInstance.getContext(), false);
    }

    /**
     * 执行外部更新任务
     */
    @UniJSMethod(uiThread = true)
    public void updateVersionExternal() {
        AppUpdater.InstanceHolder.instance.checkVersion(mUniSDKInstance.getContext(), true);
    }

}
