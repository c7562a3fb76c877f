/*
 * Holds a successful call's payload, and out T makes it covariant.
 */
package com.evvalor.ala.net

data class Success<out T>(val data : T) : HttpResponse()
