package app.http.network;

import com.blankj.utilcode.util.SPUtils;

import app.net.support.LoggingInterceptor;

import java.io.IOException;

import m.b0;
import m.d_2;
import m.w;
import m.z;

public class HttpClientHolder {

    public static w client;

     static {
        SPUtils.getInstance().getBoolean("setting_http_proxy");
        client = new w(new w.b_2());
        // rebuild the client with the logging interceptor and the IPv4-first DNS
        w.b_2 builder = new w.b_2(client);
        builder.e.add(new LoggingInterceptor());
        builder.b = null;
        builder.s = new CustomDns();
        client = new w(builder);
    }

    public static void requestVersion(String params, ResponseCallback responseCallback) {
        z request = new z.a()
                .e("https://update.example/service/industrial/public/versionNumber" + params)
                .b();

        d_2 call = client.a(request);
        call.enqueue(new ResponseCheckCallback(responseCallback));
    }

    public interface ResponseCallback {
        void onFailure(d_2 call, IOException e);

        void onResponse(d_2 call, b0 response) throws IOException;
    }
}
