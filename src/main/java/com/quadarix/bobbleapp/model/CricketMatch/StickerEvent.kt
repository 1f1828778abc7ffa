/*
 * Carries one sticker event with its media URLs, tracker arrays, campaign id and display duration;
 * every field may be null.
 */
package com.quadarix.bobbleapp.model.CricketMatch

import org.json.JSONArray

data class StickerEvent (
    val event: String?,
    val url: String?,
    val stickerWebpUrl: String?,
    val stickerGifUrl: String?,
    val impressionTrackers: JSONArray?,
    val shareTrackers: JSONArray?,
    val brandCampaignId: String?,
    val displayDurationMs: Int?
) {


    /**
     * Prints only event and url; the other fields are left out.
     */
    override fun toString(): String {
        return StringBuilder("Event { \"event\" : ").append(this.event).append(" , \"url \" : ").append(this.url).append('}')
                .toString()
    }
}
