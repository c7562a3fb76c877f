package com.evvalor.ala.base

/**
 * Common API envelope: Result is null when the server sends none, and Msg defaults to null. The JSON keys
 * stay Status/Result/Msg: the Retrofit Gson maps field names to UpperCamelCase.
 */
data class BaseResponse<T> (val status:Int, val result:T?, val msg:String? = null)
