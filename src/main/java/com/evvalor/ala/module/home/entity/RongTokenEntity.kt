/*
 * Plain holder pairing token and userId with code and errorMessage.
 */
package com.evvalor.ala.module.home.entity

data class RongTokenEntity(
        val code: Int,
        val token: String,
        val userId: String,
        val errorMessage: String
)
