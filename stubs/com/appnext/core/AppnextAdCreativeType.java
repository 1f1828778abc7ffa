/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.core;

/** The kind of creative a load delivered; no load delivers one here. */
public enum AppnextAdCreativeType {
    STATIC,
    VIDEO
}
