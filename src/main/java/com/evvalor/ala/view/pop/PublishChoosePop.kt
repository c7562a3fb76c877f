/*
 * Shows an attached popup whose publish options come from the caller through setData, and opens a
 * publish screen through ARouter when one is tapped. Each item's show type is matched against two
 * groups that lead to different routes, and a type in neither group only closes the popup. The
 * opened screen receives the type and a title built from the item's name. The popup has its own
 * background drawable.
 */
package com.evvalor.ala.view.pop

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.core.AttachPopupView
import com.evvalor.ala.R
import com.evvalor.ala.module.home.entity.PublishChooseEntity
import com.evvalor.ala.module.publish.ui.adapter.PublishChooseAdapter
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical

class PublishChoosePop(context: Context) : AttachPopupView(context) {

    private val adapterChoose by lazy { PublishChooseAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_publish_choose
    }

    override fun onCreate() {
        super.onCreate()
        initView()
    }

    /**
     * Replaces the library's default popup background with this popup's own drawable.
     */
    override fun getPopupBackground(): Drawable? {
        return ContextCompat.getDrawable(context,R.drawable.bg_publish_pop)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.publishChooseRv).run {
            linearLayoutVertical().bindAdapter(adapterChoose)
        }
        adapterChoose.setOnItemClickListener { _, _, position ->
            val name = adapterChoose.data[position].name
            val showType = adapterChoose.data[position].showType
            // These five show types open the single publish route.
            if (showType == PlateOp.DYNAMIC.type
                || showType == PlateOp.ROAST.type
                || showType == PlateOp.ROAD.type
                || showType == PlateOp.MEET.type
                || showType == PlateOp.REWARD.type) {
                goToPublish(showType, name)
            } else if (showType == PlateOp.RENT.type
                || showType == PlateOp.JOB.type
                || showType == PlateOp.IVERN.type
                || showType == PlateOp.BEAUTY.type
                || showType == PlateOp.MOTHER.type) {
                // These five show types open the publishMuch route instead.
                goToPublish(showType, name,true)
            }
            // Runs on every tap, including a type in neither group, which opens no screen.
            dismiss()
        }

    }

    /**
     * isMuch only chooses the route, and both branches pass the same two extras. publishName is
     * the item name with a fixed prefix, and publishType is the show type unchanged.
     */
    private fun goToPublish(type: String, name: String,isMuch : Boolean = false) {
        if (isMuch){
            ARouter.getInstance()
                .build("/publish/publishMuch")
                .withString("publishType", type)
                .withString("publishName", "发布${name}")
                .navigation()
        }else{
            ARouter.getInstance()
                .build("/publish/publish")
                .withString("publishType", type)
                .withString("publishName", "发布${name}")
                .navigation()
        }


    }

    /**
     * Replaces the whole list.
     */
    fun setData(list: List<PublishChooseEntity>) {
        // The click handler reads positions from the adapter's current data, so after this call
        // taps refer to the new list.
        adapterChoose.setNewData(list)
    }
}
