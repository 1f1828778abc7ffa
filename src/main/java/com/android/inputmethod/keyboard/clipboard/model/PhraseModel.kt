/*
 * Holds one saved phrase with an id, a default flag, a temp value and an optional millisecond
 * timestamp.
 */
package com.android.inputmethod.keyboard.clipboard.model

data class PhraseModel(
    var phrase: String = "") {
    var id: Long = 0
    var isDefault: Boolean = false
    var temp = 0
    var timestamp: Long? = System.currentTimeMillis()

    constructor(id: Long, phrase: String): this() {
        this.id = id
        this.phrase = phrase
        setTimestamp()
    }

    /**
     * Unlike the id constructor, this keeps the given timestamp, which may be null.
     */
    constructor(phrase: String, temp: Int, timestamp: Long?): this() {
        this.phrase = phrase
        this.temp = temp
        this.timestamp = timestamp
    }

    //updates the time stamp to set time in MS
    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}
