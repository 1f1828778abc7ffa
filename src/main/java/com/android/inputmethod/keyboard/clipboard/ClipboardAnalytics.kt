package com.android.inputmethod.keyboard.clipboard

import com.quadarix.bobbleapp.analytics2.EventLogger2
import org.json.JSONObject

/**
 * Events of the clipboard and quick-reply panels, logged through EventLogger2 under the keyboard
 * screen. Labels are JSON objects of the values each event carries.
 */
class ClipboardAnalytics {

    companion object {
        private const val SCREEN = "kb_home"

        private fun log(action: String, name: String, vararg label: Pair<String, Any?>) {
            val json = JSONObject()
            for ((key, value) in label) json.put(key, value ?: "")
            EventLogger2.getInstance().logEvent(SCREEN, action, name, json.toString(), System.currentTimeMillis() / 1000)
        }

        fun logAddPhraseCancelled(text: String?) = log("Add quick reply cancelled", "add_quick_reply_cancelled", "text" to text)

        fun logEditPhraseCancelled(text: String?) = log("Edit quick reply cancelled", "edit_quick_reply_cancelled", "text" to text)

        fun logPhraseAdded(text: String?) = log("Quick reply added", "quick_reply_added", "text" to text)

        fun logPhraseEdited(position: Int, text: String?) =
            log("Quick reply edited", "quick_reply_edited", "position" to position, "text" to text)

        fun logClipboardEvent(text: String?, source: String?, type: String?, languageCode: String?, position: Int) =
            log("Clipboard event", "clipboard_event", "text" to text, "source" to source, "type" to type,
                "language_code" to languageCode, "position" to position)

        /** The label is the JSON the caller built. */
        fun logClipboardToggle(json: String) {
            EventLogger2.getInstance().logEvent(SCREEN, "Clipboard toggled", "clipboard_toggled", json, System.currentTimeMillis() / 1000)
        }

        fun logItemClicked(position: Int, text: String?) =
            log("Clipboard item clicked", "clipboard_item_clicked", "position" to position, "text" to text)

        fun logItemRestored(position: Int, text: String?) =
            log("Clipboard item restored", "clipboard_item_restored", "position" to position, "text" to text)

        fun logItemSwiped(position: Int, text: String?) =
            log("Clipboard item swiped", "clipboard_item_swiped", "position" to position, "text" to text)

        fun logItemDeleted(position: Int, text: String?) =
            log("Clipboard item deleted", "clipboard_item_deleted", "position" to position, "text" to text)

        fun sendKeyboardClipboardClosedEvent(enabled: Int) =
            log("Clipboard closed", "clipboard_closed", "clipboard_enabled" to enabled)

        fun logIconClicked() = log("Clipboard icon clicked", "clipboard_icon_clicked")

        fun onClipboardViewShown(text: String?) = log("Clipboard shown in strip", "clipboard_strip_shown", "text" to text)

        fun onClipPasted(text: String?) = log("Clip pasted", "clip_pasted", "text" to text)

        fun logFontsBlocked(languageId: String?) = log("Fonts blocked", "fonts_blocked", "language_id" to languageId)
    }
}
