/*
 * Callbacks for a comment row: reply, user and comment taps, plus a like callback with the same
 * parameters as OnButtonClickListener's.
 */
package com.evvalor.ala.module.detail.imp

import android.view.View
import com.evvalor.ala.module.common.LikeType

interface OnCommentButtonListener {

    fun onReplyClick()

    fun onUserClick(isMy: Boolean, userId: String)

    fun onCommentClick(position: Int)

    fun onGoodButtonClick(v: View, likeType: LikeType, objId: String, isLike: Boolean, position: Int)

}
