/*
 * The bar is drawn as a horizontal gradient whose stops come from colorAt, and a touch's x
 * position is mapped through the same colorAt, so the listener gets a colour from the bar's
 * palette. The listener is optional; without it touches are still consumed but ignored.
 */
package com.zennotro.ptu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A colour bar from black through the hues to white; touching it selects the colour under the
 * finger.
 */
public class ColorSelectImageView extends AppCompatImageView {
    /**
     * Number of gradient stops; colorAt reserves the first for black and the last two for white,
     * leaving six hues.
     */
    private static final int STEPS = 9;
    private final Paint paint = new Paint();
    private SelectColorListener listener;

    public ColorSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SelectColorListener listener) {
        this.listener = listener;
    }

    /** The colour at {@code fraction} (0 to 1) of the bar. */
    static int colorAt(float fraction) {
        // The fraction is clamped and scaled to 0..8. Below 1 (fraction under 0.125) gives black,
        // 7 or more (fraction from 0.875) gives white, and between them the hue is (f − 1) × 60:
        // fraction 0.5 gives f = 4 and hue 180, a full-saturation cyan.
        float f = Math.max(0f, Math.min(1f, fraction)) * (STEPS - 1);
        if (f < 1f) return Color.BLACK;
        if (f >= STEPS - 2) return Color.WHITE;
        return Color.HSVToColor(new float[]{(f - 1f) * 360f / (STEPS - 3), 1f, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] colors = new int[STEPS];
        // Stop i sits at i/8, so f equals i: black, hues 0, 60, 120, 180, 240, 300, then white
        // twice.
        for (int i = 0; i < STEPS; i++) colors[i] = colorAt(i / (float) (STEPS - 1));
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up all select, so dragging updates the colour as it goes, while a
        // cancelled gesture selects nothing; the width check avoids dividing by zero before
        // layout, and x past either edge is clamped by colorAt.
        if (getWidth() > 0 && listener != null && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            listener.onSelect(colorAt(event.getX() / getWidth()));
        }
        // Returning true claims the gesture, which is what keeps the move and up events arriving
        // after the down.
        return true;
    }

    public interface SelectColorListener {
        void onSelect(int color);
    }
}
