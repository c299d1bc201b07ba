/*
 * Registers a local-broadcast receiver for each entry activity when it is created and unregisters
 * it when that activity is destroyed, so the update dialog can appear on that page when the
 * download-over broadcast arrives. Other lifecycle events are only logged. The receivers map links
 * each entry activity to its own receiver: it is filled in onActivityCreated and emptied in
 * onActivityDestroyed, and a receiver is released only if both callbacks arrive for the same
 * activity object.
 */
package app.net.support;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用生命周期监听器
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    // 各启动页的接收器，页面销毁时注销
    private final Map<Activity, UpdateBroadcasts.DialogReceiver> receivers = new HashMap<>();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        // 只在启动页初始时注册接收器
        if( TextUtils.equals( activity.getLocalClassName(), "io.dcloud.PandoraEntryActivity" ) ) {

            // 本地广播注册
            UpdateBroadcasts.DialogReceiver receiver = new UpdateBroadcasts.DialogReceiver(activity);
            // Keying by the activity lets onActivityDestroyed find and unregister this exact
            // instance. A second create for the same activity object replaces the entry.
            receivers.put(activity, receiver);
            // The action string must equal the one sent by UpdateCallback and BroadcastRunnable,
            // or this receiver never fires.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("com.broadcast.action.download.over"));
        }
    }
    /**
     * The remaining callbacks log under the tag AppUtils, and onActivityDestroyed also unregisters
     * an entry page's receiver. Saving instance state does nothing.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d( "AppUtils", "onActivityStarted: " + activity );
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d( "AppUtils", "onActivityResumed: " );
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d( "AppUtils", "onActivityPaused: " );
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d( "AppUtils", "onActivityStopped: " );
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d( "AppUtils", "onActivityDestroyed: " );
        // The receiver keeps the entry activity, so it goes with it.
        UpdateBroadcasts.DialogReceiver receiver = receivers.remove(activity);
        // Activities other than the entry page have no entry, so remove returns null and nothing
        // is unregistered.
        if (receiver != null) LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
