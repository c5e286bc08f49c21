/*
 * Static holder for the Application object, set once and read from anywhere.
 */
package com.elsania.common.util;

import android.app.Application;

/**
 * Keeps the application for code that has no context of its own. SgApp sets it on start.
 */
public class Utils {
    /**
     * Null until init runs, so getApp called before then returns null.
     */
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
