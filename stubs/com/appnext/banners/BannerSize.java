/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
