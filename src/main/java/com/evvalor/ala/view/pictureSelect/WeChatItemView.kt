/*
 * A picker grid cell, built on the image picker library's PickerItemView, that shows a thumbnail
 * with a custom checkbox, a video duration strip and a colour mask. initView sets up the checkbox
 * icons. initItem must run before enableItem, because it stores selectConfig, which enableItem
 * reads; otherwise the lateinit access throws. enableItem and disableItem each set visibility and
 * mask colour outright, so whichever runs last decides how the cell looks. getCameraView builds a
 * separate camera tile whose label depends on the config.
 */
package com.evvalor.ala.view.pictureSelect

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.evvalor.ala.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.presenter.IPickerPresenter
import com.ypx.imagepicker.utils.PCornerUtils
import com.ypx.imagepicker.views.base.PickerItemView
import com.ypx.imagepicker.widget.ShowTypeImageView

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class WeChatItemView(context: Context) : PickerItemView(context){
    override fun initView(view: View) {
        // The box itself takes no clicks; the surrounding panel is what getCheckBoxView hands to
        // the base class.
        val checkBox = findViewById<CheckBox>(R.id.mCheckBox)
        checkBox.setClickable(false)
        // Arguments go unchecked first, checked second; setCheckBoxDrawable swaps them into
        // PCornerUtils' checked-first order.
        setCheckBoxDrawable(
            R.mipmap.picker_wechat_unselect,
            R.mipmap.ic_picker_wx_select
        )
    }

    private lateinit var selectConfig: BaseSelectConfig

    override fun getLayoutId(): Int {
        return R.layout.picker_image_grid_item
    }

    override fun getCameraView(
        selectConfig: BaseSelectConfig,
        presenter: IPickerPresenter?
    ): View? {
        // Inflated with no parent, so the layout's root params are not applied here.
        val cameraView: View =
            LayoutInflater.from(getContext()).inflate(R.layout.picker_item_camera, null)
        val tvCamera = cameraView.findViewById<TextView>(R.id.tv_camera)
        // The label says take video when the config shows only videos, and take photo otherwise.
        tvCamera.text =
            if (selectConfig.isOnlyShowVideo()) getContext().getString(R.string.picker_str_item_take_video) else getContext().getString(
                R.string.picker_str_item_take_photo
            )
        return cameraView
    }

    override fun getCheckBoxView(): View? {
        return findViewById<FrameLayout>(R.id.mCheckBoxPanel)
    }

    override fun initItem(
        imageItem: ImageItem?,
        presenter: IPickerPresenter,
        selectConfig: BaseSelectConfig
    ) {
        this.selectConfig = selectConfig
        presenter.displayImage(findViewById<ShowTypeImageView>(R.id.mImageView), imageItem,0, true)
    }

    override fun disableItem(imageItem: ImageItem?, disableCode: Int) {
        // Code 2 returns at once and leaves the cell as it was.
        if (disableCode == 2) {
            return
        }
        // Otherwise the checkbox is hidden and the cell is covered by a half-transparent white
        // mask.
        findViewById<CheckBox>(R.id.mCheckBox).gone()
        findViewById<View>(R.id.mVMasker).visible()
        findViewById<View>(R.id.mVMasker).setBackgroundColor(Color.parseColor("#80FFFFFF"))
    }

    override fun enableItem(
        imageItem: ImageItem,
        isChecked: Boolean,
        indexOfSelectedList: Int
    ) {
        // Videos show the duration strip and force image type 3; other items take their type from
        // the item.
        if (imageItem.isVideo()) {
            findViewById<LinearLayout>(R.id.mVideoLayout).visible()
            val videoTime: TextView = findViewById(R.id.mVideoTime)
            videoTime.text = (imageItem.getDurationFormat())
            findViewById<ShowTypeImageView>(R.id.mImageView).setType(3)
        } else {
            findViewById<LinearLayout>(R.id.mVideoLayout).gone()
            findViewById<ShowTypeImageView>(R.id.mImageView).setTypeFromImage(imageItem)
        }
        // Re-shown on every call because disableItem or an earlier call may have hidden them.
        findViewById<CheckBox>(R.id.mCheckBox).visible()
        findViewById<FrameLayout>(R.id.mCheckBoxPanel).visible()
        val isAutoCompleteVideo = imageItem.isVideo() && selectConfig.isVideoSinglePickAndAutoComplete()
        // && binds tighter than ||, so this is an auto-completing video pick, or single-pick
        // auto-complete with a max count of at most 1. In either case only the checkbox is hidden
        // and the panel stays visible.
        if (isAutoCompleteVideo || selectConfig.isSinglePickAutoComplete() && selectConfig.getMaxCount() <= 1) {
            findViewById<CheckBox>(R.id.mCheckBox).gone()
            findViewById<FrameLayout>(R.id.mCheckBoxPanel).visible()
        }
        val mCheckBox: CheckBox = findViewById(R.id.mCheckBox)
        mCheckBox.setChecked(isChecked)
        // These lines replace any white mask from disableItem: a checked item gets a
        // half-transparent dark mask, and an unchecked one has the mask hidden.
        findViewById<View>(R.id.mVMasker).visibility = if (isChecked) VISIBLE else GONE
        findViewById<View>(R.id.mVMasker).setBackgroundColor(if (isChecked) Color.parseColor("#80000000") else Color.TRANSPARENT)
    }

    /**
     * 设置CheckBox的图标
     *
     * @param unCheckDrawableID 未选中的图标
     * @param checkedDrawableID 选中的图标
     */
    fun setCheckBoxDrawable(unCheckDrawableID: Int, checkedDrawableID: Int) {
        val mCheckBox: CheckBox = findViewById(R.id.mCheckBox)
        PCornerUtils.setCheckBoxDrawable(mCheckBox, checkedDrawableID, unCheckDrawableID)
    }


}
