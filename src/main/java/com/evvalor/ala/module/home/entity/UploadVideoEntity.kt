/*
 * Immutable pair of non-null strings, videoUrl and videoImage, compared by value.
 */
package com.evvalor.ala.module.home.entity

data class UploadVideoEntity(val videoUrl: String,
                             val videoImage: String)
