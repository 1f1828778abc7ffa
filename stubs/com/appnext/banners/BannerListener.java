/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

/** Callbacks of a banner load; callers override what they need. */
public class BannerListener {
    public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
    }

    public void onError(AppnextError error) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
