/*
 * Starts in centre crop, so the photo fills the view. The first touch copies that crop into its
 * own matrix and switches to matrix scaling, so later gestures change the crop instead of jumping
 * away from it. A ScaleGestureDetector turns pinches into scales about the pinch focus, and
 * one-finger moves translate the same matrix.
 */
package com.Ixradex.SlideShow.Model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its photo cropped to fill the view; one finger drags it and two fingers zoom it.
 */
public class TouchImageView extends ImageView {
    Matrix matrix = new Matrix();
    PointF last = new PointF();
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // The first touch takes over the crop that the view shows.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scaleDetector.onTouchEvent(event);
        // Moves are ignored while a pinch is in progress, so zooming does not also drag.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            setImageMatrix(matrix);
        }
        // Recorded on every event, the down included, so a drag from (100,100) to (250,100) shifts
        // the photo 150 px right; returning true keeps the rest of the gesture coming here.
        last.set(event.getX(), event.getY());
        return true;
    }
}
