/*
 * Models one emoji by its name, a default variant list (type 0), an alternative list (any other
 * type), a flag for whether it supports all tones, and an optional chosen skinTone. The static
 * helpers look an emoji up in EmojiRepository and check whether a text, or any code point of a
 * longer text, is usable for a given type. EmojiKey is a map key whose equality and hash ignore
 * the sequences listed in stripSkinTones, and its Gson deserializer builds keys from JSON strings.
 */
package com.android.inputmethod.keyboard.emoji;

import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public class Emoji {

    private final String name;
    private final List<String> defaultEmojis;
    private final List<String> alternativeEmojis;
    private final boolean supportsAllTones;
    /**
     * Stays null until setSkinTone runs; while null, getDisplayEmoji returns the name for every
     * type.
     */
    private String skinTone;

    public Emoji(final String name, final List<String> defaultEmojis,
                 final List<String> alternativeEmojis, final boolean supportsAllTones) {
        this.name = name;
        this.defaultEmojis = defaultEmojis;
        this.alternativeEmojis = alternativeEmojis;
        this.supportsAllTones = supportsAllTones;
    }

    public boolean hasSkinTone() {
        return skinTone != null;
    }

    /**
     * Only the name and the type 0 list are checked; text found only in the alternative list does
     * not match.
     */
    public boolean matches(final String emojiText) {
        if (name.equals(emojiText)) {
            return true;
        }
        for (String emoji : getVariants(0)) {
            if (emoji.equals(emojiText)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Type 0 selects the default list; every other value, such as 1 or 2, selects the alternative
     * list.
     */
    public List<String> getVariants(int type) {
        return type == 0 ? defaultEmojis : alternativeEmojis;
    }

    /** True if either variant list of this device holds the given variant. */
    public boolean hasVariant(final String variant) {
        return defaultEmojis.contains(variant) || alternativeEmojis.contains(variant);
    }

    /**
     * Uses the same type mapping as getVariants.
     */
    public boolean hasVariants(int type) {
        return type == 0 ? defaultEmojis.size() != 0 : alternativeEmojis.size() != 0;
    }

    public String toString() {
        return name;
    }

    public void setSkinTone(final String skinTone) {
        this.skinTone = skinTone;
    }

    /**
     * Checks whether the given emoji is supported for the given emoji type.
     *
     * @param emojiText text/code of emoji
     * @param type      emoji type, i.e. style
     * @return true if the emoji is supported for the given type
     */
    public static boolean isSupportedForType(@Nullable final String emojiText, int type) {
        // Text the repository does not know returns false at once.
        Emoji emoji = EmojiRepository.getInstance().getEmoji(emojiText);
        if (emoji == null) return false;

        // The name alone is enough for type 0; for any other type it also needs supportsAllTones,
        // otherwise the text must appear in that type's variant list.
        if (emoji.name.equals(emojiText) && (type == 0 || emoji.supportsAllTones)) {
            return true;
        }
        for (String _emoji : emoji.getVariants(type)) {
            if (_emoji.equals(emojiText)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any code point of the text is an emoji the repository supports for the type (a
     * sequence counts by its first code point). Null text has none.
     */
    public static boolean containsEmoji(@Nullable final String text, int type) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isSupportedForType(new String(Character.toChars(codePoint)), type)) {
                return true;
            }
            // Steps by the code point's char count, so a character outside the BMP moves i by 2
            // and is never split into halves.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public String getName() {
        return name;
    }

    /**
     * With no tone set, the name is shown. Type 1 shows the tone only if it is in the alternative
     * list, otherwise the name. Every other type shows the tone as stored.
     */
    public String getDisplayEmoji(int type) {
        if (skinTone == null) {
            return name;
        }
        if (type == 1) {
            return alternativeEmojis.contains(skinTone) ? skinTone : name;
        }
        return skinTone;
    }

    /**
     * Type 0 is always available; other types need supportsAllTones.
     */
    public boolean isAvailable(int type) {
        return type == 0 || supportsAllTones;
    }

    public static class EmojiKey {
        private static final String DEFAULT_NAME = "a";
        private final String value;

        public EmojiKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public boolean equals(Object other) {
            if (other instanceof Emoji.EmojiKey) {
                // The longer value is stripped and compared with the shorter one (at equal length
                // both are stripped), so a base value plus one modifier equals the base.
                if (this.value.length() > ((Emoji.EmojiKey)other).value.length()) {
                    return ((Emoji.EmojiKey)other).value.equals(stripSkinTones(this.value));
                } else {
                    return stripSkinTones(this.value).equals(stripSkinTones(((Emoji.EmojiKey)other).value));
                }
            } else if (other instanceof String) {
                // A plain String is compared under the same rule: whichever side is longer is
                // stripped.
                if (this.value.length() > ((String)other).length()) {
                    return other.equals(stripSkinTones(this.value));
                } else {
                    return stripSkinTones(this.value).equals(stripSkinTones((String)other));
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            // Hashing the stripped value gives keys that differ only by the stripped sequences the
            // same hash, in line with equals for two keys.
            return stripSkinTones(this.value).hashCode();
        }

        public String toString() {
            return this.value;
        }

        private static String stripSkinTones(String value) {
            // Removes every occurrence of each of the five listed sequences; a value without them
            // comes back unchanged.
            return value.replace("\uD83C\uDFFB", "").replace("\uD83C\uDFFC", "").replace("\uD83C\uDFFD", "").replace("\uD83C\uDFFE", "").replace("\uD83C\uDFFF", "");
        }

        public static class EmojiKeyDeserializer implements JsonDeserializer<EmojiKey> {
            public EmojiKeyDeserializer() {
            }

            public EmojiKey parseKey(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Wraps the element's string form in a new key as it is.
                return new EmojiKey(json.getAsString());
            }

            public EmojiKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return this.parseKey(json, typeOfT, context);
            }

        }
    }
}
