/*
 * Polls a test condition at most 100 times, so the wait ends after about five seconds even if the
 * condition never holds.
 */
package com.elsania;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that Rx runs on real io threads: runs the paused main looper every 50 ms until
 * the condition holds or 5 s have passed.
 */
public final class Await {

    /** @return whether the condition holds in the end */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Read once more after the last round, so a success in the final round still counts.
        return done.getAsBoolean();
    }
}
