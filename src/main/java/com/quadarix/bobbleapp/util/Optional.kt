package com.quadarix.bobbleapp.util

/**
 * A result that may be absent: None, or Some holding a value. The pop-text renderer and saver
 * return it from work run off the main thread, where RxJava does not accept null.
 */
sealed class Optional<out T> {
    object None : Optional<Nothing>()

    data class Some<out T>(val value: T) : Optional<T>()
}
