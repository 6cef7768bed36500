package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down fills the screen below its anchor. From Android 7.0 on a
 * MATCH_PARENT height makes showAsDropDown cover the whole screen, anchor included, so there the
 * height is set to the room left under the anchor before showing.
 */
public class CusPopupWindow extends PopupWindow {

    public CusPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
