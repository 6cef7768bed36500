package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that also reports horizontal flings: a fling towards the left calls onLeftFling(),
 * towards the right onRightFling(). It is as tall as all its rows, since it sits in a
 * pull-to-refresh ScrollView that does the vertical scrolling and paging.
 */
public class HSlidableListView extends ListView {
    // Shortest horizontal travel, in px, that counts as a fling.
    private static final int MIN_FLING_DISTANCE = 100;
    private GestureDetector mGestureDetector;
    private OnFlingListener mFlingListener;

    public HSlidableListView(Context context) {
        super(context);
        init(context);
    }

    public HSlidableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HSlidableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mFlingListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only mostly horizontal flings count.
                if (Math.abs(dx) > MIN_FLING_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        mFlingListener.onLeftFling();
                    } else {
                        mFlingListener.onRightFling();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mFlingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches every touch, also those the rows or the list itself consume.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }
}
