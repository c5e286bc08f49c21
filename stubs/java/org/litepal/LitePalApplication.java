// Stand-in for the LitePal ORM (org.litepal), written from this app's calls; not LitePal's code.
package org.litepal;

import android.content.Context;

/**
 * Holds the context given to {@link LitePal#initialize(Context)}.
 */
public class LitePalApplication {
    static Context sContext;

    public static Context getContext() {
        // Returns null before initialize here; LitePal throws then.
        return sContext;
    }
}
