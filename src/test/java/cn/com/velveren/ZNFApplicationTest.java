/*
 * Checks app startup wiring. The application installs CrashHandler as the default uncaught
 * exception handler, and PandoraEntry forwards to PandoraEntryActivity. The page shows
 * UpdateDialogFragment on the download-over broadcast only once UpdateFlags.newApkAvailable is
 * true. Bugly takes its app id only after the "262" flag is stored and onCreate runs again.
 */
package cn.com.velveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.net.support.UpdateFlags;
import app.update.CrashHandler;
import app.update.dialog.UpdateDialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.PandoraEntry;
import io.dcloud.PandoraEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZNFApplicationTest {

    @Test
    public void startLeadsToThePageActivityWhichShowsTheUpdateDialogOnBroadcast() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        PandoraEntry entry = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(PandoraEntryActivity.class.getName(), next.getComponent().getClassName());
        PandoraEntryActivity page = Robolectric.buildActivity(PandoraEntryActivity.class, next).setup().get();
        String tag = UpdateDialogFragment.class.getSimpleName();

        // Sent before newApkAvailable is set to true, this broadcast must show no dialog.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.broadcast.action.download.over"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag(tag));

        UpdateFlags.newApkAvailable = true;
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.broadcast.action.download.over"));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by its class's simple name, the tag the page uses.
        UpdateDialogFragment dialog = (UpdateDialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void buglyStartsOnlyOnceThe262FlagIsStored() {
        // The application's first onCreate ran without the flag stored, so the id is not yet this
        // value.
        assertNotEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        SPUtils.getInstance().put("262", true);
        // onCreate is called again by hand on the running application so it reads the stored flag.
        ZNFApplication.getInstance().onCreate();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }
}
