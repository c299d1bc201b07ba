/*
 * Holds one shared OkHttpClient, built once in a static initializer with a logging interceptor and
 * IPv4-first DNS, and uses it to fetch the latest version number asynchronously. Results reach a
 * ResponseCallback only after ResponseCheckCallback has turned empty or unsuccessful responses
 * into failures.
 */
package app.http.network;

import com.blankj.utilcode.util.SPUtils;

import app.net.support.LoggingInterceptor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHolder {

    public static OkHttpClient client;

     static {
        SPUtils.getInstance().getBoolean("setting_http_proxy");
        client = new OkHttpClient.Builder().build();
        // rebuild the client with the logging interceptor and the IPv4-first DNS
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addInterceptor(new LoggingInterceptor());
        builder.proxy(null);
        builder.dns(new CustomDns());
        client = builder.build();
    }

    /**
     * params is appended right after the path with no separator or encoding, so the caller must
     * pass a ready query string such as "?a=1".
     */
    public static void requestVersion(String params, ResponseCallback responseCallback) {
        Request request = new Request.Builder()
                .url("https://update.example/service/industrial/public/versionNumber" + params)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new ResponseCheckCallback(responseCallback));
    }

    /**
     * Methods run on OkHttp's dispatcher thread, not the main thread.
     */
    public interface ResponseCallback {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response) throws IOException;
    }
}
