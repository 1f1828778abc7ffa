/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.base;

import android.content.Context;

/** SDK entry point; init only records that it was called. */
public final class Appnext {
    static boolean initialized;

    private Appnext() {
    }

    public static void init(Context context) {
        initialized = true;
    }
}
