/*
 * Full-screen handwriting screen whose signature must match an expected name before it is
 * uploaded. startActivity passes the upload fields and perName as extras, and onCreate copies them
 * into BaseActivity's fields. The confirm button compares getSignatureResult with perName. On a
 * mismatch, a hint dialog clears the pad when confirmed. On a match, the signature is saved as a
 * JPG and passed to uploadImg, whose success handler finishes this screen.
 */
package com.icbc.financesign.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ebdp.androidsignature.utils.Recognizer;
import com.ebdp.androidsignature.utils.SignatureUtil;
import com.ebdp.androidsignature.views.SignatureView;
import com.icbc.financesign.R;
import com.icbc.financesign.widget.SignatureHintDialog;

import java.io.File;

/**
 * 签名手写页面
 */
public class SignatureActivity extends BaseActivity{

    /**
     * Expected name taken from the perName extra. The signature result must equal it exactly.
     */
    private String userName;
    private SignatureView signatureView;
    public static void startActivity(Activity activity, String type, String serialNo
            , String loanId, String applyType, String perName) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("fileType", type);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("loanId", loanId);
        intent.putExtra("applyType", applyType);
        intent.putExtra("perName", perName);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signature);

        // These must be set before any uploadImg call, because BaseActivity reads the fields
        // directly.
        fileType = getIntent().getStringExtra("fileType");
        serialNo = getIntent().getStringExtra("serialNo");
        loanId = getIntent().getStringExtra("loanId");
        applyType = getIntent().getStringExtra("applyType");
        userName = getIntent().getStringExtra("perName");

        signatureView = findViewById(R.id.signature_pad);
        signatureView.setRecognizer(new Recognizer(this));
        signatureView.openNewSignature(true);

        ImageView ivClose = findViewById(R.id.iv_close);
        Button btnClean = findViewById(R.id.btn_clean);
        Button btnSure = findViewById(R.id.btn_sure);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空签名
                if (signatureView != null) {
                    signatureView.clearSignature();
                }
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty pad makes the button do nothing.
                if (signatureView == null || signatureView.mIsEmpty) {
                    return;
                }
                //验证签名是否一致
                final String name = signatureView.getSignatureResult();
                // TextUtils.equals is an exact, case-sensitive comparison. For example, a trailing
                // space in the result counts as a mismatch and shows the hint dialog.
                if (!TextUtils.equals(userName, name)) {
                    final SignatureHintDialog dialog = SignatureHintDialog.createDialog(SignatureActivity.this);
                    dialog.setOnDialogCancelListener(new SignatureHintDialog.OnDialogPermissionListener() {
                        @Override
                        public void dialogSure() {
                            //清空数据，重新签名
                            if (signatureView != null) {
                                signatureView.clearSignature();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    Bitmap mBitmap = signatureView.getSignatureBitmap();
                    // The path is taken before the bitmap is recycled. Only the saved file is used
                    // after this point.
                    String path = new SignatureUtil(SignatureActivity.this).getSignatureJpgPath(mBitmap);

                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }

                    // When no file was written, nothing is uploaded and the screen stays open.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File file = new File(path);
                    // fromAlbum stays false here, so a file of type 11 or 14 is deleted once
                    // uploadImg has decoded it.
                    uploadImg(file);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
