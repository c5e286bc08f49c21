// Stand-in for AndroidAutoSize's ScreenUtils (me.jessyan:autosize, me.jessyan.autosize.utils), which
// no registry here serves: screen size and status bar height from the resources.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * {width, height} in px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // A missing dimen throws here; AndroidAutoSize returns 0 instead.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
