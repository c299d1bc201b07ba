/*
 * Base dialog fragment with a transparent, untitled window that is not cancelable by default.
 * Subclasses either keep the built-in tips layout, whose title, content and two buttons are wired
 * here, or return their own layout id from getLayoutId and set it up in initCustomView.
 * onLayoutReady runs right after a custom layout is inflated, before onViewCreated. In onStart the
 * cancelable flag decides touch-outside, cancel and back-key behaviour.
 */
package app.update.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import cn.com.velveren.R;

public class BaseTipsDialogFragment extends AppCompatDialogFragment {

    public TextView titleView;
    public TextView rightButton;
    public TextView leftButton;
    public TextView contentView;

    /**
     * Read through isCancelable in onStart; subclasses change behaviour by setting this field or
     * overriding isCancelable.
     */
    public boolean cancelable = false;

    public BaseTipsDialogFragment() {
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The window can be changed here because the dialog already exists when onCreateView runs;
        // with a transparent background only the inflated layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getLayoutId() != -1) {
            View view = inflater.inflate(getLayoutId(), container, false);
            onLayoutReady();
            return view;
        }
        return inflater.inflate(R.layout.dialog_update_tips, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        cancelable = isCancelable();
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        // 返回键不能 dismiss
        if (!cancelable) {
            getDialog().setOnKeyListener(BackKeyListener.INSTANCE);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 selects the built-in layout; the left button gets the confirm listener and the right
        // the cancel listener, and both only dismiss the dialog.
        if (getLayoutId() == -1) {
            titleView = view.findViewById(R.id.dialog_tv_title);
            contentView = view.findViewById(R.id.dialog_tv_content);
            leftButton = view.findViewById(R.id.dialog_tv_left);
            leftButton.setOnClickListener(new ConfirmClickListener(this));
            rightButton = view.findViewById(R.id.dialog_tv_right);
            rightButton.setOnClickListener(new CancelClickListener(this));

            leftButton.setText(getString(R.string.sure));
            rightButton.setText(getString(R.string.cancle));
        } else {
            initCustomView(view);
        }
    }


    public void initCustomView(View view) {
    }

    public void onLayoutReady() {
    }

    public @LayoutRes
    int getLayoutId() {
        return -1;
    }


    public static final int DEFAULT_FLAG = 0;


}
