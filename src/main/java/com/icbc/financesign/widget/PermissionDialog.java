/*
 * Shows a full-width, non-cancelable notice built from finance_dialog_permiss. Its single OK
 * button closes the dialog and then calls the registered listener. Dismissal errors are logged
 * instead of thrown.
 */
package com.icbc.financesign.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.icbc.financesign.R;
import com.icbc.financesign.utils.LogUtil;

public class PermissionDialog extends Dialog {

    /**
     * Read when OK is clicked, so it may be set before or after show; when it is null, OK only
     * closes the dialog.
     */
    private OnDialogPermissionListener permissionListener;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.finance_tip_dialog);
    }

    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static PermissionDialog createDialog(Context context){
        return new PermissionDialog(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_dialog_permiss);
        // Stretches the window to the screen width and sizes its height to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The callback runs only after dismiss has been requested, so the listener never acts on a
        // dialog that is still meant to stay open.
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (permissionListener != null) {
                permissionListener.dialogSure();
            }
        });
    }


    /**
     * Despite its name, this registers the OK-button listener, and it returns this so it can be
     * chained after createDialog.
     */
    public PermissionDialog setOnDialogCancelListener(OnDialogPermissionListener listener){
        this.permissionListener = listener;
        return this;
    }
    public interface OnDialogPermissionListener{
        void dialogSure();
    }


}
