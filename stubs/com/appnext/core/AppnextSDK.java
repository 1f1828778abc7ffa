/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.core;

import android.content.Context;

import java.util.ArrayList;

public final class AppnextSDK {
    private AppnextSDK() {
    }

    /** Accepts the events and drops them: there is no service to send them to. */
    public static void sendRA(Context context, ArrayList<String> events) {
    }
}
