/*
 * Returns a fresh ImmersionBar builder for the activity with a transparent status bar already set,
 * so each screen starts from the same bar setup.
 */
package com.elsania.eyehealth.common.widget;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class ImmersionBarUtil {

    /**
     * The common bar setup: a transparent status bar with the layout drawn behind it. The caller
     * adds its own options and calls init().
     */
    public static ImmersionBar getBase(Activity activity) {
        return ImmersionBar.with(activity)
                .transparentStatusBar();
    }
}
