/*
 * OkHttp callback that saves a download to a file path. On a successful response it reads the
 * whole body and writes it to the path. If the write succeeds, it sends a local broadcast carrying
 * the path and stops the owning service. Failures are only logged.
 */
package app.update;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.velveren.NHDownloadService;
import cn.com.velveren.ZNFApplication;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadCallback implements Callback {
    public final String filePath;
    public final NHDownloadService service;

    public DownloadCallback(NHDownloadService service, String filePath) {
        this.filePath = filePath;
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are only logged. No broadcast is sent and the service is not stopped.
        Log.d("DownlaodService", "onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d("DownlaodService", "onResponse: " + response);
        // Non-successful responses are closed with no broadcast.
        if (response.isSuccessful()) {
            long startTime = System.currentTimeMillis();
            // The entire body is loaded into memory before writing. The two elapsed-time logs
            // measure the read and the write separately.
            byte[] data = response.body().bytes();
            Log.d("DownlaodService", "onResponse: __time=" + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();
            boolean result = FileIOUtils.writeFileFromBytesByChannel(this.filePath, data, true);
            Log.d("DownlaodService", "onResponse: " + result + "__time=" + (System.currentTimeMillis() - startTime));
            // If the write returns false, nothing is broadcast and the service stays running.
            if (result) {
                // Receivers must register for this action string and read the file path from this
                // extra key.
                Intent intent = new Intent("com.znf.update.result");
                intent.putExtra("update_progress_file_path", this.filePath);
                LocalBroadcastManager.getInstance(ZNFApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
                this.service.stopSelf();
            }
        } else {
            response.close();
        }
    }
}
