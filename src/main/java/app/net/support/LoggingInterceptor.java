/*
 * Logs each request's URL, connection and headers before it is sent, then the response URL, at
 * most the first 1 MiB of the body, the elapsed time and the headers, without consuming the body
 * later readers need.
 */
package app.net.support;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        // 发出之前的时间戳
        long t1 = System.nanoTime();
        Log.i( "dt", String.format("发送请求 %s on %s%n%s", request.url(), chain.connection(), request.headers() ));

        // 执行方法
        Response response = chain.proceed(request);

        // 执行之后的时间戳
        long t2 = System.nanoTime();

        // 读取服务器返回的resp body
        // okhttpClient获取返回资源后，其内容只能读取一次，用完则关闭。
        // 所以如果在拦截器中读取信息后会返回null,后面的获取不到数据了
        // 解决该问题的一种办法是用peekBody手动读取

        BufferedSource source = response.body().source();
        // Asks for up to 1 MiB (1024 * 1024 = 1,048,576 bytes) to be buffered. A shorter body is
        // buffered in full.
        source.request( 1024 * 1024 );
        Buffer buffer = source.buffer().clone();// 用clone()读取，不影响缓冲区！

        // The buffer can already hold more than was requested, so the copy is cut to exactly 1
        // MiB. For example, 1,100,000 buffered bytes keep their first 1,048,576.
        if( buffer.size() > 1024 * 1024 ) {
            Buffer truncated = new Buffer();
            truncated.write( buffer, 1024 * 1024 );
            buffer.clear();
            buffer = truncated;
        }

        MediaType contentType = response.body().contentType();
        ResponseBody logBody = ResponseBody.create( contentType, buffer.size(), buffer );

        // Elapsed time is (t2 - t1) / 1e6, so 12,345,678 ns prints as 12.3ms.
        Log.i( "dt",
                String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request().url(), logBody.string(),(t2 - t1) / 1e6d, response.headers()) );
        return response;
    }
}
