/*
 * Four prompt kinds as plain constants, with no fields or behaviour.
 */
package com.quadarix.bobbleapp.cache2;

public enum PromptType {
    HEAD_PROMPT,
    SETTINGS_PROMPT,
    DICT_PROMPT,
    THEME_PROMPT
}
