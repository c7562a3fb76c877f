/*
 * Pairs a tab name with a showType that callers may omit.
 */
package com.evvalor.ala.module.home.entity

data class MyDynamicTabEntity(val name: String, val showType: String = "")
