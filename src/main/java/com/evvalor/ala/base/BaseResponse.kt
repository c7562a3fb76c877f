package com.evvalor.ala.base

/**
 * Common API envelope: Result is null when the server sends none, and Msg defaults to null.
 */
data class BaseResponse<T> (val Status:Int, val Result:T?, val Msg:String? = null)
