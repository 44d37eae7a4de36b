/*
 * Pinch gestures feed a ScaleGestureDetector whose listener scales the image matrix around the
 * pinch focus, keeping the running zoom between 1 and maxZoom.
 */
package com.renrimex.driver.Common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user can pinch to zoom, from its own size up to the maximum zoom.
 */
public class Zooming extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * Stays 1 until setMaxZoom is called, so by default pinching does not enlarge the picture.
     */
    private float maxZoom = 1f;
    private float zoom = 1f;

    public Zooming(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // On the first pinch the current fitted matrix is copied before switching to
                // MATRIX, so the picture does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Example: with zoom 1.5, a scale factor of 2 and maxZoom 2, next is 2 and the
                // matrix is scaled by 2 / 1.5.
                float next = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor()));
                matrix.postScale(next / zoom, next / zoom, d.getFocusX(), d.getFocusY());
                zoom = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
