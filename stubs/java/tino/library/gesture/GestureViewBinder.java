/* Replacement for the gesture binder: touches on the group drag the target view inside it and
 * pinch to scale it. */
package tino.library.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class GestureViewBinder {
    private final View target;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    private GestureViewBinder(ViewGroup group, View target) {
        this.target = target;
        scaleDetector = new ScaleGestureDetector(group.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float s = Math.max(0.5f, Math.min(4f, target.getScaleX() * detector.getScaleFactor()));
                target.setScaleX(s);
                target.setScaleY(s);
                return true;
            }
        });
        group.setOnTouchListener((v, event) -> onTouch(event));
        target.setOnTouchListener((v, event) -> {
            onTouch(event);
            return false;
        });
    }

    public static GestureViewBinder bind(ViewGroup group, View target) {
        return new GestureViewBinder(group, target);
    }

    private boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    target.setTranslationX(target.getTranslationX() + event.getRawX() - lastX);
                    target.setTranslationY(target.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }
}
