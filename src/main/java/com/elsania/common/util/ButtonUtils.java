/*
 * Debounces clicks app-wide through one static timestamp.
 */
package com.elsania.common.util;

public class ButtonUtils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every button, so tapping one blocks another for a second; it starts at 0, so the
     * first click always passes.
     */
    private static long lastClickTime;

    /**
     * True when the previous click was less than a second ago. Only accepted clicks restart the
     * interval, so steady tapping still gets through once a second.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
