/*
 * Dialog that inflates the hint layout, finds its text view and cancel button, and shows the given
 * message.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import cn.com.velveren.R;

public class HintDialog extends Dialog {
    public Button cancelButton;
    public TextView messageView;

    public HintDialog(Context context, int theme, String message) {
        super(context, theme);
        setContentView(R.layout.dialog_hint);
        messageView = findViewById(R.id.tv_text);
        cancelButton = findViewById(R.id.btn_cancel);
        // tv_text must exist in dialog_hint. Otherwise findViewById returns null and this line
        // throws.
        messageView.setText(message);
    }
}
