package com.quadarix.bobbleapp.util

/**
 * A result that holds a value ([Some]) or nothing ([None]); Java callers test with instanceof and
 * read [Some.value] through getValue().
 */
sealed class Optional<out T> {
    data class Some<out T>(val value: T) : Optional<T>()

    object None : Optional<Nothing>()
}
