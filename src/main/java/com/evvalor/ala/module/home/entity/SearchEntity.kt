/*
 * Wraps a list of Search results together with an isNext flag.
 */
package com.evvalor.ala.module.home.entity

data class SearchEntity(val isNext: Boolean,
                        val list: List<Search>)
