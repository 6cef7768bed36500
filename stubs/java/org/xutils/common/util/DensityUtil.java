/*
 * Stand-in for xUtils3 (org.xutils.common.util.DensityUtil): dp to pixels with the display
 * density of the application given to x.Ext.init.
 */
package org.xutils.common.util;

import org.xutils.x;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = x.app().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
