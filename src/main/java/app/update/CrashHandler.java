package app.update;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import io.dcloud.PandoraEntry;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull final Throwable e) {
        LogUtils.e("Java崩溃捕获信息：", "e-->" + e.getMessage());
        // A thread without a Looper gets one, so the toast, the handler and the loop below work.
        if (Looper.myLooper() == null) Looper.prepare();
        Toast.makeText(Utils.getApp(), "程序异常崩溃，正在重新打开", Toast.LENGTH_SHORT).show();
        // Restarts the entry activity and kills the current process after a delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Utils.getApp(), PandoraEntry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
                // Killing the process ends the crashed state; only the new activity is left.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 4000);
        // Blocks this thread and processes its message queue, so the toast and the delayed restart
        // get run.
        Looper.loop();
    }
}
