/*
 * Base screen for chat pages: during setup it connects the RongIM client with a stored token,
 * registers a user-info provider and then lets the subclass build its view. Profile lookups go
 * through ChatViewModel, and startObserve pushes each userInfoResult into the IM kit's user cache
 * and shows each errMsg as a toast. Connecting and lookups are asynchronous, so cached names and
 * avatars can arrive after the screen is shown.
 */
package com.evvalor.ala.module.chat.ui.activity

import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.evvalor.ala.app.log
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.chat.vm.ChatViewModel
import com.evvalor.ala.util.SPHelper
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

abstract class BaseChatActivity : BaseActivity<ChatViewModel>() {

    override fun providerVMClass(): Class<ChatViewModel> = ChatViewModel::class.java

    override fun initView() {

        // Without a saved token the user gets an error dialog whose OK button closes the screen;
        // the provider registration and initChatView below still run in that case.
        if (SPHelper.contain("rongToken")) {
            RongIM.connect(
                SPHelper.getSp("rongToken","").toString(),
                object : RongIMClient.ConnectCallback(){
                    /**
                     * 连接成功, 返回参数为用户ID
                     * @param userId 用户ID
                     */
                    override fun onSuccess(userId: String) {
                        log("onSuccess-> $userId")
                        // Requests the signed-in user's own profile so that their name and avatar
                        // reach the IM cache through the observer.
                        mViewModel.getChatUserInfo(userId)
                    }

                    /**
                     * Token 过期回调
                     */
                    override fun onTokenIncorrect() {
                    }

                    /**
                     * 连接错误
                     * @param errorCode 错误码
                     */
                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        log("onError-> $errorCode")
                    }
                })
        } else {
            MessageDialog.show(this, "提示", "获取聊天信息失败", "确定")
                .setOnOkButtonClickListener(object : OnDialogButtonClickListener{
                    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                        finish()
                        return false
                    }
                })
        }

        getChatUserInfo()

        initChatView()
    }

    abstract fun initChatView()

    private fun getChatUserInfo() {
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
            override fun getUserInfo(userId: String): UserInfo {
                mViewModel.getChatUserInfo(userId)
                // Returns a placeholder at once while the real profile loads; the userInfoResult
                // observer later overwrites it with refreshUserInfoCache, and the true flag asks
                // the kit to cache the info it gets.
                return UserInfo(userId, "默认昵称", Uri.parse("http://app.example/Images/icon.png"))
            }
        }, true)
    }

    override fun userSoftHide() = false

    override fun startObserve() {
        mViewModel.userInfoResult.observe(this, Observer {
            // The Image string is parsed as-is into the avatar Uri.
            RongIM.getInstance().refreshUserInfoCache(UserInfo(it.RongID,it.NickName, Uri.parse(it.Image)))
        })
        mViewModel.errMsg.observe(this, Observer {
            toast(it)
        })
    }

}
