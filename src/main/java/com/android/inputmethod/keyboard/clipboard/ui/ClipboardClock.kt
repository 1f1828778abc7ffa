package com.android.inputmethod.keyboard.clipboard.ui

/** Seconds since the epoch, as the Int that ClipboardModel.temp keeps. */
object ClipboardClock {
    @JvmStatic
    fun currentTimestamp(): Int = (System.currentTimeMillis() / 1000).toInt()
}
