/*
 * An enum of four top-bar prompt kinds, with no fields or methods.
 */
package com.quadarix.bobbleapp.topbar;

public enum TopBarPrompt {
    QUICK_SEARCH_PROMPT,
    QUICK_REPLY_PROMPT,
    CUSTOMISE_TOP_BAR,
    HEAD_CREATION
}
