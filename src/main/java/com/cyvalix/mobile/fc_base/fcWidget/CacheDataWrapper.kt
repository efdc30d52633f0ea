package com.cyvalix.mobile.fc_base.fcWidget

/** What a CacheDataHandler hands back: the cached body or the error met while getting it. */
sealed class CacheDataWrapper<out T, out E> {
    data class Success<out T>(val body: T) : CacheDataWrapper<T, Nothing>()
    data class Error<out E>(val error: E) : CacheDataWrapper<Nothing, E>()

    /** The body of a Success, else null. */
    val data: T? get() = (this as? Success<T>)?.body

    /** The body of a Success, else null. */
    fun getOrNull(): T? = data

    /** What went wrong in an Error (its error as a message), else null. */
    val exception: Exception? get() = (this as? Error<E>)?.let { it.error as? Exception ?: Exception(it.error.toString()) }
}
