/*
 * Shows one picture through a single Matrix that every gesture edits. A new drawable or view size
 * refits it, storing the fitted scale in mInitScale; pinch, double tap and drag then change the
 * matrix, and each change goes through applyMatrix, which centres the picture on an axis where it
 * is smaller than the view and otherwise shifts it so no gap opens at an edge.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable picture for the enlarge popup. The picture starts fitted and centred; a pinch scales
 * it (between the fitted size and four times that), a double tap toggles twice the fitted size
 * at the tapped point, and a drag moves a zoomed picture.
 */
public class ZZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Fitted scale from the last fitCenter; it is the lower bound for pinching and the threshold
     * for counting the picture as zoomed.
     */
    private float mInitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZZoomImageView(Context context) {
        this(context, null);
    }

    public ZZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX mode is needed for setImageMatrix to decide how the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the scale inside [fitted, MAX_SCALE x fitted].
                if (scale * factor < mInitScale) {
                    // Example: fitted 1.0, current 1.2, pinch factor 0.5 gives 0.6, so factor
                    // becomes 1/1.2 and the scale lands exactly on 1.0.
                    factor = mInitScale / scale;
                } else if (scale * factor > mInitScale * MAX_SCALE) {
                    // Example: fitted 1.0, current 3.5, factor 1.5 gives 5.25, so factor becomes
                    // 4/3.5 and the scale stops at 4.0.
                    factor = mInitScale * MAX_SCALE / scale;
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above the fitted scale resets; at the fitted scale the picture doubles
                // around the tapped point.
                if (getScale() > mInitScale) {
                    fitCenter();
                } else {
                    mMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > mInitScale) {
                    // The scroll distance is the previous point minus the current one, so negating
                    // it moves the picture with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change refits, discarding any zoom.
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the rest of each gesture even when neither
        // detector acted.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Every scale step in this class uses equal factors, so the X scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /** Scales the picture to fit the view and centres it. */
    private void fitCenter() {
        Drawable d = getDrawable();
        // Called from the super constructor too, before mMatrix exists.
        if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1080x1920 view and a 2160x1440 picture give min(0.5, 1.333) = 0.5, and the
        // centring step then shifts by (0, 600).
        mInitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2f, (getHeight() - dh * mInitScale) / 2f);
        applyMatrix();
    }

    /** Keeps the picture from leaving gaps at the edges, then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            float[] values = new float[9];
            mMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float w = d.getIntrinsicWidth() * scale;
            float h = d.getIntrinsicHeight() * scale;
            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];
            float dx = 0;
            float dy = 0;
            // Example with a 1080-wide view: a picture 2000 wide at x = 50 gets dx = -50; at x =
            // -1000 its right edge is 1000, so dx = 80.
            if (w <= getWidth()) {
                dx = (getWidth() - w) / 2f - x;
            } else if (x > 0) {
                dx = -x;
            } else if (x + w < getWidth()) {
                dx = getWidth() - (x + w);
            }
            if (h <= getHeight()) {
                dy = (getHeight() - h) / 2f - y;
            } else if (y > 0) {
                dy = -y;
            } else if (y + h < getHeight()) {
                dy = getHeight() - (y + h);
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }
}
