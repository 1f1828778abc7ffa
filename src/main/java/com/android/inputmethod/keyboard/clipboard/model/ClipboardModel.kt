/*
 * Holds one clipboard entry; only the text and marked flag count toward data-class equality and
 * copying, while id, temp and timestamp are set after construction.
 */
package com.android.inputmethod.keyboard.clipboard.model

data class ClipboardModel(
    var clipboard: String = "",
    var isMarked: Boolean = false) {
    var id: Long = 0
    var temp = 0
    var timestamp = System.currentTimeMillis()

    /**
     * Restores a stored entry with its saved time, leaving id at 0.
     */
    constructor(clipboard: String, temp: Int, isMarked: Boolean, timestamp: Long) : this() {
        this.clipboard = clipboard
        this.temp = temp
        this.isMarked = isMarked
        this.timestamp = timestamp
    }

    //updates the time stamp to set time in MS
    fun setTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
