/*
 * Distinguishes four tutorial kinds, with NONE as the value meaning none of them.
 */
package com.quadarix.bobbleapp.topbar;

public enum TutorialType {
    VOICE_TUTORIAL,
    EMOJI_AS_STICKER_TUTORIAL,
    LANGUAGE_SWITCH_TUTORIAL,
    CUSTOMISATION_TUTORIAL,
    NONE
}
