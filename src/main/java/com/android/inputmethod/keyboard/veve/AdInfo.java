/*
 * Immutable value holder for one ad's title, click URL, icon URL and a map of localized names.
 * Equality and hashing cover all four fields, so two instances built from the same values are
 * interchangeable as map keys or list entries.
 */
package com.android.inputmethod.keyboard.veve;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AdInfo {
    /**
     * Only the title may be null. Each of the other three arguments goes through
     * checkNotNullParameter, which throws at once on null.
     */
    public AdInfo(String title, String clickURL, String iconURL, HashMap<String, String> name) {
        Intrinsics.checkNotNullParameter(clickURL, "clickURL");
        Intrinsics.checkNotNullParameter(iconURL, "iconURL");
        Intrinsics.checkNotNullParameter(name, "name");
        this.title = title;
        this.clickUrl = clickURL;
        this.iconUrl = iconURL;
        this.localizedNames = name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public HashMap<String, String> getLocalizedNames() {
        return this.localizedNames;
    }


    /**
     * Falls back to the click URL when there is no title. The constructor rejects a null click
     * URL, so the result is never null.
     */
    public String toString() {
        String text = this.title;
        if (text == null) {
            text = this.clickUrl;
        }

        return text;
    }

    /**
     * Compares all four fields with null-aware areEqual. The name maps are compared by their
     * entries through HashMap.equals, not by reference.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdInfo) {
                AdInfo that = (AdInfo)other;
                if (Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.clickUrl, that.clickUrl) && Intrinsics.areEqual(this.iconUrl, that.iconUrl) && Intrinsics.areEqual(this.localizedNames, that.localizedNames)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the 31-multiplier scheme over the same fields, in the same order as equals, with null
     * counted as 0, so equal objects hash equally. For example, a null title, click URL "a", icon
     * URL "b" and an empty map give ((0*31+97)*31+98)*31+0 = 96224.
     */
    public int hashCode() {
        String text = this.title;
        int mapHash = 0;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.clickUrl;
        int partial = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.iconUrl;
        result = (partial + (text != null ? text.hashCode() : 0)) * 31;
        HashMap<String, String> names = this.localizedNames;
        if (names != null) {
            mapHash = names.hashCode();
        }

        return result + mapHash;
    }

    private final String title;
    private final String clickUrl;
    private final String iconUrl;
    /**
     * The map reference is stored as passed and returned by getLocalizedNames. A later change
     * through either reference changes this object's equality and hash.
     */
    private final HashMap<String,String> localizedNames;


}
