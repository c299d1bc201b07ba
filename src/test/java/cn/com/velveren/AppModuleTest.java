/*
 * Calls AppModule methods through PandoraEntryActivity.callModule and checks what they answer or
 * do. The checks cover callback values, the toast shown without WeChat, and the selection
 * arguments the WeChat SDK sends to its provider when a matching package is installed. They also
 * cover the log line from openICBC, and a relaunch through PandoraEntry with the process killed.
 * The page is built lazily on the first call, so each test works on a fresh one.
 */
package cn.com.velveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;

import com.blankj.utilcode.util.Utils;

import io.dcloud.PandoraEntry;
import io.dcloud.PandoraEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppModuleTest {

    /**
     * Every callback value of one test in call order; methods that answer nothing add nothing.
     */
    private final List<Object> answers = new ArrayList<>();
    private PandoraEntryActivity page;

    private void call(String method, Object... args) throws Exception {
        if (page == null) {
            page = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
            Utils.init(page.getApplication()); // utilcodex would keep the Application of an earlier test
        }
        page.callModule("AppModule", method, answers::add, args);
    }

    @Test
    public void channelVersionLocation() throws Exception {
        call("getChannel");
        call("getVersionCode");
        call("isGrantedLocation");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        call("isGrantedLocation");
        // Four answers from four calls: isGrantedLocation gives 2 before and 1 after coarse
        // location is granted.
        assertEquals(List.of("official", "1.0.0", 2, 1), answers);
    }

    @Test
    public void weChatRequestOrToast() throws Exception {
        // No WeChat package is installed yet, so the call only shows a toast.
        call("shareMiniProgramCard", "", "", "title", "desc", "release", "", false);
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat present: the SDK hands the request to its provider
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) sign.get(null))};
        shadowOf(page.getPackageManager()).installPackage(weChat);
        String[][] sent = {null};
        // The SDK reaches WeChat through a content provider query; this cursor only captures the
        // selection arguments, and close does nothing so the SDK can close it.
        shadowOf(page.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
            @Override
            public void close() {
            }

            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                sent[0] = selectionArgs;
            }
        });
        call("jump2WX", "", "", "trial", "from=app");
        // The query carries the app id, the mini program id, the page path, "2" for the "trial"
        // type, and the extra data.
        assertArrayEquals(new String[] {AppModule.APPID, "YOUR_MINI_PROGRAM_ID", "pages/index/index", "2", "from=app"}, sent[0]);
    }

    @Test
    public void openICBC() throws Exception {
        call("openICBC");
        // The first log entry under tag WHH must be this error.
        assertEquals("onError:URL不合法", ShadowLog.getLogsForTag("WHH").get(0).msg);
    }

    @Test
    public void relaunchApp() throws Exception {
        // relaunchApp ends in System.exit(0); NoExit turns that into an exception so the test can
        // go on.
        NoExit.run(() -> call("relaunchApp"));
        Intent relaunch = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
