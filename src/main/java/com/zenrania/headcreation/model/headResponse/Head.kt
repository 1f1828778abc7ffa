/*
 * Holds one head from a response; validate requires feature points, id and a valid image, while
 * faceTone and type may be null.
 */
package com.zenrania.headcreation.model.headResponse

data class Head(
    val faceFeaturePoints: String?,
    val faceTone: String?,
    val id: String?,
    val image: Image?,
    val type: Int?
) {
    fun validate(): Boolean {
        if (faceFeaturePoints == null)
            return false
        if (id == null)
            return false
        if (image == null)
            return false
        if (!image.validate())
            return false
        return true
    }
}
