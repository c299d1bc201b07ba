/*
 * Uploads a bitmap to the service's uploadImg endpoint with AsyncTask. onPreExecute tells the
 * listener it has started. doInBackground encodes the first bitmap as JPEG and posts a multipart
 * form with every parameter plus a "file" part. It returns the body text on success, or null after
 * recording errMsg. onPostExecute then calls success or fail on the main thread, and a cancelled
 * task reports onCancled instead.
 */
package com.icbc.financesign.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.icbc.financesign.constants.UrlConstans;
import com.icbc.financesign.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片：JPEG 与参数以 multipart 发给影像上传服务
 */
public class UploadAsyncTask extends AsyncTask<Bitmap, Void, String> {

    private static final String URL_UPLOAD = UrlConstans.URL_SERVICE + "uploadImg";
    /**
     * One static client is shared by every upload, so OkHttp's connection pool and threads are
     * reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Map<String, String> params;
    private final String fileName;
    private final UploadImgListener listener;
    /**
     * Written in the background only on failure, and read by onPostExecute when the result is
     * null.
     */
    private String errMsg;

    public UploadAsyncTask(Map<String, String> params, String fileName, UploadImgListener listener) {
        this.params = params;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Only bitmaps[0] is used, at quality 100; no size reduction happens here.
        bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Parts follow the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        body.addFormDataPart("file", fileName,
                RequestBody.create(MediaType.get("image/jpeg"), jpeg.toByteArray()));
        Request request = new Request.Builder().url(URL_UPLOAD).post(body.build()).build();
        // try-with-resources closes the response on every path and releases the connection.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // Any 2xx body, even an empty string, is non-null and so counts as success.
                return response.body().string();
            }
            // For example, a 500 reply gives errMsg "HTTP 500".
            errMsg = "HTTP " + response.code();
        } catch (IOException e) {
            // getMessage can be null, and then fail receives null.
            errMsg = e.getMessage();
        }
        LogUtil.e("上传失败：" + errMsg);
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        if (response == null) {
            listener.fail(errMsg);
        } else {
            listener.success(response);
        }
    }

    /**
     * AsyncTask skips onPostExecute after cancellation, so the listener hears onCancled instead of
     * success or fail.
     */
    @Override
    protected void onCancelled() {
        listener.onCancled();
    }
}
