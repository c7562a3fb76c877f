/*
 * Conversation list screen that reuses the base chat setup and only supplies its layout.
 */
package com.evvalor.ala.module.chat.ui.activity

import com.evvalor.ala.R

class ConversationListActivity : BaseChatActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_conversation_list
    }

    override fun initData() {
    }

    override fun initChatView() {

    }
}
