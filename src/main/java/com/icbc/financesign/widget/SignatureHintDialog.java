/*
 * Shows the electronic-signature notice from finance_dialog_signature as a full-width,
 * non-cancelable dialog. Its OK button closes the dialog and then calls the registered listener.
 * It behaves like PermissionDialog except for the layout, and it declares its own listener type.
 */
package com.icbc.financesign.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.icbc.financesign.R;
import com.icbc.financesign.utils.LogUtil;

/**
 * 电子签名公示层
 */
public class SignatureHintDialog  extends Dialog {

    /**
     * Optional; when it is null, OK only dismisses the dialog.
     */
    private OnDialogPermissionListener permissionListener;

    public SignatureHintDialog(@NonNull Context context) {
        super(context, R.style.finance_tip_dialog);
    }

    public SignatureHintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            // Dismissal exceptions are logged, not propagated.
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static SignatureHintDialog createDialog(Context context){
        return new SignatureHintDialog(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_dialog_signature);
        // Uses the full screen width, with the height wrapped to the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The callback runs only after dismiss has been requested.
            dismiss();
            if (permissionListener != null) {
                permissionListener.dialogSure();
            }
        });
    }


    /**
     * Despite the cancel wording, this sets the OK listener, and it returns this for chaining.
     */
    public SignatureHintDialog setOnDialogCancelListener(OnDialogPermissionListener listener){
        this.permissionListener = listener;
        return this;
    }
    public interface OnDialogPermissionListener{
        void dialogSure();
    }

}
