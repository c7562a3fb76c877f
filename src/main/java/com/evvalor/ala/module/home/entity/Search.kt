package com.evvalor.ala.module.home.entity

/**
 * Every field is non-null, and equality compares all five values together.
 */
data class Search(val CreateTime: String,
                  val NickName: String,
                  val ObjID: String,
                  val ShowType: Int,
                  val Title: String)
