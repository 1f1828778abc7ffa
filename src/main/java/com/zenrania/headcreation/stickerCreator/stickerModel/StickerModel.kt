/*
 * Holds one sticker's settings: its id and pack, resource URL, colour, gender, layers, and
 * optional text, face and watermark details.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel

data class StickerModel(
    val id: Long,
    var rawResourcesURL: String? = null, 
    var backgroundColor: String? = null,
    var gender: String? = null,
    var layers: List<String>? = null,
    var customTextDetails: TextDetails? = null,
    var customFaceDetails: FaceDetails? = null,
    var stickerWatermarkDetails: WatermarkDetails?,
    var shouldUseHead: Boolean = false,
    var packId: Int
)
