package app.http.network;

import java.io.IOException;

import m.b0;
import m.d_2;
import m.e_2;

public final class ResponseCheckCallback implements e_2 {

    public final HttpClientHolder.ResponseCallback callback;

    public ResponseCheckCallback(HttpClientHolder.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(d_2 call, IOException e) {
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(d_2 call, b0 response) throws IOException {
        if(response == null || !response.c() || response.g == null) {
            callback.onFailure(call, new IOException("response 返回值为空"));
            return;
        }
        callback.onResponse(call, response);
    }
}
