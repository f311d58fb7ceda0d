package com.minozo.hefeisport.view.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed once enable() is called: pinch to scale (1x to 4x), double tap to
 * switch between 1x and 2x, drag to move a zoomed image. A single tap still reaches the click
 * listener. Zooming starts from the image as the set scale type draws it and returns to that
 * scale type at 1x.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private boolean mEnabled;
    private float mScale = 1f;
    private ScaleType mBaseScaleType;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开启缩放
     */
    public void enable() {
        mEnabled = true;
        if (mScaleDetector != null) return;
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale <= 1f) return false;
                mZoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(current());
                return true;
            }
        });
    }

    private void zoomTo(float scale, float px, float py) {
        if (getDrawable() == null) return;
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        if (scale == mScale) return;
        if (mScale == 1f && scale > 1f) {
            // leave the scale type, keeping what it drew as the 1x matrix
            mBaseScaleType = getScaleType();
            mBaseMatrix.set(getImageMatrix());
            mZoomMatrix.reset();
            setScaleType(ScaleType.MATRIX);
        }
        mZoomMatrix.postScale(scale / mScale, scale / mScale, px, py);
        mScale = scale;
        if (scale == 1f) {
            setScaleType(mBaseScaleType);
        } else {
            setImageMatrix(current());
        }
    }

    private Matrix current() {
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mZoomMatrix);
        return m;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mScale > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
