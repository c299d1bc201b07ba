/*
 * Click listener that closes the dialog it was built with by calling dismiss.
 */
package app.update.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final BaseTipsDialogFragment dialog;

    public CancelClickListener(BaseTipsDialogFragment dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
