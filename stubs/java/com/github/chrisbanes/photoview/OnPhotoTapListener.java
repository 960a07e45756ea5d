/* Replacement for PhotoView's tap-on-photo callback; x and y are fractions of the photo. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
