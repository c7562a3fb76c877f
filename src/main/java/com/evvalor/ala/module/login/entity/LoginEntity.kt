package com.evvalor.ala.module.login.entity

/**
 * Property name, capitalised by Gson's naming policy, matches the response field name.
 */
data class LoginEntity(val token: String)
