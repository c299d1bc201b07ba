/*
 * Exposes native functions to uni-app JavaScript pages: channel and version lookup, update checks,
 * location permission status, launching and sharing WeChat mini programs, opening the finance
 * signing screen and relaunching the app. isNeedUpdating fetches version data and stores it in the
 * shared UpdateState singleton. isForcedUpdating polls that singleton once a second until the data
 * appears or the check is marked finished, so the two cooperate through that shared state. Results
 * return to JavaScript through JSCallback, and update runs are handed to the AppUpdater singleton.
 */
package cn.com.velveren;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.com.velveren.bean.QueryVersionResponseBean;
import cn.com.velveren.http.model.HttpData;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.icbc.financesign.FinanceManager;
import com.icbc.financesign.bean.SignResultVO;
import com.icbc.financesign.callback.FinanceResultCallBack;
import com.permissionx.guolindev.PermissionX;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.network.HttpClientHolder;
import app.update.state.UpdateState;
import app.update.check.AppUpdater;
import app.net.support.ChannelUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppModule extends UniModule {
    private static final int LIMIT_TIME = 30;

    /**
     * 微信开放平台的App Id
     */
    public static final String APPID = "YOUR_WECHAT_APP_ID";

    /**
     * 将Bitmap转换成JPEG字节数组
     *
     * @param bmp         要转换的位图
     * @param needRecycle 转换后是否回收位图
     * @return JPEG字节数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 设置位图的压缩格式，质量为80%，并放入字节数组输出流中
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        // Recycling comes after compress has written the JPEG bytes into the stream, so the
        // returned array stays valid; with needRecycle true the caller must not use bmp
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        // The array is taken before close; closing a ByteArrayOutputStream does not affect an
        // array already returned.
        byte[] result = output.toByteArray();
        try {
            // 关闭字节数组输出流
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @UniJSMethod(uiThread = true)
    public void getChannel(JSCallback callback) {
        String channel = ChannelUtils.getChannel(mUniSDKInstance.getContext());
        callback.invoke(channel);
    }

    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSCallback callback) {
        // The value sent back is the version name string from AppUtils.
        callback.invoke(AppUtils.getAppVersionName());
    }

    /**
     * 是否需要强制更新
     *
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void isForcedUpdating(final JSCallback callback) {
        final AtomicInteger counter = new AtomicInteger();

        // Runs the task on a single background thread every second; each run returns whether
        // version info has arrived, and onSuccess receives that result. The task cancels itself
        // either after reporting or once the update check has ended without version info, and in
        // that second case JavaScript gets no answer.
        ThreadUtils.executeBySingleAtFixRate(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                counter.incrementAndGet();

                UpdateState updateState = UpdateState.InstanceHolder.instance;

                // A non-null versionInfo counts as a response; isNeedUpdating sets it when the
                // server answers with code 0.
                boolean isResponsed = updateState.versionInfo != null;

                // isNewApkChecked is a Boolean that may be null, so it is null-checked before
                // unboxing. When the check finished without version info, for example after a
                // network failure, polling stops.
                if(!isResponsed && updateState.isNewApkChecked != null && updateState.isNewApkChecked){
                    cancel();
                }

                return isResponsed;
            }

            @Override
            public void onSuccess(Boolean result) {
                if(result){
                    QueryVersionResponseBean bean = UpdateState.InstanceHolder.instance.versionInfo;
                    // Forced update is reported only when both flags are true; for example
                    // isNewApk true with isForcedUpdate false gives false.
                    callback.invoke(bean.isNewApk() && bean.isForcedUpdate());
                    // Cancelling after the first answer keeps JavaScript from receiving it again
                    // every second.
                    cancel();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
            }
        },1, TimeUnit.SECONDS);
    }

    /**
     * 是否授予了位置权限
     *
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void isGrantedLocation(JSCallback callback) {
        // Either fine or coarse location counts as granted; the answer is the number 1 for granted
        // and 2 otherwise, not a boolean.
        boolean granted = PermissionX.isGranted(mUniSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) || PermissionX.isGranted(mUniSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        callback.invoke(granted ? 1 : 2);
    }

    @UniJSMethod(uiThread = true)
    public void isNeedUpdating(final JSCallback callback) {
        // Builds the query appended to the version request; for example channel c1 and version
        // 1.2.0 give ?channel=c1&versionNumber=1.2.0&equipmentId= followed by the device id.
        String params = String.format("?channel=%s&versionNumber=%s&equipmentId=%s",
                ChannelUtils.getChannel(mUniSDKInstance.getContext()),
                AppUtils.getAppVersionName(),
                DeviceUtils.getUniqueDeviceId());
        HttpClientHolder.requestVersion(params, new HttpClientHolder.ResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as "no update needed", and ends the check, which
                // stops the isForcedUpdating poll.
                UpdateState.InstanceHolder.instance.isNewApkChecked = true;
                callback.invoke(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A null body or a non-zero code is answered like a network failure.
                if (responseBody != null) {
                    String text = responseBody.string();
                    Gson gson = new Gson();
                    // The reply is read as the HttpData wrapper first; its data part is turned
                    // back into JSON and parsed again so that it becomes a
                    // QueryVersionResponseBean.
                    HttpData httpData = gson.fromJson(text, HttpData.class);
                    if (httpData.getCode() == 0) {
                        String body = gson.toJson(httpData.getData());
                        QueryVersionResponseBean responseBean = gson.fromJson(body, QueryVersionResponseBean.class);

                        // Storing the bean here is what lets a running isForcedUpdating poll
                        // finish with an answer.
                        UpdateState.InstanceHolder.instance.versionInfo = responseBean;

                        callback.invoke(responseBean.isNewApk());
                        // Returning skips the shared failure call below, so the callback is
                        // invoked once on success.
                        return;
                    }
                }
                onFailure(call, new IOException("版本信息获取失败"));
            }
        });
    }

    /**
     * 打开微信小程序
     *
     * envVersion：develop：开发版；trial：体验版；release：正式版；默认是正式版；
     *
     * @param userName   小程序原始id
     * @param path       拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param envVersion develop、trial 或 release
     * @param extData    传给小程序的额外数据
     */
    @UniJSMethod(uiThread = true)
    public void jump2WX(String userName, String path, String envVersion, String extData) {
        Log.i("whh", userName + "," + path + "," + envVersion + "," + extData);

        // Creates a WeChat API handle bound to APPID for this one request.
        IWXAPI api = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), APPID);

        // A null or empty userName or path falls back to the default mini program id and its index
        // page.
        if (TextUtils.isEmpty(userName)) {
            userName = "YOUR_MINI_PROGRAM_ID";
        }

        if (TextUtils.isEmpty(path)) {
            path = "pages/index/index";
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;  // 拉起的小程序页面的可带参路径，不填默认拉起小程序首页
        // Maps envVersion to the mini program type; any value other than develop or trial,
        // including null, launches the release build.
        if ("develop".equals(envVersion)) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if ("trial".equals(envVersion)) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        } else if ("release".equals(envVersion)) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        req.extData = extData;
        api.sendReq(req);
    }

    @UniJSMethod(uiThread = true)
    public void openICBC(final JSCallback callback){
        // The uni-app context must be an Activity or the cast throws ClassCastException. The
        // result is written to the log only; the JavaScript callback is never invoked.
        FinanceManager.getInstance().openFinanceSignActivity((Activity) mUniSDKInstance.getContext(), "", new FinanceResultCallBack() {
            @Override
            public void onError(SignResultVO signResultVO) {
                Log.i("WHH", "onError:" + signResultVO.tranMsg);
            }

            @Override
            public void onSuccess(SignResultVO signResultVO) {
                Log.i("WHH", "onSuccess:" + signResultVO.tranMsg);
            }
        });
    }

    /**
     * 重新加载整个App
     */
    @UniJSMethod(uiThread = true)
    public void relaunchApp() {
        // Passing true asks AppUtils to also kill the current process while relaunching.
        AppUtils.relaunchApp(true);
    }

    /**
     * 分享小程序卡片到微信
     *
     * @param userName    小程序原始id
     * @param pageId      小程序路径
     * @param title       标题
     * @param description 描述
     * @param version     develop：开发版；trial：体验版；release：正式版
     * @param thumbBase64 缩放后的图片，base64
     * @param scene       true 分享到朋友圈，false 分享到会话
     */
    @UniJSMethod(uiThread = true)
    public void shareMiniProgramCard(String userName, String pageId, String title, String description, String version, String thumbBase64, boolean scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), APPID);

        // Without WeChat installed, a short toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mUniSDKInstance.getContext(), "请安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            userName = "YOUR_MINI_PROGRAM_ID";
        }

        if (TextUtils.isEmpty(pageId)) {
            pageId = "pages/index/index";
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        miniProgramObj.webpageUrl = "https://shop.example/#/pages/zngoods/home/home"; // 兼容低版本的网页链接

        miniProgramObj.userName = userName;     // 小程序原始id

        miniProgramObj.path = pageId;            //小程序路径

        // Same version mapping as jump2WX: anything but develop or trial selects release.
        if ("develop".equals(version)) {
            miniProgramObj.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if ("trial".equals(version)) {
            miniProgramObj.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        } else if ("release".equals(version)) {
            miniProgramObj.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            miniProgramObj.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;        // 小程序消息desc

        // A non-empty base64 thumbnail is decoded as given, and malformed base64 makes
        // Base64.decode throw IllegalArgumentException; otherwise the bundled default goods icon
        // is compressed to JPEG at quality 80 and its bitmap recycled.
        if (thumbBase64 != null && !thumbBase64.isEmpty()) {
            msg.thumbData = Base64.decode(thumbBase64, Base64.DEFAULT);          // 小程序消息封面图片
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(mUniSDKInstance.getContext().getResources(), R.drawable.goods_default_icon);
            msg.thumbData = bmpToByteArray(thumb, true);
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds makes the transaction string differ between
        // sends.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // true posts to the Moments timeline, false to a chat session.
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 执行内部更新任务
     */
    @UniJSMethod(uiThread = true)
    public void updateVersion() {
        // false selects the internal update flow; updateVersionExternal passes true.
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
