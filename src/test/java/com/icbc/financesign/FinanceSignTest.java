/*
 * Robolectric tests of the finance signing flow. FinanceManager checks a URL and opens
 * SignWebActivity, whose WebView exposes a NativeWebViewCommonProxy under the name
 * androidjftinterface. The tests act as the page by calling the proxy directly, then follow the
 * dialogs, permission requests, activity results and the SignatureActivity it leads to, and read
 * what reaches the page from the last javascript: URL the WebView loaded. Uploads need TestServer
 * started first. Signing results arrive in the shared callBack, which appends them to results in
 * call order.
 */
package com.icbc.financesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.update.check.AppUpdaterTest;

import cn.com.velveren.TestServer;

import com.ebdp.androidsignature.utils.Recognizer;
import com.ebdp.androidsignature.views.SignatureView;
import com.icbc.financesign.activity.SignWebActivity;
import com.icbc.financesign.activity.SignatureActivity;
import com.icbc.financesign.bean.SignResultVO;
import com.icbc.financesign.callback.FinanceResultCallBack;
import com.icbc.financesign.constants.Constants;
import com.icbc.financesign.constants.UrlConstans;
import com.icbc.financesign.webview.NativeWebViewCommonProxy;
import com.icbc.financesign.widget.SignatureHintDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FinanceSignTest {

    private static final String PAGE = UrlConstans.URL_SERVICE + "sign.html";
    /**
     * Each callback appends one line, "success" or "error" followed by code and message, so a test
     * can compare the whole sequence as one list string.
     */
    private final List<String> results = new ArrayList<>();
    private final FinanceResultCallBack callBack = new FinanceResultCallBack() {
        @Override
        public void onSuccess(SignResultVO vo) {
            results.add("success " + vo.tranCode + " " + vo.tranMsg);
        }

        @Override
        public void onError(SignResultVO vo) {
            results.add("error " + vo.tranCode + " " + vo.tranMsg);
        }
    };

    /**
     * The manager starts the page from a plain caller activity; the page is then built from the
     * intent recorded on the caller's shadow, so it sees the same extras.
     */
    private SignWebActivity openPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FinanceManager.getInstance().openFinanceSignActivity(caller, PAGE, callBack);
        return Robolectric.buildActivity(SignWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview_sign));
    }

    private static NativeWebViewCommonProxy proxy(Activity page) {
        // The page's JavaScript bridge, looked up by the name it is registered under on the
        // WebView.
        return (NativeWebViewCommonProxy) web(page).getJavascriptInterface("androidjftinterface");
    }

    /** The JSON that the page's uploadImageNotify received. */
    private static JSONObject uploadNotify(Activity page) throws Exception {
        String prefix = "javascript:uploadImageNotify(";
        // The notification only arrives after the upload, so the test polls; String.valueOf keeps
        // the check working while no URL has loaded yet.
        AppUpdaterTest.waitFor(() -> String.valueOf(web(page).getLastLoadedUrl()).startsWith(prefix));
        String js = web(page).getLastLoadedUrl();
        // The argument is a quoted JSON string, so the tokenizer first yields the string and that
        // is then parsed; for example javascript:uploadImageNotify("{\"type\":\"1\"}") is cut to
        // "{\"type\":\"1\"}", which nextValue turns into {"type":"1"}.
        return new JSONObject((String) new JSONTokener(js.substring(prefix.length(), js.length() - 1)).nextValue());
    }

    @Test
    public void openFinanceSignActivityChecksTheUrlThenShowsThePage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null URL and a non-http scheme are both refused through onError, each with its own
        // code.
        FinanceManager.getInstance().openFinanceSignActivity(caller, null, callBack);
        FinanceManager.getInstance().openFinanceSignActivity(caller, "ftp://finance.example/", callBack);
        assertEquals("[error 77777777 URL为空, error 88888888 URL不合法]", results.toString());
        SignWebActivity page = openPage();
        assertEquals(PAGE, page.getIntent().getStringExtra("url"));
        assertEquals(PAGE, web(page).getLastLoadedUrl());
        WebView webView = page.findViewById(R.id.webview_sign);
        // The WebView's user agent must start with the SDK's UA constant.
        assertTrue(webView.getSettings().getUserAgentString().startsWith(Constants.WEBVIEW_UA));
        assertTrue(proxy(page) != null);
    }

    @Test
    public void idPhotoFromTheAlbumIsUploadedAndItsKeyHandedToThePage() throws Exception {
        TestServer.start();
        SignWebActivity page = openPage();
        // An ID photo request opens a dialog offering the album or the camera.
        proxy(page).uploadIdCard("1", "S1", "L1", "A1");
        View album = ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album);
        album.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Choosing the album asks for permissions with request code 20.
        assertEquals(20, asked.requestCode);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so this is the granted case
        // and it shows no toast.
        page.onRequestPermissionsResult(20, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertNull(ShadowToast.getTextOfLatestToast());
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // With every permission denied, the page shows the picture-permission error toast.
        page.onRequestPermissionsResult(20, asked.requestedPermissions, refused);
        assertEquals(page.getString(R.string.permission_pic_err), ShadowToast.getTextOfLatestToast());

        // Once camera and image permissions are granted, the camera choice goes straight to an
        // activity for result.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
        Uri output = shadowOf(page).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a URI whose authority is the package name followed by .finance.
        assertEquals(page.getPackageName() + ".finance", output.getAuthority());

        proxy(page).uploadIdCard("1", "S1", "L1", "A1");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 30 JPEG in the cache folder serves as the picked image, and the result carries
        // its file URI.
        File photo = new File(page.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The notification echoes the four arguments of uploadIdCard and adds imageKey, which must
        // be 64 lowercase hex digits.
        JSONObject notify = uploadNotify(page);
        assertEquals("1 S1 L1 A1", notify.getString("type") + " " + notify.getString("serialNo") + " "
                + notify.getString("loanId") + " " + notify.getString("applyType"));
        assertTrue(notify.getString("imageKey").matches("[0-9a-f]{64}"));

        // the album's photo stays on the device, also for the types whose camera photo is deleted
        proxy(page).uploadIdCard("11", "S1", "L1", "A1");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        // The earlier pick intent is reused, so only the type differs from the upload above.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(photo.exists());
    }

    /**
     * One stroke of down, move and up, 10 ms apart; the pad commits the path to its bitmap on
     * ACTION_UP.
     */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void handwrittenSignatureIsUploadedOnlyWhenItReadsAsTheName() throws Exception {
        TestServer.start();
        SignWebActivity page = openPage();
        // handSignature starts SignatureActivity with the expected name, and the activity is built
        // from that recorded intent.
        proxy(page).handSignature("11", "S2", "L2", "A2", "张三");
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        SignatureView pad = signature.findViewById(R.id.signature_pad);
        stroke(pad);
        // Recognizer.setText fixes what the next recognition returns, here a text unlike the
        // expected name.
        Recognizer.setText("李四");
        signature.findViewById(R.id.btn_sure).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        // A mismatch shows SignatureHintDialog, and its OK clears the pad for a new try.
        assertTrue(hint instanceof SignatureHintDialog);
        hint.findViewById(R.id.tv_ok).performClick();
        assertTrue(pad.mIsEmpty);

        stroke(pad);
        Recognizer.setText("张三");
        signature.findViewById(R.id.btn_sure).performClick();
        // With a matching text, the signature is uploaded, the page is notified with the serial
        // number passed to handSignature, and the signature screen then finishes.
        assertEquals("S2", uploadNotify(page).getString("serialNo"));
        AppUpdaterTest.waitFor(signature::isFinishing);
    }

    @Test
    public void cleanFinanceSignCookiesClearsOnlyTheServiceAddress() {
        CookieManager cookies = CookieManager.getInstance();
        // Only the cookies of URL_SERVICE are cleared: String.valueOf covers getCookie returning
        // null once none are left, and the other host's cookie stays exactly as it was set.
        cookies.setCookie(UrlConstans.URL_SERVICE, "session=abc");
        cookies.setCookie("https://pay.example/", "keep=1");
        FinanceManager.getInstance().cleanFinanceSignCookies(RuntimeEnvironment.getApplication());
        assertFalse(String.valueOf(cookies.getCookie(UrlConstans.URL_SERVICE)).contains("abc"));
        assertEquals("keep=1", cookies.getCookie("https://pay.example/"));
    }

    @Test
    public void thePagesSignResultReachesTheCallerAndClosesThePage() {
        SignWebActivity page = openPage();
        // Each signSuccess or signError reaches callBack and finishes the page, so a fresh page is
        // opened for the second call.
        proxy(page).signSuccess("00000000", "签约成功");
        assertTrue(page.isFinishing());
        page = openPage();
        proxy(page).signError("99999999", "签约失败");
        assertTrue(page.isFinishing());
        assertEquals("[success 00000000 签约成功, error 99999999 签约失败]", results.toString());
    }
}
