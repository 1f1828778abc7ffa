/*
 * Singleton that holds analytics screen and event names and returns them through getters. It also
 * has a lookup that turns an Android permission string into a short label for event logging.
 */
package com.quadarix.bobbleapplite.costants;

import android.Manifest;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class EventConstants {

    public static final EventConstants INSTANCE = new EventConstants();

    private static final String APP_HOME = "app_home";
    private static final String SPLASH_SCREEN_NAME = "app_splash";
    private static final String APP_SCREEN_NAME = "app_screen";
    private static final String APP_POP_UP_SCREEN = "app_popup";
    private static final String APP_PERMISSION = "app_permission";

    private static final String POP_UP_VIEWED = "popup_viewed";
    private static final String POP_UP_CLICKED = "popup_clicked";
    /**
     * Only the contacts and fine location permissions have labels; the map is built once, when the
     * class loads.
     */
    private static final HashMap<String, String> permissionMap = MapsKt.hashMapOf(new Pair<>(Manifest.permission.READ_CONTACTS, "contacts"), new Pair<>(Manifest.permission.ACCESS_FINE_LOCATION, "location"));

    private EventConstants() {
    }

    public final String getAPP_HOME() {
        return APP_HOME;
    }

    public final String getAPP_PERMISSION() {
        return APP_PERMISSION;
    }

    public final String getAPP_POP_UP_SCREEN() {
        return APP_POP_UP_SCREEN;
    }

    public final String getAPP_SCREEN_NAME() {
        return APP_SCREEN_NAME;
    }

    public final String getPOP_UP_CLICKED() {
        return POP_UP_CLICKED;
    }

    public final String getPOP_UP_VIEWED() {
        return POP_UP_VIEWED;
    }

    /**
     * Returns the label for a mapped permission and otherwise the input itself. For example,
     * READ_CONTACTS gives "contacts", and any unmapped permission string comes back unchanged.
     */
    public final String getPermissionMapping(String permission) {
        if (permissionMap.containsKey(permission)) {
            String mapped = permissionMap.get(permission);
            // The map's values are never null, so this check only falls through for keys that are
            // missing.
            if (mapped != null) {
                return mapped;
            }
        }
        return permission;
    }

    public final String getSPLASH_SCREEN_NAME() {
        return SPLASH_SCREEN_NAME;
    }
}
