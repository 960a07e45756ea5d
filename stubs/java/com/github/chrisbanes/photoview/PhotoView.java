/* Replacement for PhotoView: an ImageView that zooms with two fingers (when zoomable) and reports
 * a tap on the photo, or beside it, to its listeners. */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;
    private float scale = 1f;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsideListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    /**
     * Only this one-argument constructor exists, so unlike PhotoView this class cannot be inflated
     * from a layout.
     */
    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom only scales the whole view between 1 and 3 by pinching; unlike PhotoView
                // there is no double-tap zoom and no dragging.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF photo = getDrawable() == null ? new RectF() : new RectF(getDrawable().getBounds());
                getImageMatrix().mapRect(photo);
                if (photo.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - photo.left) / photo.width(),
                                (e.getY() - photo.top) / photo.height());
                    }
                } else if (outsideListener != null) {
                    outsideListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) scaleDetector.onTouchEvent(event);
        return tapDetector.onTouchEvent(event);
    }
}
