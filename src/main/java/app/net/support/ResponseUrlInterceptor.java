package app.net.support;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import m.b0;
import m.s;
import m.t;

/**
 * 给下载请求添加响应监听 并返回ProgressResponseBody
 * 将原本的ResponseBody封装成ProgressResponseBody 监听下载进度
 */
public class ResponseUrlInterceptor implements t {

    /**
     * 下载回调接口
     */
    private DownloadListener callback;

    public ResponseUrlInterceptor(DownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public b0 a(t.a chain) throws IOException {

        // 转换类型
        m.g0.g.f_2 realChain = (m.g0.g.f_2) chain;
        b0 originalResponse;

        // 执行原始请求, 获取原始响应
        originalResponse = realChain.a(realChain.f_3);

        // 新建响应
        Objects.requireNonNull(originalResponse);
        b0.a responseBuilder = new b0.a(originalResponse);

        // 把ResponseBody转变为ProgressResponseBody下载类型
        s httpUrl = realChain.f_3.a_4;
        Objects.requireNonNull(httpUrl);
        URL url;
        try {
            // A malformed URL is rethrown as an unchecked RuntimeException, because this method
            // declares only IOException.
            url = new URL(httpUrl.h);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        String httpUrlStr = url.toString();

        // The body is swapped for ProgressResponseBody, carrying the URL string and callback, so
        // reading it broadcasts download progress.
        responseBuilder.g = new ProgressResponseBody(httpUrlStr, originalResponse.g, callback);

        return responseBuilder.b();
    }
}
