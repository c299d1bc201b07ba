/*
 * Wraps a response body so that reading it goes through a ProgressSource, which reports progress
 * from the byte count. Length and media type are passed straight through from the wrapped body.
 */
package app.net.support;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * 自定义ProgressResponseBody
 */
public class ProgressResponseBody extends ResponseBody {

    /**
     * 下载回调接口
     */
    public final DownloadListener listener;

    /**
     * Request URL string, stored as given by the constructor's caller.
     */
    public final String url;

    /**
     * 被包装的原始响应体
     */
    public final ResponseBody delegateBody;

    /**
     * 目标buffer(被包装后的)
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody, DownloadListener callback) {
        delegateBody = responseBody;
        this.listener = callback;
        this.url = url;
    }

    @Override
    public long contentLength() {
        // 返回body的字节数
        return delegateBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        // 返回body的类型
        return delegateBody.contentType();
    }

    /**
     * 自定义source对象
     *
     * @return 自定义source
     */
    @Override
    public BufferedSource source() {

        // The wrapping source is built once and then reused, so every caller reads the same stream
        // and a second call does not restart the progress count.
        if (this.bufferedSource == null) {

            BufferedSource source = delegateBody.source();

            ProgressSource progressSource = new ProgressSource(
                    this,
                    source
            );

            bufferedSource = Okio.buffer( progressSource );

        }
        return bufferedSource;
    }
}
