/*
 * Checks CrashHandler.uncaughtException on two kinds of thread. On a thread with a prepared
 * Looper, it shows the crash toast, posts a restart 4000 ms ahead on that Looper, then starts
 * PandoraEntry as a new task and kills the process. On a thread without a Looper, it reaches the
 * same toast and restart. Robolectric shadows are used to read the scheduled delay, move the
 * clock, and observe the started activity and the kill.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.update.check.AppUpdaterTest;

import io.dcloud.PandoraEntry;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashToastsThenRestartsTheEntryAfterFourSeconds() throws Exception {
        AtomicReference<Looper> looper = new AtomicReference<>();
        // The crash runs on its own thread with its own Looper, so the handler's delayed work is
        // queued there and not on the main looper.
        Thread crashed = new Thread(() -> {
            Looper.prepare();
            looper.set(Looper.myLooper());
            new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        });
        crashed.start();
        // A non-zero next scheduled time on the crashed thread's Looper means the handler has
        // posted its delayed restart.
        AppUpdaterTest.waitFor(() -> looper.get() != null && !shadowOf(looper.get()).getNextScheduledTaskTime().isZero());
        assertEquals("程序异常崩溃，正在重新打开", ShadowToast.getTextOfLatestToast());
        // Nothing has started yet: the restart waits for the delay.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Worked number: next scheduled uptime minus current uptime must be exactly 4000 ms.
        assertEquals(4000, shadowOf(looper.get()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());

        // Moving the clock by the full 4000 ms makes the posted restart due on the crashed
        // thread's Looper.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        AppUpdaterTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppUpdaterTest.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The Looper is quit before joining so the thread can end; join waits at most 5 s.
        looper.get().quit();
        crashed.join(5000);

        // a thread without a Looper restarts the same way
        ShadowToast.reset();
        Thread bare = new Thread(() -> new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        // Daemon, so a thread left blocked cannot keep the JVM alive after the test.
        bare.setDaemon(true);
        bare.start();
        AppUpdaterTest.waitFor(() -> {
            // With no Looper there is no scheduled task to inspect, so each poll moves the clock 1
            // s until the restart activity appears.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("程序异常崩溃，正在重新打开", ShadowToast.getTextOfLatestToast());
        assertEquals(PandoraEntry.class.getName(), restart.getComponent().getClassName());
    }
}
