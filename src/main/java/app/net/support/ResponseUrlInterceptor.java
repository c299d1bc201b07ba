/*
 * Replaces each response body passing through with a ProgressResponseBody tied to the request URL
 * and the given listener, so download progress is reported while the body is read. Code, headers
 * and other fields are carried over by newBuilder.
 */
package app.net.support;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 给下载请求添加响应监听 并返回ProgressResponseBody
 * 将原本的ResponseBody封装成ProgressResponseBody 监听下载进度
 */
public class ResponseUrlInterceptor implements Interceptor {

    /**
     * 下载回调接口
     */
    private DownloadListener callback;

    public ResponseUrlInterceptor(DownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // 执行原始请求, 获取原始响应
        Response originalResponse = chain.proceed(chain.request());

        // 新建响应
        Objects.requireNonNull(originalResponse);
        Response.Builder responseBuilder = originalResponse.newBuilder();

        // 把ResponseBody转变为ProgressResponseBody下载类型
        HttpUrl httpUrl = chain.request().url();
        Objects.requireNonNull(httpUrl);
        URL url;
        try {
            // The HttpUrl is turned into a java.net.URL and back to a string. A URL the JDK
            // rejects surfaces as an unchecked RuntimeException, not the IOException this method
            // declares.
            url = new URL(httpUrl.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        responseBuilder.body(new ProgressResponseBody(url.toString(), originalResponse.body(), callback));

        return responseBuilder.build();
    }
}
