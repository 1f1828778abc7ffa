package com.android.inputmethod.keyboard.clipboard

import com.quadarix.bobbleapp.analytics2.EventLogger2
import org.json.JSONObject

/**
 * Events of the fonts and quick-reply panel and of its phrase and tab lists, logged through
 * EventLogger2 under the keyboard screen with JSON labels.
 */
object QuickReplyAnalytics {
    private const val SCREEN = "kb_home"

    private fun log(action: String, name: String, vararg label: Pair<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in label) json.put(key, value ?: "")
        EventLogger2.getInstance().logEvent(SCREEN, action, name, json.toString(), System.currentTimeMillis() / 1000)
    }

    fun logFontEvent(type: String, text: String?) = log("Fonts and quick replies opened", "font_quick_reply_opened", "type" to type, "text" to text)

    fun logTabSwitch(tab: String) = log("Fonts and quick replies tab switched", "font_quick_reply_tab_switched", "tab" to tab)

    object ClipboardAnalytics {
        fun logShortcutSelected(tabIndex: Int, tabSize: String, tabName: String?, contentId: String, position: Int) =
            log("Shortcut selected", "shortcut_selected", "tab_index" to tabIndex, "tab_size" to tabSize,
                "tab_name" to tabName, "content_id" to contentId, "position" to position)

        fun logPhraseSent(position: Int, phrase: String?) =
            log("Quick reply sent", "quick_reply_sent", "position" to position, "text" to phrase)

        fun logPhraseDeleted(phrase: String?, position: Int) =
            log("Quick reply deleted", "quick_reply_deleted", "text" to phrase, "position" to position)

        fun logPhraseEditClicked(phrase: String?, position: Int) =
            log("Quick reply edit clicked", "quick_reply_edit_clicked", "text" to phrase, "position" to position)

        fun logPhraseSelected(phrase: String?, position: Int) =
            log("Quick reply selected", "quick_reply_selected", "text" to phrase, "position" to position)
    }
}
