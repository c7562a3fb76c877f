package com.evvalor.ala.module.home.entity

/**
 * Property names, capitalised, are server field keys; renaming breaks (de)serialization.
 */
data class PublishChooseEntity(val isSupportComment: Boolean,
                               val name: String,
                               val releaseForm: String,
                               val releaseOrder: String,
                               val showType:String)
