/*
 * Reads the status bar height from the framework's dimension resource by name at runtime. If that
 * name is not found, getIdentifier returns 0 and getDimensionPixelSize throws
 * Resources.NotFoundException.
 */
package com.elsania.eyehealth.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * Status bar height in px, from the framework's status_bar_height dimension.
     */
    public static int getStatusHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
