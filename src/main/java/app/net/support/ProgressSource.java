package app.net.support;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.velveren.ZNFApplication;

import java.io.IOException;
import java.util.Objects;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import app.update.DownloadServiceHelper;

public class ProgressSource extends ForwardingSource {

    public ProgressSource(ProgressResponseBody wrappedBody, Source source) {
        super(source);
        this.wrappedBody = wrappedBody;
    }
    // 已读取的字节数
    private long bytesRead = 0;
    // 被包装的ProgressResponseBody对象
    private final ProgressResponseBody wrappedBody;

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {

        // 已读取字节数 = 已读取字节数 + 本次读取的字节数
        long count = delegate().read(sink, byteCount);
        // The end of the stream is signalled by -1, which is added as 0 so the total is not
        // reduced.
        bytesRead += (count != -1L) ? count : 0L;

        // 将当前的下载进度通过本地广播发出
        DownloadListener listener = wrappedBody.listener;
        long contentLength = wrappedBody.delegateBody.contentLength();
        boolean done = count == -1L;
        // Without a stated length (-1), the total is known at the end, which is then broadcast.
        if (contentLength == -1L && done) contentLength = bytesRead;
        // A read fails here if the listener is null or is not a DownloadServiceHelper.
        Objects.requireNonNull((DownloadServiceHelper) listener);
        // Nothing is broadcast before the first bytes, when the length is 0 or unknown before the
        // end, or when more bytes arrive than the stated length.
        if (bytesRead != 0L && contentLength != 0L && bytesRead <= contentLength) {
            Intent intent = new Intent("com.znf.update.progress");
            // Progress is a fraction from 0 to 1; for example, 512 of 2048 bytes sends 0.25.
            intent.putExtra("update_progress_num", (double) bytesRead / (double) contentLength);
            intent.putExtra("update_progress_done", done);
            LocalBroadcastManager.getInstance(ZNFApplication.getInstance().getApplicationContext())
                    .sendBroadcast(intent);
        }
        return count;
    }
}
