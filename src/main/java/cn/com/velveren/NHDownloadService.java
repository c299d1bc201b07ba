/*
 * A started service that downloads an APK from the URL in its start intent into a folder named
 * apks beside the app's external files directory, as apks/version_<version>/<app name>.apk. Each
 * valid start builds its own OkHttpClient, deletes any old file at the target path and enqueues
 * the request, handing the response and target path to DownloadCallback. Only the newest call is
 * kept, so a later start or onDestroy can cancel it.
 */
package cn.com.velveren;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import app.update.DownloadCallback;
import app.update.DownloadServiceHelper;
import app.net.support.ResponseUrlInterceptor;

import java.io.File;
import java.net.Proxy;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * APK下载服务
 * <p>
 * 在后台下载APK。
 */
public class NHDownloadService extends Service {

    public NHDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service has to be started rather than bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public Call call;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) call.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed hands in no intent: nothing to download.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        String url = intent.getStringExtra("download_path");
        String version = intent.getStringExtra("download_version_number");

        // Any URL starting with http, which includes https, is accepted; an empty or other URL
        // starts nothing.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {

            //在当前应用缓存文件夹中创建文件夹用于保存APK
            File versionsDir = new File(Objects.requireNonNull(getExternalFilesDir(null)).getParentFile() + File.separator + "apks");
            if (!versionsDir.exists()) {
                versionsDir.mkdirs();
            }

            // Without a version, the current time in milliseconds names the folder, for example
            // version_123456789.
            if (TextUtils.isEmpty(version))
                version = System.currentTimeMillis() + "";

            //创建以版本号命名的文件夹
            versionsDir = new File(versionsDir + File.separator + "version_" + version);
            if (!versionsDir.exists()) {
                versionsDir.mkdirs();
            }

            String target = versionsDir + File.separator + AppUtils.getAppName() + ".apk";

            File file = new File(target);
            // An old file at the target path is deleted so the download is not mixed with an
            // earlier one.
            if (file.exists()) {
                file.delete();
            }

            // Connect, read and write each time out after 120 seconds, system proxies are
            // bypassed, and the interceptor wraps a DownloadServiceHelper bound to this service.
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(120, TimeUnit.SECONDS).
                    readTimeout(120, TimeUnit.SECONDS).
                    writeTimeout(120, TimeUnit.SECONDS).
                    addInterceptor(new ResponseUrlInterceptor(new DownloadServiceHelper(this))).
                    proxy(Proxy.NO_PROXY).
                    build();
            Request request = new Request.Builder().get().url(url).build();

            // An earlier download still running is cancelled before its call is replaced.
            if (call != null) call.cancel();
            call = client.newCall(request);
            call.enqueue(new DownloadCallback(this, target));
        }

        // Returned on every start, including starts with a rejected URL.
        return super.onStartCommand(intent, flags, startId);
    }

}
