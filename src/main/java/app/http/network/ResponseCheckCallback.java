/*
 * Wraps a ResponseCallback for OkHttp's enqueue, forwarding network failures unchanged and turning
 * null, non-2xx or bodiless responses into failures.
 */
package app.http.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseCheckCallback implements Callback {

    public final HttpClientHolder.ResponseCallback callback;

    public ResponseCheckCallback(HttpClientHolder.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A rejected response is closed here so its connection is released; a passed response is
        // handed on open, and the receiver must close it.
        if(response == null || !response.isSuccessful() || response.body() == null) {
            if (response != null) response.close();
            callback.onFailure(call, new IOException("response 返回值为空"));
            return;
        }
        callback.onResponse(call, response);
    }
}
