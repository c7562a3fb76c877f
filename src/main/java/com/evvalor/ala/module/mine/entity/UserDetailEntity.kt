/*
 * Extends UserInfoEntity with profile flags and a list of images.
 */
package com.evvalor.ala.module.mine.entity

/**
 * The generated equals, hashCode and copy use only these constructor fields, never the properties
 * inherited from UserInfoEntity.
 */
data class UserDetailEntity(
        val isMy: Boolean = false,
        val isFollow: Boolean = false,
        val regin: String = "",
        val createTime: String = "",
        val isIDCard: Boolean = false,
        val isEnterprise: Boolean = false,
        val isDriving: Boolean = false,
        val imageList:List<ChosenImage>
) : UserInfoEntity() {


}
