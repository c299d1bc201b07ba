package com.ebdp.androidsignature.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ebdp.androidsignature.utils.Recognizer;

/**
 * Stand-in for the signature library's handwriting pad (not served): records the touch strokes
 * in black on a white bitmap; the recogniser reads the signature.
 */
public class SignatureView extends View {

    public boolean mIsEmpty = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas canvas;
    private Recognizer recognizer;
    private boolean recognize;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setRecognizer(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    /** Starts an empty signature; recognize: whether the result is read by the recogniser. */
    public void openNewSignature(boolean recognize) {
        this.recognize = recognize;
        clearSignature();
    }

    public void clearSignature() {
        path.reset();
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
        }
        mIsEmpty = true;
        invalidate();
    }

    /** A copy of the signature, null while it is empty. */
    public Bitmap getSignatureBitmap() {
        return mIsEmpty || bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The signature's text as the recogniser reads it, "" without one. */
    public String getSignatureResult() {
        return recognize && recognizer != null ? recognizer.recognize(bitmap) : "";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        clearSignature();
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (bitmap != null) {
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }
        viewCanvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                if (canvas != null) {
                    canvas.drawPath(path, paint);
                    mIsEmpty = false;
                }
                path.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
