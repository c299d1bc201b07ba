/*
 * Payment launch helpers. checkOrderData validates an order. getStartActParams makes a blocking
 * GET to a gateway and maps the JSON reply, returning null on any failure. checkIsInstall scans
 * installed packages for a name prefix. getStartActParams must run off the main thread: there
 * Android throws NetworkOnMainThreadException, which the catch turns into null.
 */
package com.icbc.signpaysdk.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.icbc.signpaysdk.model.PayReq;
import com.icbc.signpaysdk.model.StartActParam;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单校验、向支付网关取拉起掌银的参数、掌银是否安装
 */
public class ICBCLaunchAppServices {

    private static final OkHttpClient client = new OkHttpClient();

    // 请求网关所带的字段都不能为空
    public boolean checkOrderData(PayReq req) {
        return !TextUtils.isEmpty(req.getInterfaceName()) && !TextUtils.isEmpty(req.getInterfaceVersion())
                && !TextUtils.isEmpty(req.getApp_id()) && !TextUtils.isEmpty(req.getMsg_id());
    }

    // 带订单字段请求网关 address，应答 JSON 映射为 StartActParam；任何失败返回 null
    public StartActParam getStartActParams(String address, PayReq req, Context context) {
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed address, and the catch
            // below turns that into null. Query values are URL-encoded by the builder.
            HttpUrl url = HttpUrl.get(address).newBuilder()
                    .addQueryParameter("interfaceName", req.getInterfaceName())
                    .addQueryParameter("interfaceVersion", req.getInterfaceVersion())
                    .addQueryParameter("app_id", req.getApp_id())
                    .addQueryParameter("msg_id", req.getMsg_id())
                    .build();
            // try-with-resources closes the response on every path.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    Log.e("paySDK", "gateway answered " + response.code());
                    return null;
                }
                // Malformed JSON throws and is caught, giving null. Missing keys only leave fields
                // null.
                return new Gson().fromJson(response.body().string(), StartActParam.class);
            }
        } catch (Exception e) {
            Log.e("paySDK", "getStartActParams failed", e);
            return null;
        }
    }

    // 是否装有包名以 packagePrefix 开头的应用
    public boolean checkIsInstall(Context context, String packagePrefix) {
        // From Android 11, package visibility rules limit this list to packages the app may see.
        // The prefix is matched against the package name, so an empty prefix matches any package.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(packagePrefix)) {
                return true;
            }
        }
        return false;
    }
}
