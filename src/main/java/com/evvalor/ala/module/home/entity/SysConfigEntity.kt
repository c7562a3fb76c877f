/*
 * Immutable holder of seven non-null string settings; every one must be supplied, since none has a
 * default.
 */
package com.evvalor.ala.module.home.entity

data class SysConfigEntity(val KF: String,
                        val about: String,
                        val baoLiao: String,
                        val shareImage: String,
                        val advertImage: String,
                        val advertUrl: String,
                        val startImage: String)
