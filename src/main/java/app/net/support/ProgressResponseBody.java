package app.net.support;

import m.d0;
import m.u;

import n.r;

/**
 * 自定义ProgressResponseBody
 */
public class ProgressResponseBody extends d0 {

    /**
     * 下载回调接口
     */
    public final DownloadListener listener;

    public final String url;

    /**
     * 被包装的原始响应体
     */
    public final d0 delegateBody;

    /**
     * 目标buffer(被包装后的)
     */
    private n.g_2 bufferedSource;

    public ProgressResponseBody(String url, d0 responseBody, DownloadListener callback) {
        delegateBody = responseBody;
        this.listener = callback;
        this.url = url;
    }

    @Override
    public long i() {
        // 返回body的字节数
        return delegateBody.i();
    }

    @Override
    public u k() {
        // 返回body的类型
        return delegateBody.k();
    }

    /**
     * 自定义source对象
     *
     * @return 自定义source
     */
    @Override
    public n.g_2 E() {

        // The wrapping source is built once and reused, so every read goes through one
        // ProgressSource and bytesRead keeps counting across calls.
        if (this.bufferedSource == null) {

            n.g_2 source = delegateBody.E();

            ProgressSource progressSource = new ProgressSource(
                    this,
                    source
            );

            bufferedSource = new r( progressSource );

        }
        return bufferedSource;
    }
}
