/*
 * Wraps a shareable text item with attribution and a share URL, read from JSON through its
 * serialized names. editEmbedShareUrl fills finalText and attributionTextFinal from the raw
 * fields, and the author getters read only those final fields. A display color is mixed from the
 * current theme each time it is read.
 */
package com.android.inputmethod.keyboard.clipboard.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.util.Utils2
import java.util.Random

data class DynamicTabData(@SerializedName("attributionText")
                          var attributionText: String,
                          @SerializedName("id")
                          val id: Int,
                          @SerializedName("text")
                          var text: String,
                          @SerializedName("shareURL")
                          val shareUrl: String) {

    var finalText = ""
    var attributionTextFinal = ""

    val isNameAvailable: Boolean
        get() = Utils2.isPresent(attributionText)


    /**
     * Stays empty until editEmbedShareUrl has copied a present attribution into
     * attributionTextFinal.
     */
    val getAuthorName: String
        get() = if (Utils2.isPresent(attributionTextFinal)) {
            attributionTextFinal
        } else {
            ""
        }

    val getAuthorNameForShare: String
        get() = if (Utils2.isPresent(attributionTextFinal)) {
            "\n\n${attributionTextFinal}"
        } else {
            ""
        }

    /**
     * Computed again on every read, so its value can differ between reads.
     */
    val safeColor: Int
        get() = generateRandomColor()


    private fun generateRandomColor(): Int {
        // Seeded with the current millisecond, so calls within the same millisecond give the same
        // color.
        val random = Random(System.currentTimeMillis())
        val themeBaseColor = if (ThemeManager.getInstance().getCurrentTheme()?.isLightTheme == true) {
            Color.BLACK
        } else {
            Color.WHITE
        }

        // Each channel is averaged with a random 0–255 value, e.g. black base 0 with 200 gives
        // 100, and white base 255 with 200 gives 227.
        val red = Color.red(themeBaseColor);
        val blue = Color.blue(themeBaseColor);
        val green = Color.green(themeBaseColor);

        // mix the color
        return Color.rgb((red + random.nextInt(256)) / 2, (green + random.nextInt(256)) / 2, (blue + random.nextInt(256)) / 2)
    }

    fun editEmbedShareUrl(embedShareUrl: Boolean) {
        // With a name, the URL joins the attribution; without one, it is appended to the text
        // instead.
        if (isNameAvailable && embedShareUrl) {
            finalText = text
            attributionTextFinal = attributionText + " via " + shareUrl
        } else {
            finalText = if (embedShareUrl) {
                "$text\n\n- via $shareUrl"
            } else {
                text
            }
            attributionTextFinal = attributionText
        }
    }
}
