/*
 * Immutable search-result record; all five fields are non-null and compared by value.
 */
package com.evvalor.ala.module.home.entity

data class Search(val createTime: String,
                  val nickName: String,
                  val objID: String,
                  val showType: Int,
                  val title: String)
