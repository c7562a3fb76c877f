/*
 * Abstract base for the publish screens, bound to PublishViewModel. It keeps two lazily built
 * rounded backgrounds that differ only in fill color. It also holds nullable references to the
 * title and content editors, the image list, the commit button and a picker presenter, plus flags
 * for the topic and whether a title is needed. The image adapter is built lazily with the current
 * image limit.
 */
package com.evvalor.ala.module.publish.ui.activity

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.publish.ui.adapter.PublishImageAdapter
import com.evvalor.ala.module.publish.vm.PublishViewModel
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.noober.background.drawable.DrawableCreator
import com.vanniktech.emoji.EmojiEditText
import luyao.util.ktx.ext.dp2px

/**
 * @desc  发布 基类
 */
abstract class BasePublishActivity : BaseActivity<PublishViewModel>() {
    /**
     * BaseActivity uses this class to create the screen's view model.
     */
    override fun providerVMClass() = PublishViewModel::class.java
    /**
     * Built on first access, not at construction. It has a 5dp corner radius and an accent_gray
     * fill; drawableCommit below is the same shape with colorPrimary.
     */
    private val drawableNormal: Drawable by lazy {
        DrawableCreator.Builder()
            .setCornersRadius(dp2px(5))
            .setSolidColor(getCol(R.color.accent_gray))
            .build()
    }
    private val drawableCommit: Drawable by lazy {
        DrawableCreator.Builder()
            .setCornersRadius(dp2px(5))
            .setSolidColor(getCol(R.color.colorPrimary))
            .build()
    }
    private var titleEdit: EmojiEditText? = null
    private var contentEdit: EmojiEditText? = null
    private var rv: RecyclerView? = null
    private val present by lazy { WeChatPresenter() }
    private var commitBtn: TextView? = null
    /**
     * Open, so subclasses can override how commit availability is held.
     */
    open var canCommit: Boolean = false
    /** 发布的主题 */
    private var publishType: String = "0"
    /** 是否需要标题**/
    private var hasTitle: Boolean = false

    /**
     * maxCount is read only when adapterDy is first accessed. Changing maxCount after that does
     * not change the adapter's limit.
     */
    val adapterDy: PublishImageAdapter by lazy { PublishImageAdapter().setMaxImgCount(maxCount) }
    private val luBanPathList = ArrayList<String>()
    private var maxCount: Int = 9


}
