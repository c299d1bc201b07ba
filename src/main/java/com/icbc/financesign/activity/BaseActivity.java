/*
 * Base class for the sign screens. It pushes each activity onto a shared stack on create, pops it
 * on destroy, and provides the image upload path. A subclass sets fileType, serialNo, loanId and
 * applyType, then calls uploadImg. uploadImg decodes the file, compresses the bitmap and runs
 * UploadAsyncTask behind a progress dialog. On a status "1" reply it passes a JSON result to the
 * WebView held by FinanceManager through uploadImageNotify. The signature and camera screens
 * finish themselves after any reply that reaches success.
 */
package com.icbc.financesign.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.icbc.financesign.FinanceManager;
import com.icbc.financesign.R;
import com.icbc.financesign.camera.CameraActivity;
import com.icbc.financesign.net.UploadAsyncTask;
import com.icbc.financesign.net.UploadImgListener;
import com.icbc.financesign.utils.FileUtils;
import com.icbc.financesign.utils.FinanceActivityManager;
import com.icbc.financesign.utils.ImageUtils;
import com.icbc.financesign.utils.LogUtil;
import com.icbc.financesign.widget.CustomDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate. The success handler uses it to tell which subclass is running.
     */
    public Context mContext;
    private CustomDialog dialog;
    /**
     * Kept so that onDestroy can cancel an upload that is still running.
     */
    private UploadAsyncTask uploadAsyncTask;

    //用于上传图片接口的参数
    public String fileType;//影像文件类型
    public String serialNo;//流水号
    public String loanId;//融资编号
    public String applyType;//申请类型
    /**
     * Set by the subclass before uploadImg. When it is false, photos of type 11 or 14 are deleted
     * once decoded.
     */
    public boolean fromAlbum;//图片是否选自相册，相册中的原图不删除

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //加入到堆栈
        FinanceActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling the task and dismissing the dialog here keeps either one from outliving the
        // activity.
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();

        //堆栈出堆
        FinanceActivityManager.getInstance().removeActivityFromStack(this);

    }

    /**
     * 构建上传图片接口的参数，任一参数为空时返回null
     */
    public Map<String, String> getUploadParams(String fileType, String serialNo
            , String loanId, String applyType) {

        // Checks run in order, and the first null or empty value returns null, which makes
        // uploadImg stop silently. For example, serialNo "" logs and returns null even when
        // fileType is set.
        if (TextUtils.isEmpty(fileType)) {
            LogUtil.d("上传文件类型为空！");
            return null;
        }

        if (TextUtils.isEmpty(serialNo)) {
            LogUtil.d("流水号为空！");
            return null;
        }
        if (TextUtils.isEmpty(loanId)) {
            LogUtil.d("融资编号为空！");
            return null;
        }

        if (TextUtils.isEmpty(applyType)) {
            LogUtil.d("applyType为空！");
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("fileType", fileType);
        params.put("serialNo", serialNo);
        params.put("loanId", loanId);
        params.put("applyType", applyType);

        return params;
    }

    /**
     * 上传图片
     */
    public void uploadImg(File file) {
        if (file == null) {
            return;
        }
        // Reads the fields as they are at call time, so the subclass must set them first.
        Map<String, String> params = getUploadParams(fileType, serialNo
                , loanId, applyType);

        if (params == null) {
            return;
        }

        // Decoding both confirms that the file is an image and produces the bitmap that is
        // actually sent. The file itself is not uploaded; only its name is passed.
        Bitmap bit = BitmapFactory.decodeFile(file.getPath());
        //无法解码为图片时提示上传失败
        if (bit == null) {
            Toast.makeText(getApplicationContext(), R.string.upload_img_err, Toast.LENGTH_LONG).show();
            return;
        }

        //文件类型为11或14时删除拍照生成的原文件
        if ((TextUtils.equals(fileType, "11") ||
                TextUtils.equals(fileType, "14")) && !fromAlbum) {
            FileUtils.deleteFile(file);
        }

        LogUtil.d("bitmap size = " + bit.getByteCount());
        //压缩后上传
        Bitmap compressBit = ImageUtils.compressImage(bit);

        uploadAsyncTask = new UploadAsyncTask(params
                , file.getName()
                , new UploadImgListener() {
            @Override
            public void onStart() {
                LogUtil.d("图片开始上传！");
                // The field is replaced each time an upload starts, so onDestroy and the other
                // callbacks dismiss the newest dialog.
                dialog = CustomDialog.createDialog(BaseActivity.this);
                dialog.show();
            }

            @Override
            public void onCancled() {
                LogUtil.d("图片上传取消！");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void fail(String errMsg) {
                LogUtil.d("图片上传失败！");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String response) {
                LogUtil.d("图片上传成功：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if status or msg is missing. The catch then skips both
                    // branches, but the dialog is still dismissed below. imageKey is optional and
                    // defaults to an empty string.
                    String status = jsonObject.getString("status");
                    String imageKey = "";
                    if (jsonObject.has("imageKey")) {
                        imageKey = jsonObject.getString("imageKey");
                    }
                    String msg = jsonObject.getString("msg");

                    if (TextUtils.equals(status, "1")) {
                        // When no WebView is registered, a successful upload is dropped with no
                        // message.
                        if (FinanceManager.getInstance().webView != null) {
                            JSONObject result = new JSONObject();
                            result.put("type", fileType);
                            result.put("imageKey", imageKey);
                            result.put("serialNo", serialNo);
                            result.put("loanId", loanId);
                            result.put("applyType", applyType);
                            String json = result.toString();
                            LogUtil.d("图片上传成功：json = " + json);
                            //以转义后的字符串字面量传给js
                            String uploadcallback = "javascript:uploadImageNotify(" + JSONObject.quote(json) + ")";
                            FinanceManager.getInstance().webView.loadUrl(uploadcallback);
                        }
                    } else {
                        // Any status other than "1" shows the server's msg, or the generic upload
                        // error when msg is empty.
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(getApplicationContext(), R.string.upload_img_err, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
                //如果是签名或者拍照，则结束该activity
                if (mContext instanceof SignatureActivity
                        || mContext instanceof CameraActivity) {
                    finish();
                }
            }

        });

        uploadAsyncTask.execute(compressBit);

    }
}
