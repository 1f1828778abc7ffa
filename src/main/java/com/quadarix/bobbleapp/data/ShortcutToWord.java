/*
 * Pairs a non-null shortcut with an optional word and a mutable checked flag, with value equality
 * over all three fields. The five-argument constructor fills in defaults from a bit mask and
 * delegates to the three-argument constructor, which enforces the non-null shortcut.
 */
package com.quadarix.bobbleapp.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class ShortcutToWord {

    private String shortcut;
    private String word;
    /**
     * The only field with a setter, and part of equals and hashCode. Calling setChecked on an
     * instance held in a HashSet, or used as a HashMap key, leaves it unfindable there.
     */
    private boolean isChecked;

    // Default-argument constructor: mask bit 2 leaves word null, bit 4 leaves isChecked false.
    public ShortcutToWord(String shortcut, String word, boolean isChecked, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 turns ("brb", "x", true) into ("brb", null, false). Bit 1 is never
        // tested, so shortcut always passes through unchanged.
        this(shortcut, (mask & 2) != 0 ? null : word, (mask & 4) != 0 ? false : isChecked);
    }

    public ShortcutToWord(String shortcut, String word, boolean isChecked) {
        // Throws on a null shortcut before any field is assigned.
        Intrinsics.checkNotNullParameter(shortcut, "shortcut");
        this.shortcut = shortcut;
        this.word = word;
        this.isChecked = isChecked;
    }

    public final String getShortcut() {
        return this.shortcut;
    }

    public final String getWord() {
        return this.word;
    }

    public final boolean isChecked() {
        return this.isChecked;
    }

    public final void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ShortcutToWord) {
                ShortcutToWord shortcutToWord = (ShortcutToWord) obj;
                return Intrinsics.areEqual(this.shortcut, shortcutToWord.shortcut) && Intrinsics.areEqual(this.word, shortcutToWord.word) && this.isChecked == shortcutToWord.isChecked;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String shortcut = this.shortcut;
        boolean checked = false;
        int wordHash = 0;
        int hashCode = (shortcut != null ? shortcut.hashCode() : 0) * 31;
        String word = this.word;
        if (word != null) {
            wordHash = word.hashCode();
        }
        // With a null word and isChecked true, the hash is shortcut.hashCode() * 31 * 31 + 1.
        // Equal objects therefore give equal hashes.
        int result = (hashCode + wordHash) * 31;
        boolean isChecked = this.isChecked;
        if (isChecked) {
            checked = true;
        }
        return result + (checked ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ShortcutToWord(shortcut=");
        builder.append(this.shortcut);
        builder.append(", word=");
        builder.append(this.word);
        builder.append(", isChecked=");
        builder.append(this.isChecked);
        builder.append(")");
        return builder.toString();
    }
}
