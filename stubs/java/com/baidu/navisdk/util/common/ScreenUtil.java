/* Stand-in for the Baidu navigation SDK's ScreenUtil: sizes from the activity's display metrics. */
package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static final int STATUS_BAR_HEIGHT_DP = 25;

    public static int getStatusBarHeight(Activity activity) {
        return Math.round(STATUS_BAR_HEIGHT_DP * metrics(activity).density);
    }

    public static int getWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
