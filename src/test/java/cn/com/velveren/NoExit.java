/*
 * Runs a block under a SecurityManager that permits everything except exit. The manager turns
 * System.exit(status) into a SecurityException with message "exit <status>". The run passes only
 * if the block's innermost cause is that exception with status 0, and the manager is removed
 * afterwards in every case.
 */
package cn.com.velveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.Permission;

import org.junit.function.ThrowingRunnable;

/** Runs code that must end in System.exit(0) (AppUtils.relaunchApp(true)) without ending the JVM. */
public final class NoExit {

    public static void run(ThrowingRunnable code) {
        // The empty checkPermission allows all other actions, including removing this manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
        } catch (Throwable e) {
            while (e.getCause() != null) e = e.getCause();
            assertEquals("exit 0", e.getMessage());
            return;
        } finally {
            System.setSecurityManager(null);
        }
        // Reached only when the block returned without exiting.
        fail("no exit");
    }
}
