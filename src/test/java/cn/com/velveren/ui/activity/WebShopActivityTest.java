/*
 * Robolectric tests of the web shop screens: a native module call that opens WebShopActivity with
 * a token, then the shop's WebView wiring (request headers, back navigation with the finish image,
 * JS dialogs, the file chooser, leaving), and WebContainer loading the URL from its intent. The
 * tests build activities with Robolectric, drive them through the shadows of the WebView, the
 * activity and the main looper, and read results from fields such as webView, url, finishImage,
 * tipDialog and filePathCallback.
 */
package cn.com.velveren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.http.config.AppRequestServer;
import app.ui.listener.WebRequestInterceptor;

import cn.com.velveren.NongheModule;
import cn.com.velveren.R;

import com.hjq.http.model.HttpHeaders;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShopActivityTest {

    @Test
    public void gotoNativeWebPage() throws Exception {
        NongheModule module = new NongheModule();
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        module.gotoNativeWebPage("a", "b");
        // Called directly with the application as the instance's context, the call leaves no
        // started activity on the application's shadow.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PandoraEntryActivity page = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        // Takes the same route a page does: the module class is looked up by name, each JSCallback
        // parameter gets null, and the two strings fill the other parameters in order, so the
        // second one ends up as the token extra.
        page.callModule("NongheModule", "gotoNativeWebPage", null, "a", "nh");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("nh", next.getStringExtra("token"));
    }

    @Test
    public void webShop() throws Exception {
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent().putExtra("token", "t1")).setup().get();
        ShadowWebView web = shadowOf(shop.webView);
        WebChromeClient client = web.getWebChromeClient();
        // setup() runs the activity up to resume, so the page URL is already loaded before any
        // hook is tried.
        assertEquals(shop.url, web.getLastLoadedUrl());

        // the EasyHttp hooks
        HttpHeaders headers = new HttpHeaders();
        // The interceptor is built from the activity and must turn the intent's token t1 into a
        // Bearer authorization header.
        new WebRequestInterceptor(shop).interceptArguments(null, null, headers);
        assertEquals("Bearer t1", headers.get("authorization"));
        // The timestamp header must be epoch milliseconds within one minute of the test's clock; a
        // value in seconds would be far off and fail.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(headers.get("timestamp"))) < 60000);
        assertEquals("https://update.example/service/industrial", new AppRequestServer().getHost());

        // off the top page the finish image shows, on it it hides
        web.pushEntryToHistory(shop.url);
        // Two history entries put the WebView off its top page, so the next title callback shows
        // the finish image.
        web.pushEntryToHistory("https://shop.example/#/pages/zngoods/detail");
        client.onReceivedTitle(shop.webView, "detail");
        assertEquals(View.VISIBLE, shop.finishImage.getVisibility());
        shop.findViewById(R.id.web_back).performClick();
        // With history present, back goes back inside the WebView instead of asking to close.
        assertEquals(1, web.getGoBackInvocations());
        client.onReceivedTitle(shop.webView, "home");
        assertEquals(View.GONE, shop.finishImage.getVisibility());

        // JS alert: the button confirms; a dismissed confirm dialog cancels
        boolean[] confirmed = {false};
        // The JsResult reports into the one-element array, so the test can see whether it was
        // confirmed or cancelled.
        client.onJsAlert(shop.webView, shop.url, "hello", new JsResult(r -> confirmed[0] = r.getResult()));
        assertEquals("hello", shop.tipDialog.messageView.getText().toString());
        shop.tipDialog.cancelButton.performClick();
        // In the alert dialog even the cancel button confirms the JsResult, and the dialog closes.
        assertTrue(confirmed[0] && !shop.tipDialog.isShowing());
        JsResult confirm = new JsResult(null);
        client.onJsConfirm(shop.webView, shop.url, "sure?", confirm);
        shop.tipDialog.dismiss();
        // Idling runs whatever the dismiss queued on the main looper before the cancellation of
        // the confirm is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // file chooser (request 10000): the picked file reaches the page
        Uri[][] picked = {null};
        // The chooser starts an activity for result; its result is fed back by hand with a content
        // URI as the picked file.
        client.onShowFileChooser(shop.webView, files -> picked[0] = files, null);
        Uri file = Uri.parse("content://files/1");
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
        // Once the files are handed to the page, the stored callback is cleared.
        assertNull(shop.filePathCallback);

        // back without history asks before it closes
        shop.findViewById(R.id.web_back).performClick();
        // Without history to go back to, back opens a confirmation dialog, and the activity stays
        // open until its positive button is pressed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shop.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void webContainerLoadsUrlBackCloses() {
        // WebContainer takes its page from the url extra and finishes on back without asking.
        WebContainer container = Robolectric.buildActivity(WebContainer.class,
                new Intent().putExtra("url", "https://shop.example/#/pages/about")).setup().get();
        WebView webView = container.findViewById(R.id.web_view);
        assertEquals("https://shop.example/#/pages/about", shadowOf(webView).getLastLoadedUrl());
        container.findViewById(R.id.web_back).performClick();
        assertTrue(container.isFinishing());
    }
}
