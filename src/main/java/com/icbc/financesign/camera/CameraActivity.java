package com.icbc.financesign.camera;

import com.icbc.financesign.activity.BaseActivity;

/**
 * 拍照页面：上传成功后与签名页面一样结束（见 BaseActivity.uploadImg）
 */
public class CameraActivity extends BaseActivity {
}
