/*
 * Application entry that sets up Utils and LitePal at start. It also offers static getters and
 * setters for the link style, direct style and server host, all kept in one private
 * SharedPreferences file.
 */
package com.elsania.eyehealth.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elsania.common.util.Utils;

import org.litepal.LitePal;

/**
 * The application. It also keeps the link settings, which live in SharedPreferences so they
 * survive a restart.
 */
public class SgApp extends Application {
    private static final String SETTINGS = "sg_settings";
    private static final String KEY_LINK_STYLE = "currentLinkStyle";
    private static final String KEY_DIRECT_STYLE = "currentDirectStyle";
    private static final String KEY_SERVER_HOST = "serverHost";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, because settings() and ToastUtils reach the app through Utils.
        Utils.init(this);
        LitePal.initialize(this);
    }

    /**
     * Fetched on each call; the framework keeps one instance per file name, so repeated calls stay
     * cheap.
     */
    private static SharedPreferences settings() {
        return Utils.getApp().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * 1 直连版本 (a local screening box), 2 网络版本 (the default).
     */
    public static int getCurrentLinkStyle() {
        return settings().getInt(KEY_LINK_STYLE, 2);
    }

    public static void setCurrentLinkStyle(int linkStyle) {
        // apply() updates memory at once and writes to disk in the background, so the next getter
        // already sees the value.
        settings().edit().putInt(KEY_LINK_STYLE, linkStyle).apply();
    }

    /**
     * For the direct link: 0 offline plan records, other values a box's local student data.
     */
    public static int getCurrentDirectStyle() {
        return settings().getInt(KEY_DIRECT_STYLE, 0);
    }

    public static void setCurrentDirectStyle(int directStyle) {
        settings().edit().putInt(KEY_DIRECT_STYLE, directStyle).apply();
    }

    /**
     * The screening server's address, put into Api.DOMAIN.
     */
    public static String getServerHost() {
        return settings().getString(KEY_SERVER_HOST, "");
    }

    public static void setServerHost(String host) {
        // RetrofitManager reads the host only when it first builds Retrofit, so a change here does
        // not reach an instance that is already built.
        settings().edit().putString(KEY_SERVER_HOST, host).apply();
    }
}
