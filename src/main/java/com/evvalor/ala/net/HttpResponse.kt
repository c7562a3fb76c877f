/*
 * Sealed root whose subclasses, like Failure, share this package and module.
 */
package com.evvalor.ala.net

sealed class HttpResponse
