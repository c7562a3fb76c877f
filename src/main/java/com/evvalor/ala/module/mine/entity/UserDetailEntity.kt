package com.evvalor.ala.module.mine.entity

/**
 * ImageList has no default while the other fields do, so it must always be given. Being a data
 * class over an open base, equals and copy cover only these constructor fields, not the inherited
 * ones.
 */
data class UserDetailEntity(
        val IsMy: Boolean = false,
        val IsFollow: Boolean = false,
        val Regin: String = "",
        val CreateTime: String = "",
        val IsIDCard: Boolean = false,
        val IsEnterprise: Boolean = false,
        val IsDriving: Boolean = false,
        val ImageList:List<ChosenImage>
) : UserInfoEntity() {


}
