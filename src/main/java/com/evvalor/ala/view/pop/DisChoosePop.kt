/*
 * Shows an attached popup listing a fixed set of twelve strings, passes the tapped one to the
 * caller's callback and then closes. The list and its click handling are set up in onCreate, so
 * setOnDisClickListener must be called before the user can tap an item.
 */
package com.evvalor.ala.view.pop

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.AttachPopupView
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.adapter.DisChooseAdapter
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical

class DisChoosePop(context: Context) : AttachPopupView(context) {

    private lateinit var listener: ((String) -> Unit)
    fun setOnDisClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    private val adapterChoose by lazy { DisChooseAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_dis_choose
    }

    override fun onCreate() {
        super.onCreate()
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.disChooseRv).run {
            linearLayoutVertical().bindAdapter(adapterChoose)
        }
        // Looks up the string at the tapped position in the adapter's current data and hands it to
        // the listener before closing.
        adapterChoose.setOnItemClickListener { _, _, position ->
            listener.invoke(adapterChoose.data[position])
            dismiss()
        }
        adapterChoose.setNewData(arrayListOf("全部","海曙","江东","江北","北仑","镇海","鄞州","象山","宁海","余姚","慈溪","奉化"))
    }
}
