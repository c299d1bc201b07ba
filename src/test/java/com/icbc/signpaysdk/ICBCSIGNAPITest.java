/*
 * Robolectric tests of the ICBCSIGNAPI singleton. It checks a payment request with a gateway, then
 * either reports through a toast or starts the bank app with the gateway's signed data, and it
 * turns result intents into IPayEventHandler calls. Before each test, TestServer is started and
 * AsyncTask work runs inline. toastOf waits for a new toast because the toast is shown on the main
 * looper after the request.
 */
package com.icbc.signpaysdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.update.check.AppUpdaterTest;

import cn.com.velveren.TestServer;

import com.icbc.signpaysdk.constants.Constants;
import com.icbc.signpaysdk.model.PayReq;
import com.icbc.signpaysdk.model.PayResp;
import com.icbc.signpaysdk.model.ReqErr;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ICBCSIGNAPITest {

    private static final String GATEWAY = "https://pay.example/pay/gateway";
    private final ICBCSIGNAPI api = ICBCSIGNAPI.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void runTasksInline() throws Exception {
        TestServer.start();
        // Runs every AsyncTask body on the calling thread, so the request itself happens during
        // sendReq.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Fills only the four fields the tests rely on; every other field stays unset.
     */
    private static PayReq order(String msgId) {
        PayReq req = new PayReq();
        req.setInterfaceName("ICBC_WAPB_B2C");
        req.setInterfaceVersion("1.0.0.6");
        req.setApp_id("A1");
        req.setMsg_id(msgId);
        return req;
    }

    /** The toast that a send shows on the main looper. */
    private static String toastOf(Runnable send) throws InterruptedException {
        // Taking the count before the send lets the wait tell a new toast from an earlier one with
        // the same text.
        int shown = ShadowToast.shownToastCount();
        send.run();
        AppUpdaterTest.waitFor(() -> ShadowToast.shownToastCount() != shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendReqCallsBackAndStartsTheIcbcAppWithTheGatewaysData() throws Exception {
        HashMap<Object, Object> got = new HashMap<>();
        PayReq incomplete = order("M1");
        incomplete.setInterfaceName("");
        // An incomplete order is refused with a toast, yet the callback still receives the B2C
        // verify URL and a map with interfaceName ICBC_WAPB_VERIFYSIGN and netType 15.
        assertEquals("订单数据不完整", toastOf(() -> api.sendReq(GATEWAY, activity, incomplete, (url, map) -> {
            got.put("url", url);
            got.putAll(map);
        })));
        assertEquals(new Constants().PAY_B2C_URL, got.get("url"));
        assertEquals("ICBC_WAPB_VERIFYSIGN", got.get("interfaceName"));
        assertEquals("15", got.get("netType"));
        // the gateway refuses a blank msg_id with a non-zero return_code and its message
        assertEquals("工行接口报错:  错误码1 ，错误信息: 订单数据不完整: msg_id", toastOf(() -> api.sendReq(GATEWAY, activity, order(" "), (url, map) -> { })));
        // A complete order passes the gateway, but with no bank app installed only a toast asking
        // to download it appears.
        assertEquals("请您前往应用市场下载中国工商银行APP",
                toastOf(() -> api.sendReq(GATEWAY, activity, order("M1"), (url, map) -> { })));

        PackageInfo icbc = new PackageInfo();
        icbc.packageName = "com.icbc.androidclient";
        // Installing a package under the bank app's name makes the next send start that app
        // through its data URI instead of showing the toast.
        shadowOf(activity.getPackageManager()).installPackage(icbc);
        api.sendReq(GATEWAY, activity, order("M1"), (url, map) -> { });
        String data = shadowOf(activity).getNextStartedActivity().getDataString();
        // The data URI carries startType B2CINJECT, the gateway's query with msg_id and sign, and
        // a trailing merchantPackageName after a "|".
        assertTrue(data.startsWith("com.icbc.androidclient://startType=B2CINJECT&startB2CParams="));
        assertTrue(data.contains("msg_id=M1") && data.contains("sign=") && data.endsWith("|merchantPackageName="
                + activity.getPackageName()));
        // biz_content is Base64 of the JSON transaction data, URL-encoded on top; the regex stops
        // at "&" or "|", and undoing both layers gives JSON that holds the order's msg_id.
        Matcher biz = Pattern.compile("biz_content=([^&|]+)").matcher(data);
        assertTrue(biz.find());
        String tranData = new String(Base64.getDecoder().decode(URLDecoder.decode(biz.group(1), "UTF-8")), UTF_8);
        assertTrue(tranData.contains("\"msg_id\":\"M1\""));
        // any Context will do, such as the application's
        api.sendReq(GATEWAY, activity.getApplication(), order("M3"), (url, map) -> { });
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("msg_id=M3"));
    }

    @Test
    public void sendReqWithoutCallbackAsksTheGatewayAtTheStoredAddress() throws Exception {
        // The send without a callback posts to address; when address is empty, the request fails
        // with the generic error toast.
        api.address = "";
        assertEquals("接口报请求异常", toastOf(() -> api.sendReq(activity, order("M2"))));
        api.address = GATEWAY;
        assertEquals("请您前往应用市场下载中国工商银行APP", toastOf(() -> api.sendReq(activity, order("M2"))));
    }

    @Test
    public void handleIntentReportsErrorsAndMarkedResults() {
        List<String> got = new ArrayList<>();
        IPayEventHandler handler = new IPayEventHandler() {
            @Override
            public void onErr(ReqErr err) {
                got.add(err.getErrorType());
            }

            @Override
            public void onResp(PayResp resp) {
                got.add(resp.getTranCode() + "/" + resp.getTranMsg() + "/" + resp.getOrderNo());
            }
        };
        // A result intent is routed by its type extra: onErr passes errorType, and onResp passes
        // tranCode, tranMsg and orderNo, with tranCode 1 arriving as 21; an intent with no type
        // calls neither method.
        api.handleIntent(new Intent().putExtra("type", "onErr").putExtra("errorType", "cancel"), handler);
        Bundle bundle = new Bundle();
        bundle.putString("type", "onResp");
        bundle.putString("tranCode", "1");
        bundle.putString("tranMsg", "ok");
        bundle.putString("orderNo", "O1");
        api.handleIntent(new Intent().putExtras(bundle), handler);
        api.handleIntent(new Intent(), handler);
        assertEquals(Arrays.asList("cancel", "21/ok/O1"), got);
    }

    @Test
    public void makeParamsStringForPortalEncodesEachValue() {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "x y&z");
        params.put("b", "工行");
        // The pairs are compared as a set because HashMap order is not fixed; values are
        // form-encoded, so a space becomes "+", "&" becomes %26, and non-ASCII text becomes
        // percent-encoded UTF-8 bytes.
        assertEquals(new HashSet<>(Arrays.asList("a=x+y%26z", "b=%E5%B7%A5%E8%A1%8C")),
                new HashSet<>(Arrays.asList(api.makeParamsStringForPortal(params).split("&"))));
    }
}
