/*
 * Offers three choices in a full-width, non-cancelable dialog built from finance_dialog_photo:
 * take a photo, pick from the album, or close. onCreate sets the layout first, and initView then
 * routes each option's clicks to onClick. onClick maps the clicked view id to the matching
 * listener method. The dialog never dismisses itself for any choice, and back presses or outside
 * touches don't close it, so the listener must call dismiss, including from onClose.
 */
package com.icbc.financesign.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.icbc.financesign.R;
import com.icbc.financesign.utils.LogUtil;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until a listener is set; every click branch checks it, so clicks made without a
     * listener do nothing.
     */
    private onClickPhotoSelectListener onClickPhotoSelectListener;


    /**
     * Callbacks for the three options. Click listeners run on the main thread, and each callback
     * is called with the dialog still showing.
     */
    public interface onClickPhotoSelectListener {
        void onSelectPhotograph();
        void onSelectPhotoAlbum();
        void onClose();

    }

    public void setonClickPhotoSelectListener(PhotoSelectDialog.onClickPhotoSelectListener onClickPhotoSelectListener) {
        this.onClickPhotoSelectListener = onClickPhotoSelectListener;
    }


    public PhotoSelectDialog(@NonNull Context context) {
        super(context, R.style.photodialog);
    }

    public PhotoSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
    }


    @Override
    public void dismiss() {
        try {
            // Errors during dismissal are logged rather than thrown to the caller.
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_dialog_photo);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView must follow setContentView, because findViewById returns null before the layout
        // is set.
        initView();
    }


    private void initView() {
        TextView tvPhotograph = findViewById(R.id.tv_photograph);
        TextView tvPhotoAlbum = findViewById(R.id.tv_photo_album);
        TextView tvClose = findViewById(R.id.tv_close);
        tvPhotograph.setOnClickListener(this);
        tvPhotoAlbum.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three option views fall through with no action.
        int id = view.getId();
        if (id == R.id.tv_photograph) {
            if(onClickPhotoSelectListener != null){
                onClickPhotoSelectListener.onSelectPhotograph();
            }
        } else if (id == R.id.tv_photo_album) {
            if(onClickPhotoSelectListener != null){
                onClickPhotoSelectListener.onSelectPhotoAlbum();
            }
        } else if (id == R.id.tv_close) {
            if(onClickPhotoSelectListener != null){
                onClickPhotoSelectListener.onClose();
            }
        }
    }
}
