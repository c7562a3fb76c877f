/*
 * Callbacks that a detail screen's follow, chat, money, user, share and like buttons report to,
 * each carrying the ids or view the handler needs.
 */
package com.evvalor.ala.module.detail.imp

import android.view.View
import com.evvalor.ala.module.common.LikeType
import java.io.UnsupportedEncodingException

interface OnButtonClickListener {

    fun onFollowClick(v: View)

    fun onChatClick(userId: String, userName: String)

    fun onMoneyButtonClick(objId: String)

    fun onUserClick(isMy: Boolean, userId: String)

    @Throws(UnsupportedEncodingException::class)
    fun onShareButtonClick()

    fun onGoodButtonClick(v: View, likeType: LikeType, objId: String, isLike: Boolean, position: Int)

}
