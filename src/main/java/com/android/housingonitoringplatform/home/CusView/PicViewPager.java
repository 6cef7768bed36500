package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for picture preview. Multi-touch gestures on the pages can leave ViewPager with a
 * pointer index that no longer exists ("pointerIndex out of range"); such events are dropped
 * instead of crashing the screen.
 */
public class PicViewPager extends ViewPager {

    public PicViewPager(Context context) {
        super(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
