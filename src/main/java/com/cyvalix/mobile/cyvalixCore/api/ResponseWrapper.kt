package com.cyvalix.mobile.cyvalixCore.api

/** Outcome of a data call: the body, an error, or still loading. */
sealed class ResponseWrapper<out T, out E> {
    data class Success<out T>(val body: T) : ResponseWrapper<T, Nothing>()
    data class Error<out E>(val error: E) : ResponseWrapper<Nothing, E>()
    class Loading<out T> : ResponseWrapper<T, Nothing>()
}
