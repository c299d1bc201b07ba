/*
 * Handles the version-check reply. It parses the JSON envelope, stores the version info in
 * UpdateState, sets the global new-version flag, then sends the download-over broadcast that leads
 * to the update dialog. With showTips on, the broadcast goes out at once and toasts report errors
 * or an up-to-date app. With it off, no toasts appear and the broadcast is delayed three seconds.
 */
package app.update.check;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.velveren.R;
import cn.com.velveren.bean.QueryVersionResponseBean;
import cn.com.velveren.http.model.HttpData;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

import app.http.network.HttpClientHolder;
import app.net.support.UpdateFlags;
import app.update.state.UpdateState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本校验回调
 */
public class UpdateCallback implements HttpClientHolder.ResponseCallback {

    /**
     * True for a check that should give feedback. It controls both the toasts and whether the
     * broadcast goes out immediately.
     */
    public final boolean showTips;
    /**
     * BroadcastRunnable also uses this context to reach the LocalBroadcastManager.
     */
    public final Context context;

    /**
     * 构造器
     */
    public UpdateCallback( AppUpdater updater, boolean showTips, Context context ) {
        this.showTips = showTips;
        this.context = context;
    }

    @Override
    public void onFailure( Call call, IOException e) {
        // 记录日志
        Log.d( "UpdataVersionImpl", "onFailure: " + e.getMessage() );

        // 标记已经检查过
        UpdateState.InstanceHolder.instance.isNewApkChecked = true;
        // This path runs for network errors and, through onResponse, for a non-zero code, so both
        // mark the check as done.
        if (showTips) ToastUtils.showLong(R.string.dialog_update_tip_no_new_version_err);
    }

    /**
     * A missing body returns silently. A non-zero code is handled like a failed request.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return;

        // 解析原始数据
        String rawText = body.string();
        Gson gs = new Gson();

        HttpData responseData = gs.fromJson(rawText, HttpData.class);
        if( responseData.getCode() != 0 ) {
            onFailure(call, new IOException("版本信息获取失败"));
            return;
        }

        // 解析Data字段
        String dataText = gs.toJson( responseData.getData() );
        // The data field was serialized back to JSON above so that Gson can map whatever generic
        // object it holds onto QueryVersionResponseBean.
        QueryVersionResponseBean info = gs.fromJson( dataText, QueryVersionResponseBean.class );

        // 是否提示新版
        UpdateState.InstanceHolder.instance.versionInfo = info;
        // The flag is set before branching, so a later check that reports no new version clears it
        // for DialogReceiver.
        UpdateFlags.newApkAvailable = info.isNewApk();
        if( UpdateFlags.newApkAvailable ){

            // 如果提示升级
            if( showTips ) {
                // 广播:下载完成
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.broadcast.action.download.over"));
            }
            // 如果不提示升级
            else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new BroadcastRunnable(this), 3 * 1000);
            }

        } else {
            if (showTips) ToastUtils.showLong(R.string.dialog_update_already_new_version);
        }
    }
}
