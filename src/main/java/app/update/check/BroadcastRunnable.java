/*
 * Sends the download-over local broadcast using the callback's context. UpdateCallback posts it
 * with a three-second delay when tips are off.
 */
package app.update.check;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastRunnable implements Runnable {

    private final UpdateCallback callback;

    public BroadcastRunnable(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // 延迟发出下载完成广播
        LocalBroadcastManager.getInstance(callback.context).sendBroadcast(new Intent("com.broadcast.action.download.over"));
    }
}
