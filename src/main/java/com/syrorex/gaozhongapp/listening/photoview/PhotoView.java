/*
 * Records where the latest touch landed, as fractions of the view's width and height, and hands
 * that point to the photo tap listener when the touch ends in a click. onTouchEvent stores the
 * point before passing the event on. The click listener set in the constructor therefore reads the
 * point where the finger lifted.
 */
package com.syrorex.gaozhongapp.listening.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

/** A picture that fits the view and reports taps. */
public class PhotoView extends AppCompatImageView {
    private float tapX;
    private float tapY;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoTapListener != null) {
                    photoTapListener.onPhotoTap(PhotoView.this, tapX, tapY);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view that has not been laid out has zero size. Skipping the division then keeps the
        // last values instead of producing infinity or NaN.
        if (getWidth() > 0 && getHeight() > 0) {
            tapX = event.getX() / getWidth();
            tapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }
}
