/*
 * Drives the update flow from PandoraEntryActivity against the local server that TestServer
 * starts. Asking for an update shows UpdateDialogFragment with the version and notes. A first
 * click on its status view starts NHDownloadService, whose progress broadcasts update the dialog
 * until apkPath is set. A second click starts the package installer on that file. Further cases
 * cover the download service with no URL, and the tips call when the installed version is current
 * or has no name. startPage, waitFor and waitForDialog are public static so other test classes
 * reuse them.
 */
package app.update.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.update.dialog.UpdateDialogFragment;
import app.update.state.UpdateState;

import cn.com.velveren.NHDownloadService;
import cn.com.velveren.TestServer;

import com.blankj.utilcode.util.Utils;

import io.dcloud.PandoraEntryActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Rebuilt by setUp before each test, so no test sees another's page.
     */
    private PandoraEntryActivity page;

    @Before
    public void setUp() throws Exception {
        page = startPage();
    }

    /** Starts the replacement server and the app's first page, which the update checks run from. */
    public static PandoraEntryActivity startPage() throws Exception {
        TestServer.start();
        PandoraEntryActivity page = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        Utils.init(page.getApplication()); // utilcodex keeps the first test's application
        return page;
    }

    /** Runs the main looper until the condition holds (10 s at most), and fails if it doesn't. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Worked number: 200 rounds of 50 ms sleep give the 10 s cap; sleeping lets background
        // threads progress, and idling runs what they posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Evaluated once more so a condition still false after 200 rounds fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** The dialog comes 3 s after the answer, which comes on another thread: moves the clock until it shows. */
    public static UpdateDialogFragment waitForDialog(PandoraEntryActivity page) throws InterruptedException {
        waitFor(() -> {
            // Each round moves the main looper's clock 1 s, so the 3 s delay passes within a few
            // rounds of the answer arriving.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return page.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null;
        });
        return (UpdateDialogFragment) page.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
    }

    @Test
    public void newerVersionShowsTheDialogDownloadsAndInstalls() throws Exception {
        // With a null callback, the only visible answer is the dialog.
        page.callModule("AppModule", "updateVersion", null);
        UpdateDialogFragment dialog = waitForDialog(page);
        assertEquals("V 1.1.0", dialog.versionView.getText().toString());
        assertEquals("修复已知问题，提升稳定性", dialog.explainView.getText().toString());

        List<String> status = new ArrayList<>();
        // Each progress broadcast records the status text and progress value the dialog holds at
        // delivery, giving the sequence the user would see.
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(dialog.statusView.getText() + " " + dialog.progressBar.getProgress());
            }
        }, new IntentFilter("com.znf.update.progress"));
        // The first click asks for a download; Robolectric only records the started service
        // intent, so the service is built from it by hand below.
        dialog.statusView.performClick();
        Intent download = shadowOf(page.getApplication()).getNextStartedService();
        // Building the service with the recorded intent and calling startCommand runs the download
        // inside the test.
        Robolectric.buildService(NHDownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> !dialog.apkPath.isEmpty());
        // Exactly two broadcasts are expected: one at 100% while downloading, then the install
        // state.
        assertEquals(List.of("正在下载（100%） 100", "立即安装 100"), status);
        assertTrue(dialog.apkPath.endsWith("/apks/version_1.1.0/velveren.apk"));

        // The same view, clicked again once apkPath is set, starts the install.
        dialog.statusView.performClick();
        Intent install = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Comparing the bytes read through the content resolver with the server's file proves the
        // install URI points at the downloaded apk.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/velveren-1.1.0.apk")),
                page.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void downloadServiceWithoutAUrlDownloadsNothing() {
        // An empty Intent carries no URL; startCommand and then onStartCommand with a null intent
        // cover both the explicit start and the restart path.
        ServiceController<NHDownloadService> service = Robolectric.buildService(NHDownloadService.class, new Intent()).create().startCommand(0, 1);
        service.get().onStartCommand(null, 0, 2); // the system's restart of a sticky service
        // call stays null, so neither path created a request.
        assertNull(service.get().call);
        service.destroy();
    }

    @Test
    public void tipsWithoutNewerVersionSayTheAppIsUpToDate() throws Exception {
        // The installed versionName is set to the server's version, so the check finds nothing
        // newer.
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionName = "1.1.0";
        page.callModule("AppModule", "updateVersionExternal", null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The text is read from the message view inside the toast's view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("已是最新版本", toast.getText().toString());
        // An up-to-date app gets the toast only, with no dialog.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment"));

        // without a version name the server refuses the check with a non-zero code
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionName = "";
        ShadowToast.reset();
        page.callModule("AppModule", "updateVersionExternal", null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("检查新版本失败，请稍后重试", toast.getText().toString());
    }
}
