/*
 * Contract for a gesture detector that takes MotionEvents, reports whether a scale is in progress,
 * and notifies one listener.
 */
package com.android.housingonitoringplatform.home.BaseView.selectimagelib.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);
}
