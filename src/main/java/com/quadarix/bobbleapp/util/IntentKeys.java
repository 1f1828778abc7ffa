package com.quadarix.bobbleapp.util;

/** Extra names of the keyboard's open broadcast (com.quadarix.bobbleapp.Action.openKeyboard). */
public final class IntentKeys {
    /** Boolean: commit the campaign text below into the editor the broadcast names. */
    public static final String COMMIT_CAMPAIGN_TEXT = "commit_campaign_text";
    /** String: the campaign text to commit. */
    public static final String CAMPAIGN_TEXT = "campaign_text";
    /** Boolean: open the mic view once the keyboard shows. */
    public static final String OPEN_MIC_VIEW = "open_mic_view";

    private IntentKeys() {
    }
}
