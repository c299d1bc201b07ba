/*
 * Runnable that restarts the app. Its shared instance lets callers post it to a Handler, as the
 * settings save listener does after a delay.
 */
package app.ui.listener;

import com.blankj.utilcode.util.AppUtils;

/**
 * 应用重启的Runnable
 */
public final class RelaunchRunnable implements Runnable {

    public static final RelaunchRunnable instance = new RelaunchRunnable();

    // ---------------------------------------------------------
    // 重启应用
    // ---------------------------------------------------------
    @Override
    public void run() {
        AppUtils.relaunchApp(true);
    }
}
