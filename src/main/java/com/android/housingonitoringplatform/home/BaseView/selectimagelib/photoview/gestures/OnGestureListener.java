/*
 * Callbacks that receive drag offsets, a fling's start point and velocities, and a scale factor
 * with its focus point.
 */
package com.android.housingonitoringplatform.home.BaseView.selectimagelib.photoview.gestures;

public interface OnGestureListener {

    public abstract void onDrag(float dx, float dy);

    public abstract void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public abstract void onScale(float scaleFactor, float focusX, float focusY);

}
