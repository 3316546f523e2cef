package com.syrorex.gaozhongapp.listening.photoview;

import android.widget.ImageView;

/** Told of a tap on a picture, at x and y as fractions of its width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
