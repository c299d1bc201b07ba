/*
 * Calls module methods that depend on the update check and checks their answers. isNeedUpdating is
 * true against the local server, and false when the server cannot be reached or the installed
 * version is current. isForcedUpdating answers once version info is known, and its poll ends after
 * a refused check. toPolicy stores flag "262" and leads to the update dialog. The tests change the
 * shared HttpClientHolder.client and the UpdateState singleton.
 */
package cn.com.velveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.http.network.HttpClientHolder;
import app.update.check.AppUpdaterTest;
import app.update.state.UpdateState;

import cn.com.velveren.bean.QueryVersionResponseBean;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;

import io.dcloud.PandoraEntryActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check as the pages call it through the modules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private PandoraEntryActivity page;

    @Before
    public void startPage() throws Exception {
        page = AppUpdaterTest.startPage();
    }

    private Object call(String module, String method) throws Exception {
        // CopyOnWriteArrayList because the callback may run on a background thread while waitFor
        // reads on the test thread.
        List<Object> results = new CopyOnWriteArrayList<>();
        page.callModule(module, method, results::add);
        AppUpdaterTest.waitFor(() -> !results.isEmpty());
        // Only the first answer is returned.
        return results.get(0);
    }

    @Test
    public void isNeedUpdatingAsksTheServerAndIsFalseWhenItIsDown() throws Exception {
        assertEquals(true, call("AppModule", "isNeedUpdating"));
        OkHttpClient client = HttpClientHolder.client;
        // nothing answers on port 1
        HttpClientHolder.client = client.newBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().port(1).build()).build())).build();
        assertEquals(false, call("AppModule", "isNeedUpdating"));
        // The client is restored first, so the third false comes from a current version and not an
        // unreachable server.
        HttpClientHolder.client = client;
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionName = "1.1.0";
        assertEquals(false, call("AppModule", "isNeedUpdating"));
    }

    @Test
    public void isForcedUpdatingAnswersOnceTheVersionIsKnown() throws Exception {
        // The first call fills the version info that isForcedUpdating waits for.
        call("AppModule", "isNeedUpdating");
        assertEquals(true, call("AppModule", "isForcedUpdating"));
    }

    @Test
    public void aRefusedCheckIsFalseAndEndsTheForcedUpdatePoll() throws Exception {
        // Cached version info is cleared so the refused check below starts with none.
        UpdateState.InstanceHolder.instance.versionInfo = null;
        // without a version name the server refuses the check with a non-zero code
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionName = "";
        assertEquals(false, call("AppModule", "isNeedUpdating"));
        List<Object> results = new CopyOnWriteArrayList<>();
        // isForcedUpdating polls on the utilcode single pool; a completed task count above before
        // means the poll task has ended.
        ThreadPoolExecutor poll = (ThreadPoolExecutor) ThreadUtils.getSinglePool();
        long before = poll.getCompletedTaskCount();
        page.callModule("AppModule", "isForcedUpdating", results::add);
        AppUpdaterTest.waitFor(() -> poll.getCompletedTaskCount() > before);
        // the poll has ended: a version that comes later is not answered
        UpdateState.InstanceHolder.instance.versionInfo = new QueryVersionResponseBean();
        // After version info is set, 2.5 s of real time and one main looper idle give a
        // still-running poll a chance to answer; the empty list shows none did.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), results);
    }

    @Test
    public void toPolicyStoresTheFlagAndChecksForUpdates() throws Exception {
        page.callModule("NongheModule", "toPolicy", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The flag "262" must read back true after the main looper runs.
        assertTrue(SPUtils.getInstance().getBoolean("262"));
        AppUpdaterTest.waitForDialog(page);
    }
}
