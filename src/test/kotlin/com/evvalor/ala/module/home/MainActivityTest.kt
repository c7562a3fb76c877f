package com.evvalor.ala.module.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val store = AppHost.server.store

    private fun loggedIn(): User {
        val user = store.newUser("139" + (10000000 + store.users.size))
        user.nickName = "用户" + user.id
        user.perfected = true
        SPHelper.putSp("token", store.newToken(user))
        SPHelper.putSp("isEditInfo", true)
        return user
    }

    /** J10: the main screen shows one tab per board from Home/GetAllPlate. */
    @Test
    fun boardTabsShow() {
        loggedIn()
        val main = AppHost.launch(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.homeVp)
        waitFor(what = "the board tabs") { pager.adapter?.count == store.plates.size }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainToolBar).visibility)
    }
}
