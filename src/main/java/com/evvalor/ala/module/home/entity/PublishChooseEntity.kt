package com.evvalor.ala.module.home.entity

/**
 * Property names mirror server field keys, so renaming breaks (de)serialization.
 */
data class PublishChooseEntity(val IsSupportComment: Boolean,
                               val Name: String,
                               val ReleaseForm: String,
                               val ReleaseOrder: String,
                               val ShowType:String)
