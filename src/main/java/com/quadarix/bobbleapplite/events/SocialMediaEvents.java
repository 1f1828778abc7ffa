/*
 * Logs analytics events for social media profile links. Both methods put the session id and
 * platform into a new JSONObject and send it through EventLogger.logEvent under the home screen
 * name with action "setting". A JSONException is rethrown unchecked via sneakyThrow.
 */
package com.quadarix.bobbleapplite.events;

import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.costants.EventConstants;
import com.quadarix.bobbleapplite.logs.EventLogger;
import com.quadarix.bobbleapplite.models.SocialMediaAccount;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialMediaEvents {
    public static final SocialMediaEvents INSTANCE = new SocialMediaEvents();
    public static final String SCREEN_KB_SETTINGS = "app_kb_settings";

    private SocialMediaEvents() {
    }

    /**
     * platform is logged exactly as the caller passes it, with no mapping to AccountType.
     */
    public final void logSocialMediaLinkDisplayed(String platform) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("social_media_platform", platform);
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_HOME(), "setting", "social_media_profile_link_displayed", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void logSocialMediaLinkClicked(SocialMediaAccount account) {
        Intrinsics.checkNotNullParameter(account, "account");
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            // package_name is always the literal "app", not the running package.
            params.put("package_name", "app");
            // AccountType does not override toString, so this sends the constant name, such as
            // "INSTAGRAM".
            params.put("social_media_platform", account.getType().toString());
            // destination_url is the account's current url, reflecting any earlier setUrl.
            params.put("destination_url", account.getUrl());
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_HOME(), "setting", "social_media_profile_link_clicked", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
