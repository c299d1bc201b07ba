/*
 * Holds the receiver that, when a download-over broadcast arrives, shows the update dialog on the
 * page it was created for, but only when the global new-version flag is set.
 */
package app.net.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.dcloud.PandoraEntryActivity;

import app.update.dialog.UpdateDialogFragment;

public class UpdateBroadcasts {

    public static final int counter = 0;

    // ---------------------------------------------------
    // 下载更新弹窗接收器
    // ---------------------------------------------------
    public static class DialogReceiver extends BroadcastReceiver {

        private Context context;

        public DialogReceiver(Context activity) {
            this.context = activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag is read at delivery time, so a broadcast that arrives while it is false
            // shows nothing.
            if (!UpdateFlags.newApkAvailable) return;
            // Only an entry activity can host the dialog through its fragment manager. Any other
            // context is ignored.
            if (this.context instanceof PandoraEntryActivity) {

                PandoraEntryActivity activity = (PandoraEntryActivity) this.context;
                new UpdateDialogFragment().show( activity.getSupportFragmentManager(), UpdateDialogFragment.class.getSimpleName() );
            }
        }

    }

}
