package com.evvalor.ala.module.home.entity

/**
 * Holds three string fields with no defaults, so all three must be supplied to construct it.
 */
data class PublishChallengeBody(val ChallengeID: String, val VideoUrl: String, val VideoImage: String)
