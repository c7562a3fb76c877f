/*
 * Failure case of HttpResponse, carrying only an integer code.
 */
package com.evvalor.ala.net

data class Failure(val code: Int) : HttpResponse()
