/*
 * Exposes the head creation SDK's enabled flag through a static method on one shared, stateless
 * instance.
 */
package com.quadarix.bobbleapp;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

public final class HeadCreationHelper {
    public static final HeadCreationHelper INSTANCE = new HeadCreationHelper();

    private HeadCreationHelper() {
    }

    public static final boolean isEnabled() {
        return HeadCreationSDK.isEnabled();
    }
}
