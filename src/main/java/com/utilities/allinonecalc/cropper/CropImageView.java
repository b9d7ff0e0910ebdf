package com.utilities.allinonecalc.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The project's name for the served image cropper (com.canhub.cropper). That class is final, so
 * this view holds one and hands each call on to it.
 */
public class CropImageView extends FrameLayout {
    private final com.canhub.cropper.CropImageView cropper;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropper = new com.canhub.cropper.CropImageView(context);
        addView(cropper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUriAsync(Uri uri) {
        cropper.setImageUriAsync(uri);
    }

    public Bitmap getCroppedImage() {
        return cropper.getCroppedImage();
    }

    public void rotateImage(int degrees) {
        cropper.rotateImage(degrees);
    }
}
