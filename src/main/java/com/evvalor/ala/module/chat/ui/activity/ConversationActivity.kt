/*
 * Conversation screen that shows a title taken from the launch Uri and swaps it for a typing hint
 * while the peer types. The IM typing listener only posts message codes to a Handler, and the
 * Handler sets the title bar text; an empty typing set restores the saved title. The listener is
 * registered in initChatView and cleared in onDestroy.
 */
package com.evvalor.ala.module.chat.ui.activity

import android.os.Handler
import android.os.Message
import com.evvalor.ala.R
import io.rong.imlib.MessageTag
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.typingmessage.TypingStatus
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import kotlinx.android.synthetic.main.activity_conversation.*

class ConversationActivity : BaseChatActivity() {

    // Message codes shared between the typing listener and mHandler.
    companion object {
        private const val SET_TEXT_TYPING_TITLE = 1
        private const val SET_VOICE_TYPING_TITLE = 2
        private const val SET_TARGETID_TITLE = 3
    }

    private var title = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_conversation
    }

    override fun initData() {}

    override fun initChatView() {
        // For example, a Uri with ?title=Ann sets title to Ann. Without the parameter title stays
        // empty, the bar is left unchanged here, and it is set to an empty string once the peer
        // stops typing.
        title = intent.data?.getQueryParameter("title") ?: ""
        if (title.isNotEmpty()) {
            conversationTitleBar.title = title
        }
        // 设置输入对方正在输入监听器
        RongIMClient.setTypingStatusListener(object : RongIMClient.TypingStatusListener {
            override fun onTypingStatusChanged(type: Conversation.ConversationType, targetId: String, typingStatusSet: Collection<TypingStatus>) {
                if (typingStatusSet.size > 0) {
                    // Only the first status is read. Its content type is matched against the
                    // MessageTag values of text and voice messages, and any other type changes
                    // nothing.
                    val typingStatus = typingStatusSet.iterator().next()
                    val objectName: String =  typingStatus.typingContentType
                    val textTag = TextMessage::class.java.getAnnotation(MessageTag::class.java)
                    val voiceTag = VoiceMessage::class.java.getAnnotation(MessageTag::class.java)
                    if (objectName == textTag!!.value) {
                        mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE)

                    } else if (objectName == voiceTag!!.value) {
                        mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE)
                    }
                } else {
                    mHandler.sendEmptyMessage(SET_TARGETID_TITLE)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is static in the IM client; cleared so it no longer holds this screen.
        RongIMClient.setTypingStatusListener(null)
    }

    /**
     * 对方正在输入
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // The Handler is created with the activity on its construction thread, so title
            // changes run on that thread's looper.
            SET_TEXT_TYPING_TITLE -> conversationTitleBar.title = "对方正在输入"
            SET_VOICE_TYPING_TITLE -> conversationTitleBar.title = "对方正在讲话"
            SET_TARGETID_TITLE -> conversationTitleBar.title = title
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    })

}
