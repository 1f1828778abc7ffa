/*
 * Gson-mapped root object holding two JSON arrays, clips and shortcuts, as lists of Clip and
 * Shortcut. A list is null when its key is absent from the parsed JSON, so callers need to check
 * it before iterating.
 */
package com.android.inputmethod.keyboard.clipboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class KeyboardShortcutsModel {
    @SerializedName( "clips")
    private List<Clip> clips;
    @SerializedName("shortcuts")
    private List<Shortcut> shortcuts;

    public final List<Clip> getClips() {
        return this.clips;
    }

    public final List<Shortcut> getShortcuts() {
        return this.shortcuts;
    }

    public final void setClips(List<Clip> clips) {
        this.clips = clips;
    }

    public final void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }
}
