package com.quadarix.bobbleapp.model;

import com.android.inputmethod.latin.emoji.EmojiInfo;

import java.util.HashMap;
import java.util.Objects;

/**
 * Shapes of the old emoji preferences, kept so EmojiMigrator can read and convert them.
 */
public final class DeprecatedModels {

    private DeprecatedModels() {
    }

    /**
     * An entry of the old "recent_emojis" list.
     */
    public static class EmojiOld {
        private final String value;
        private final String name;
        private final String skinTone;

        public EmojiOld(String value, String name, String skinTone) {
            this.value = value;
            this.name = name;
            this.skinTone = skinTone;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String getSkinTone() {
            return skinTone;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EmojiOld && Objects.equals(value, ((EmojiOld) o).value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value);
        }
    }

    /**
     * The old "suggested_loader_emojis" map: emoji to its use count and time.
     */
    public static class EmojiByFrequencyMapOld extends HashMap<EmojiOld, EmojiInfo> {
    }
}
