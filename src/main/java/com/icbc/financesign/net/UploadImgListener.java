/*
 * Upload callbacks that UploadAsyncTask calls on the main thread: start first, then one outcome.
 */
package com.icbc.financesign.net;

/**
 * 图片上传回调
 */
public interface UploadImgListener {

    void onStart();

    void success(String response);

    void fail(String errMsg);

    void onCancled();
}
