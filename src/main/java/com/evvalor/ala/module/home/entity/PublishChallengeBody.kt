/*
 * Carries a challenge ID with a video URL and its image.
 */
package com.evvalor.ala.module.home.entity

data class PublishChallengeBody(val challengeID: String, val videoUrl: String, val videoImage: String)
