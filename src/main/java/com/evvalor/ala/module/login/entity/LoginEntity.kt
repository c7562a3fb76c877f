package com.evvalor.ala.module.login.entity

/**
 * Property name is capitalised, likely to match the response field name during parsing.
 */
data class LoginEntity(val token: String)
