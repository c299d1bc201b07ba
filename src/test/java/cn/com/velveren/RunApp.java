/*
 * main starts the local server and hands its arguments to a JUnit run of Host through a system
 * property joined with newlines. It then prints any failure traces and exits with 0 or 1. Host
 * builds PandoraEntry and follows the activity it starts to the page. For each call word it
 * gathers the arguments, invokes callModule, and lets about 4 s pass. It then prints the activity
 * in front, its extras, any toast and any fragments.
 */
package cn.com.velveren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.dcloud.PandoraEntry;
import io.dcloud.PandoraEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, as a short example (not a test): starts the app under Robolectric
 * (ZNFApplication, PandoraEntry -> PandoraEntryActivity), calls the module methods named on the
 * command line through the page's bridge, e.g. {@code AppModule.getChannel} or
 * {@code NongheModule.gotoNativeWebPage a b}, and prints what each JSCallback receives and the
 * screen then in front.
 */
public class RunApp {

    public static void main(String[] args) throws Exception {
        TestServer.start();
        // JUnitCore builds Host itself and takes no arguments, so the call words travel in a
        // property; joining on newlines keeps arguments that contain spaces whole.
        System.setProperty("app.calls", String.join("\n", args));
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void run() throws Exception {
            PandoraEntry entry = Robolectric.buildActivity(PandoraEntry.class).setup().get();
            // PandoraEntry only forwards; the intent it started, extras included, is used to build
            // the page.
            Intent start = shadowOf(entry).getNextStartedActivity();
            PandoraEntryActivity page = Robolectric.buildActivity(PandoraEntryActivity.class, start).setup().get();
            String[] words = System.getProperty("app.calls").split("\n");
            for (int i = 0; i < words.length; ) {
                String call = words[i++];
                List<Object> args = new ArrayList<>();
                // Worked example: words AppModule.getChannel, NongheModule.gotoNativeWebPage, a, b
                // give two calls, the second with arguments [a, b]; the next word matching name
                // Module.method starts a new call.
                while (i < words.length && !words[i].matches("\\w+Module\\.\\w+")) {
                    // Only the words true and false become Booleans; every other argument stays a
                    // String.
                    args.add(words[i].matches("true|false") ? Boolean.valueOf(words[i]) : words[i]);
                    i++;
                }
                System.out.println("call " + call + " " + args);
                // Reset so a toast from an earlier call is not reported again.
                ShadowToast.reset();
                String[] name = call.split("\\.");
                page.callModule(name[0], name[1], data -> System.out.println(call + " -> " + data), args.toArray());
                // Worked number: 40 rounds of 100 ms looper time plus 100 ms sleep give delayed
                // posts and background threads about 4 s.
                for (int t = 0; t < 40; t++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // If the call started an activity with a component, that activity is built from
                // its intent and reported as front; otherwise the page is.
                Activity front = next == null || next.getComponent() == null ? page : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("in front: " + front.getClass().getName()
                        + (next == null ? "" : " " + next.getExtras())
                        + (ShadowToast.getLatestToast() == null ? "" : ", toast: " + ShadowToast.getTextOfLatestToast())
                        + (page.getSupportFragmentManager().getFragments().isEmpty() ? "" : ", dialog: " + page.getSupportFragmentManager().getFragments()));
            }
        }
    }
}
