/*
 * Shows available-update details from the UpdateState singleton and drives the
 * download-and-install flow. Tapping the status text starts NHDownloadService, which reports
 * progress and the saved file path back through local broadcasts; the receiver moves the bar and
 * text, and once the download completes the status text turns into the install prompt that
 * triggers installation. The receiver is registered in initCustomView and unregistered, along with
 * stopping the service, in onDestroy. The exit button dismisses the dialog, or for a forced update
 * ends the app.
 */
package app.update.dialog;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.update.state.UpdateState;

import cn.com.velveren.NHDownloadService;
import cn.com.velveren.R;
import cn.com.velveren.bean.QueryVersionResponseBean;

import com.blankj.utilcode.util.AppUtils;

import java.util.Iterator;

public class UpdateDialogFragment extends BaseTipsDialogFragment {

    public TextView versionView;
    public TextView explainView;
    public TextView statusView;
    public TextView exitButton;
    public ProgressBar progressBar;

    /**
     * Set from the version info; it decides the exit button's label and action and whether
     * installing dismisses the dialog.
     */
    public boolean forcedUpdate = false;

    public UpdateReceiver receiver;
    @Override
    public void initCustomView(View view) {

        versionView = view.findViewById(R.id.dialog_tv_version);
        explainView = view.findViewById(R.id.dialog_tv_content);
        progressBar = view.findViewById(R.id.dialog_pb_download);
        statusView = view.findViewById(R.id.dialog_tv_update_status_descripe);
        exitButton = view.findViewById(R.id.dialog_tv_exit);

        // The bar starts full, before any progress broadcast arrives.
        progressBar.setProgress(100);

        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.znf.update.progress");
        filter.addAction("com.znf.update.result");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        forcedUpdate = false;


        // With no version info, the version and explain views keep their layout text and the
        // update is treated as optional.
        QueryVersionResponseBean versionInfo = UpdateState.InstanceHolder.instance.versionInfo;
        if (versionInfo != null) {
            if (versionInfo.isForcedUpdate()) {
                forcedUpdate = true;
            }

            String versionNumber = versionInfo.getVersionNumber();
            versionView.setText(TextUtils.isEmpty(versionNumber) ? "" : "V " + versionNumber);

            String versionExplain = versionInfo.getVersionExplain();
            explainView.setText(TextUtils.isEmpty(versionExplain) ? "" : versionExplain);
        }

        exitButton.setText(forcedUpdate ? R.string.dialog_exit_apk : R.string.dialog_later_or_next_time);

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status text doubles as the state: its displayed string decides whether a tap
                // downloads, installs or does nothing, as it does while a download percentage is
                // shown.
                if (TextUtils.equals(statusView.getText(), getString(R.string.dialog_update_immediately))) {
                    startUpdate();
                } else if (TextUtils.equals(statusView.getText(), getString(R.string.dialog_install_now))) {
                    installAPK();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forcedUpdate) {
                    // Calls killProcess on every process ActivityManager reports other than this
                    // one, then on its own process, with System.exit as the last step.
                    ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                        if (processInfo.pid != android.os.Process.myPid()) {
                            android.os.Process.killProcess(processInfo.pid);
                        }
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());

                    System.exit(0);

                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Empty until a result broadcast arrives; installAPK uses whatever value is stored here.
     */
    public String apkPath = "";

    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (TextUtils.equals(action, "com.znf.update.progress")) {

                    // Progress is a fraction from 0 to 1; 0.456 becomes 45 because the cast
                    // truncates.
                    double progress = intent.getDoubleExtra("update_progress_num", 0);
                    boolean done = intent.getBooleanExtra("update_progress_done", false);
                    int showProgress = (int) (progress * 100);
                    statusView.setText("正在下载（" + showProgress + "%）");
                    progressBar.setProgress(showProgress);

                    if (done) {
                        // Only an exact 1.0 together with the done flag switches to the install
                        // prompt; otherwise the text stays on the last percentage.
                        if (progress == 1.0) {
                            statusView.setText(R.string.dialog_install_now);
                        }
                    }
                } else if (TextUtils.equals(action, "com.znf.update.result")) {

                    // The path is only stored; the displayed state changes only on progress
                    // broadcasts.
                    apkPath = intent.getStringExtra("update_progress_file_path");


                }
            }
        }
    }


    /**
     * Requires UpdateState's versionInfo to be set, since its URL and version number are read
     * without a null check.
     */
    private void startUpdate() {
        Intent intent = new Intent(getActivity(), NHDownloadService.class);
        UpdateState updateState = UpdateState.InstanceHolder.instance;
        intent.putExtra("download_path", updateState.versionInfo.getUrl());
        intent.putExtra("download_version_number", updateState.versionInfo.getVersionNumber());
        getActivity().startService(intent);
    }

    private void installAPK() {
        AppUtils.installApp(apkPath);
        // A forced-update dialog stays open after the installer is launched, so the user cannot
        // get past it.
        if(!forcedUpdate) dismiss();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because getContext and getActivity return null once the fragment is detached.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            getActivity().stopService(new Intent(getActivity(), NHDownloadService.class));
        }
    }

    @Override
    public int getLayoutId() {
        // Returning a real layout id makes the base class call initCustomView instead of wiring
        // its built-in buttons.
        return R.layout.dialog_update_custom;
    }
}
