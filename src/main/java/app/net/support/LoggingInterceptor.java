package app.net.support;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import m.b0;
import m.c0;
import m.d0;
import m.t;
import m.u;
import m.z;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements t {

    /**
     * Logs the request before proceeding, then logs the response body and elapsed time. The
     * original response is returned, not the logging copy.
     */
    @NonNull
    @Override
    public b0 a(t.a chain) throws IOException {

        m.g0.g.f_2 realChain = (m.g0.g.f_2) chain;
        z request = realChain.f_3;

        // 发出之前的时间戳
        long t1 = System.nanoTime();
        Log.i( "dt", String.format("发送请求 %s on %s%n%s", request.a_4, realChain.d, request.c ));

        // 执行方法
        b0 response = realChain.b(request, realChain.b, realChain.c, realChain.d);

        // 执行之后的时间戳
        long t2 = System.nanoTime();

        // 读取服务器返回的resp body
        // okhttpClient获取返回资源后，其内容只能读取一次，用完则关闭。
        // 所以如果在拦截器中读取信息后会返回null,后面的获取不到数据了
        // 解决该问题的一种办法是用peekBody手动读取

        n.g_2 source = response.g.E();
        source.g( 1024 * 1024 );
        n.e_2 buffer = source.m().clone();// 用clone()读取，不影响缓冲区！

        if( buffer.b > 1024 * 1024 ) {
            n.e_2 tmpSource = new n.e_2();
            tmpSource.write( buffer, 1024 * 1024 );
            buffer.b();
            buffer = tmpSource;
        }

        u contentType = response.g.k();
        d0 tmp = new c0( contentType, buffer.b, buffer );

        // Dividing by 1e6 turns nanoseconds into milliseconds; for example, 2,500,000 ns is logged
        // as 2.5ms.
        Log.i( "dt",
                String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.a_4.a_4, tmp.G(),(t2 - t1) / 1e6d, response.f_3) );
        return response;
    }
}
