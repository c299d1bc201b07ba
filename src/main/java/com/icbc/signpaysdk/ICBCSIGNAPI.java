/*
 * Hands a merchant signing or payment request to the external banking app and turns that app's
 * reply into callbacks. sendReq stores the application context (the callback overload also stores
 * the address) and starts payAsyncTask off the main thread. The task validates the order and
 * fetches start parameters through ICBCLaunchAppServices. When the return code is "0" and the app
 * is installed, it encodes the parameters with makeParamsStringForPortal and launches the app
 * through a custom-scheme URI in startWapbB2CNew. Failures appear as toasts posted to the main
 * thread. handleIntent later reads the returned intent and calls onErr or onResp on the caller's
 * handler.
 */
package com.icbc.signpaysdk;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.icbc.signpaysdk.constants.Constants;
import com.icbc.signpaysdk.model.PayReq;
import com.icbc.signpaysdk.model.PayResp;
import com.icbc.signpaysdk.model.ReqErr;
import com.icbc.signpaysdk.model.StartActParam;
import com.icbc.signpaysdk.services.ICBCLaunchAppServices;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ICBCSIGNAPI {

    /**
     * A single shared instance, so public fields such as context and address persist between
     * requests.
     */
    private static ICBCSIGNAPI api;

    public ArrayList<Integer> payList = null;

    public ArrayList<Integer> packagelList = null;

    /**
     * 工行掌银的packageName
     */
    public String payPackageName = null;
    /**
     * Application context stored by each sendReq call; the async task, toasts and app launches all
     * read it, so sendReq must run first.
     */
    public Context context = null;

    /**
     * Prefixed to every tranCode in handleIntent; for example, a returned code 0 becomes 20.
     */
    public static final String MARKCODE = "2";
    /**
     * Passed to getStartActParams. Only the callback overload of sendReq sets it, so the
     * two-argument overload reuses the last value, or the initial empty string.
     */
    public String address = "";

    public String interfaceName;

    public String interfaceVersion;

    /**
     * Receives the payment URL and the request map synchronously from the callback overload of
     * sendReq, before the async task starts.
     */
    public interface thirdPartyPayCallBack {

        /**
         * 回调给第三方
         */
        void result(String callUrl, HashMap payMap);
    }


    // 获取接口
    public static ICBCSIGNAPI getInstance() {
        // The instance is created on the first call and reused on every later call.
        if (api == null) {

            api = new ICBCSIGNAPI();
        }
        return api;
    }

    /**
     * Shows a toast from a new thread that prepares its own Looper, since Toast needs one;
     * Looper.loop keeps that thread running.
     */
    private void showMessage(Context context, String msg) {

        class T extends Thread {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }
        new T().start();
    }

    // 构造函数
    private ICBCSIGNAPI() {
    }

    // 按包名启动该应用的启动页
    @TargetApi(Build.VERSION_CODES.DONUT)
    private void doStartApplicationWithPackageName(String packagename) {
        // Returns silently if the package isn't installed. Otherwise it starts the first launcher
        // activity the package manager reports for that package, using the stored context.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        // Queries only the MAIN/LAUNCHER activities of that package and takes the first match.
        ResolveInfo resolveInfo = context.getPackageManager().queryIntentActivities(resolveIntent, 0).iterator().next();
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String packageName = activityInfo.packageName;
            String className = activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
        }
    }

    //网银B2C第三方接口
    private void startWapbB2CNew(final Context context, final PayReq req, StartActParam signParam) {
        Log.i("paySDK", "startWapbB2CNew()  ...");
        Intent intent = new Intent();
        HashMap paramsMap = new HashMap();
        paramsMap.put("interfaceName", req.getInterfaceName());
        paramsMap.put("interfaceVersion", req.getInterfaceVersion());
        // netType here is 18, while the map handed to the third-party callback uses 15.
        paramsMap.put("netType", "18");
        paramsMap.put("token", "NewB2C");
        paramsMap.put("clientType", "2");
        paramsMap.put("isFromSDK", "1");
        paramsMap.put("app_id", req.getApp_id());
        paramsMap.put("msg_id", req.getMsg_id());

        // biz_content and sign come from the server response; null values become empty strings so
        // they still encode as key=. If the response body is missing, both keys are left out.
        if (signParam != null) {
            StartActParam.ContentBean b2cBean = signParam.getResponse_biz_content();
            if (b2cBean != null) {
                String tranDataClient = b2cBean.getTranDataClient();
                tranDataClient = tranDataClient == null ? "" : tranDataClient;
                paramsMap.put("biz_content", tranDataClient);
                String merSignMsgClient = b2cBean.getMerSignMsgClient();
                merSignMsgClient = merSignMsgClient != null ? merSignMsgClient : "";
                paramsMap.put("sign", merSignMsgClient);
            }
        }
        paramsMap.put("currentVersion", Constants.Version);
        paramsMap.put("isFromThird", "1");

        // Inner fields are joined with &, and the outer segments are separated by |. For example:
        // startType=B2CINJECT&startB2CParams=a=1&b=2|startB2CType=normal|merchantPackageName=<caller
        // package>.
        String startB2CParams = makeParamsStringForPortal(paramsMap);
        String startB2CType = "normal";
        String schemeInjectStr = "com.icbc.androidclient://startType=B2CINJECT&" + "startB2CParams=" + startB2CParams + "|startB2CType=" + startB2CType + "|merchantPackageName=" + context.getPackageName();
        intent.setData(Uri.parse(schemeInjectStr));
        // NEW_TASK is needed because the context passed in is the stored application context, not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 处理返回参数
    public void handleIntent(Intent intent, IPayEventHandler handler) {

        // Prefers the extras bundle; when the intent has none, it reads the same keys through
        // getStringExtra.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");
            Log.i("paySDK", "type = " + type);

            // At most one handler method fires per intent, because type can match only one of the
            // two strings.
            if ("onErr".equals(type)) {   //onErr回调
                String errorType = bundle.getString("errorType");
                Log.i("paySDK", "handlerIntent : errorType = " + errorType);
                ReqErr err = new ReqErr();
                err.setErrorType(errorType);
                handler.onErr(err);
            }
            if ("onResp".equals(type)) {           //onResp回调
                String tranCode = bundle.getString("tranCode");
                Log.i("paySDK", "handlerIntent : tranCode = " + tranCode);
                String tranMsg = bundle.getString("tranMsg");
                Log.i("paySDK", "handlerIntent : tranMsg = " + tranMsg);
                String orderNo = bundle.getString("orderNo");
                Log.i("paySDK", "handlerIntent : orderNo = " + orderNo);
                PayResp resp = new PayResp();
                // Prefixing MARKCODE tags the code; for example, tranCode 0 reaches the handler as
                // 20.
                tranCode = MARKCODE + tranCode;
                resp.setTranCode(tranCode);
                resp.setTranMsg(tranMsg);
                resp.setOrderNo(orderNo);
                handler.onResp(resp);
            }
        } else {
            Log.i("paySDK", "bundle ==null");
            String type = intent.getStringExtra("type");
            Log.i("paySDK", "type = " + type);
            if ("onErr".equals(type)) {   //onErr回调
                String errorType = intent.getStringExtra("errorType");
                Log.i("paySDK", "handlerIntent : errorType = " + errorType);
                ReqErr err = new ReqErr();
                err.setErrorType(errorType);
                handler.onErr(err);
            }
            if ("onResp".equals(type)) {           //onResp回调
                String tranCode = intent.getStringExtra("tranCode");
                Log.i("paySDK", "handlerIntent : tranCode = " + tranCode);
                String tranMsg = intent.getStringExtra("tranMsg");
                Log.i("paySDK", "handlerIntent : tranMsg = " + tranMsg);
                String orderNo = intent.getStringExtra("orderNo");
                Log.i("paySDK", "handlerIntent : orderNo = " + orderNo);
                PayResp resp = new PayResp();
                tranCode = MARKCODE + tranCode;
                resp.setTranCode(tranCode);
                resp.setTranMsg(tranMsg);
                resp.setOrderNo(orderNo);
                handler.onResp(resp);
            }
        }

    }

    // 拼接参数串，值做UTF-8编码，以&分隔
    public String makeParamsStringForPortal(HashMap<String, String> paramsMap) {
        // Joins the entries as key=value, with each value URL-encoded in UTF-8; for example, {a=x
        // y, b=1} gives a=x+y&b=1. The entries come in HashMap iteration order, which isn't fixed.
        // The counter adds & after every entry except the last, so an empty map yields an empty
        // string. If encoding throws, the unencoded value is appended instead.
        String paramsString = "";
        int size = paramsMap.keySet().size();
        int i = 0;
        for (String key : paramsMap.keySet()) {
            try {
                paramsString = paramsString + key + "=" + URLEncoder.encode(paramsMap.get(key), "UTF-8");
            } catch (Exception e) {
                paramsString = paramsString + key + "=" + paramsMap.get(key);
            }
            if (++i != size) paramsString += "&";
        }

        return paramsString;
    }

    public void sendReq(Context context, PayReq req) {
        // The application context is stored because the background task and the toasts use it
        // after this call returns.
        this.context = context.getApplicationContext();
        new payAsyncTask().execute(req);
    }

    @SuppressWarnings("unchecked")
    public class payAsyncTask extends AsyncTask<PayReq, String, String> {

        @Override
        public String doInBackground(PayReq... params) {

            // Runs on a worker thread. It validates the order and obtains start parameters for the
            // stored address. It launches the app only when return_code is "0" and the bank app
            // package is installed. Every failure is reported by a toast, and the method always
            // returns null.
            PayReq req = params[0];
            ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices();

            if (!launchAppServices.checkOrderData(req)) {
                Log.e("Order_Error", "订单数据不完整");
                showToast("订单数据不完整");
            } else {

                StartActParam signParam = launchAppServices.getStartActParams(address, req, context);
                if (signParam != null && signParam.getResponse_biz_content() != null) {
                    StartActParam.ContentBean b2cBean = signParam.getResponse_biz_content();
                    String return_code = b2cBean.getReturn_code();

                    // An empty or non-zero return code shows the server's code and message in a
                    // toast instead of launching the app.
                    if (!TextUtils.isEmpty(return_code) && return_code.equals("0")) {
                        if (launchAppServices.checkIsInstall(context, "com.icbc")) {//存在掌银APP，调用sdk
                            startWapbB2CNew(context, req, signParam);
                        } else {
                            showToast("请您前往应用市场下载中国工商银行APP");
                        }
                    } else {
                        showToast("工行接口报错:" + "  错误码" + return_code + " ，错误信息: " + b2cBean.getReturn_msg());
                    }
                } else {
                    showToast("接口报请求异常");
                }
            }
            return null;
        }
    }

    public void showToast(final String content) {
        // Posts to the main looper because doInBackground runs on a worker thread that has no
        // Looper for Toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //第三方接入 回调给第三方
    public void sendReq(String address, Context context, PayReq req, thirdPartyPayCallBack callBack) {
        // Stores the context and address that the async task started below reads.
        this.context = context.getApplicationContext();
        this.address = address;
        String callUrl = new Constants().PAY_B2C_URL;
        HashMap reqMap = new HashMap();

        String interfaceName = req.getInterfaceName();
        String interfaceVersion = req.getInterfaceVersion();

        // These defaults apply only to the map given to the callback; startWapbB2CNew still reads
        // the interface name and version directly from req.
        interfaceName = TextUtils.isEmpty(interfaceName) ? "ICBC_WAPB_VERIFYSIGN" : interfaceName;
        interfaceVersion = TextUtils.isEmpty(interfaceVersion) ? "1.0.0.6" : interfaceVersion;

        reqMap.put("interfaceName", interfaceName);
        reqMap.put("interfaceVersion", interfaceVersion);
        reqMap.put("netType", "15");
        reqMap.put("token", "NewB2C");
        reqMap.put("clientType", "2");
        reqMap.put("isFromSDK", "1");
        reqMap.put("currentVersion", Constants.Version);

        // The callback runs synchronously on the caller's thread before the async task starts, so
        // the caller receives the URL and map first.
        callBack.result(callUrl, reqMap);

        new payAsyncTask().execute(req);
    }

}
