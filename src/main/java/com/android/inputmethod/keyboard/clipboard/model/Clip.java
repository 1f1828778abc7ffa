/*
 * Gson-mapped entry holding a clip's text and its usedAt value, under the JSON keys text and
 * usedAt. Both fields are boxed, so a key missing from the JSON leaves its field null.
 */
package com.android.inputmethod.keyboard.clipboard.model;

import com.google.gson.annotations.SerializedName;

public final class Clip {
    @SerializedName( "text")
    private String text;
    @SerializedName( "usedAt")
    private Long usedAt;

    public Clip() {
    }

    public Clip(String text, Long usedAt) {
        this.text = text;
        this.usedAt = usedAt;
    }

    /**
     * Despite its name, this is an ordinary void method, not a constructor. It overwrites both
     * fields on an existing instance.
     */
    public final void Clip(String text, Long usedAt) {
        this.text = text;
        this.usedAt = usedAt;
    }

    public final String getText() {
        return this.text;
    }

    public final Long getUsedAt() {
        return this.usedAt;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }
}
