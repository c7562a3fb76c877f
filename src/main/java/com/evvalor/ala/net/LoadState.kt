/*
 * Sealed set of load outcomes, each carrying a message; Success and Loading default it to empty.
 */
package com.evvalor.ala.net

sealed class LoadState(val msg: String) {
    class Success(msg: String = "") : LoadState(msg)
    class Loading(msg: String = "") : LoadState(msg)
    class Fail(msg: String) : LoadState(msg)
}
