/*
 * Binds each Job entry to an item_job row: title, tag and address joined by two spaces, poster
 * name, time and a rounded-corner image.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.home.entity.Job
import com.evvalor.ala.util.ImageLoader
import luyao.util.ktx.ext.dp2px

class JobAdapter : BaseQuickAdapter<Job, BaseViewHolder>(R.layout.item_job) {
    override fun convert(helper: BaseViewHolder, item: Job) {
        val root = helper.getView<ConstraintLayout>(R.id.jobItemRoot)
        helper.setText(R.id.jobTitle, item.title)
        helper.setText(R.id.jobTag,item.tag  + "  "+item.address)
        helper.setText(R.id.jobName,item.userName)
        helper.setText(R.id.jobTime,item.time)
        ImageLoader.loadCorner(mContext, item.imageList1, helper.getView<ImageView>(R.id.jobImg))

        // Only the view bound at adapter position 0 gets a 15dp top margin, which spaces the list
        // from what sits above it. Binds at other positions leave the root's margins as they are.
        if (helper.adapterPosition == 0){
            val lp = root.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0,mContext.dp2px(15),0,0)
            root.layoutParams = lp
        }
    }

}
