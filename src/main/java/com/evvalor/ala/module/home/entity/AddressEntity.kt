/*
 * Holds a name and address, with optional province, city, region and an isNoLoc flag defaulting to
 * false.
 */
package com.evvalor.ala.module.home.entity

data class AddressEntity(val name: String, val address: String,
                         val province: String = "",
                         val city: String = "",
                         val region: String = "",
                         val isNoLoc: Boolean = false)
