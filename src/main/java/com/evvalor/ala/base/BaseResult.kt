/*
 * Wraps an outcome as Success carrying non-null data or Error carrying an exception, and toString
 * prints the variant with its payload.
 */
package com.evvalor.ala.base

sealed class BaseResult<out T : Any> {
    data class Success<out T : Any>(val data: T) : BaseResult<T>()
    data class Error(val exception: Exception) : BaseResult<Nothing>()
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
