/*
 * Click listener for the confirm button; on click it only dismisses its dialog.
 */
package app.update.dialog;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    public final BaseTipsDialogFragment dialog;

    public ConfirmClickListener(BaseTipsDialogFragment dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
