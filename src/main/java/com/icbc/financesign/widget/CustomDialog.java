/*
 * Provides a non-cancelable loading dialog. createDialog builds it with the finance_customDialog
 * theme and the dialog_loading layout, keeps the newest instance in a static field, and returns it
 * so setMessage can fill in its text. dismiss logs dismissal errors instead of throwing them and
 * clears that static reference. The constructor removes the window's decor background, so the
 * layout supplies the visible look.
 */
package com.icbc.financesign.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.icbc.financesign.R;
import com.icbc.financesign.utils.LogUtil;

public class CustomDialog extends Dialog {

    private Context context = null;
    /**
     * Holds the dialog built by the latest createDialog call, and a dismiss on any instance sets
     * it back to null.
     */
    private static CustomDialog customProgressDialog = null;

    public CustomDialog(Context context) {
        // Theme 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        Window window = getWindow();
        if (window != null) {
            // With the decor background removed, only the content layout is drawn; this step is
            // skipped when there is no window.
            window.getDecorView().setBackground(null);
        }
    }

    public static CustomDialog createDialog(Context context) {

        customProgressDialog = new CustomDialog(context, R.style.finance_customDialog);
        customProgressDialog.setContentView(R.layout.dialog_loading);
        // Neither the back key nor an outside touch closes the loading dialog, so the caller must
        // call dismiss.
        customProgressDialog.setCancelable(false);
        customProgressDialog.setCanceledOnTouchOutside(false);

        return customProgressDialog;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the platform dismiss are logged instead of propagated, and the
            // static reference is still cleared below.
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        if (customProgressDialog != null) {
            customProgressDialog = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

    }

    /**
     * setMessage 提示内容
     */
    public CustomDialog setMessage(String strMessage) {
        // The view exists only once a layout holding that id has been set, as createDialog does;
        // otherwise the text is skipped and the method still returns this for chaining.
        TextView tvMsg = findViewById(R.id.search_loading_more_text);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }

}
