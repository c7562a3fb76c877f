/*
 * Binds each Dynamic entry to an item_dynamic row: author avatar, name, time, level badge, text,
 * optional location, share/comment/like counts, a follow button and a one-or-many image area.
 * convert sets both the shown and the hidden state of every conditional view, so a recycled row
 * never keeps another entry's state. Taps on the follow button, single image, share and like areas
 * go out through BaseQuickAdapter's item-child click callback. The owner then calls like or
 * follow, which edit the entry in mData and rebind the whole list.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.dealNum
import com.evvalor.ala.app.getCol
import com.evvalor.ala.app.getDisplayWidth
import com.evvalor.ala.module.home.entity.Dynamic
import com.evvalor.ala.module.home.entity.Image
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.view.autoGrid.AutoGridView
import com.evvalor.ala.view.autoGrid.adapter.SimpleAutoGridAdapter
import com.noober.background.drawable.DrawableCreator
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class DynamicAdapter : BaseQuickAdapter<Dynamic, BaseViewHolder>(R.layout.item_dynamic) {
    override fun convert(helper: BaseViewHolder, item: Dynamic) {
        val att = helper.getView<TextView>(R.id.dynamicAtt)
        val like = helper.getView<ImageView>(R.id.attLike)
        val soloImg = helper.getView<ImageView>(R.id.dynamicSoloImg)
        val imgLayout = helper.getView<AutoGridView>(R.id.dynamicImgLayout)
        // Both backgrounds are built anew on every bind with 5dp corners, a white fill and a 1dp
        // stroke. Only the stroke color differs: primary for the not-followed state, att_gray for
        // the followed state.
        val followBg = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(5))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.colorPrimary))
            .setStrokeWidth(mContext.dp2px(1))
            .build()
        val followedBg = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(5))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.att_gray))
            .setStrokeWidth(mContext.dp2px(1))
            .build()

        ImageLoader.loadAvatar(
            mContext,
            item.userIcon,
            helper.getView<ImageView>(R.id.dynamicAvatar)
        )
        helper.setText(R.id.dynamicName, item.userName)
        helper.setText(R.id.dynamicTime, item.time)

        // A level mapping to 0 hides the badge; the other branch shows it again, so a recycled row
        // that hid it does not keep it hidden.
        if (UserLevelOp.valuesOf(item.userLv) == 0) {
            helper.setVisible(R.id.dynamicVip, false)
        } else {
            helper.setVisible(R.id.dynamicVip, true)
            helper.setImageResource(
                R.id.dynamicVip,
                UserLevelOp.valuesOf(item.userLv)
            )
        }
        helper.setText(R.id.dynamicContent, item.content)

        if (item.address.isEmpty()) {
            helper.setVisible(R.id.dynamicLoc, false)
        } else {
            helper.setVisible(R.id.dynamicLoc, true)
            helper.setText(R.id.dynamicLoc, item.address)
        }

        helper.setText(R.id.attShareNum, dealNum(item.giveShare))
        helper.setText(R.id.attCommentNum, dealNum(item.giveComment))
        helper.setText(R.id.attLikeNum, dealNum(item.giveUp))

        // The follow button is hidden on the viewer's own posts. Otherwise each branch sets
        // background, text color and label together, so the two styles never mix on a recycled
        // row.
        if (item.isMy) {
            att.gone()
        } else {
            att.visible()
            if (item.isFollow) {
                att.background = followedBg
                att.setTextColor(mContext.getCol(R.color.att_gray))
                att.text = "已关注"
            } else {
                att.background = followBg
                att.setTextColor(mContext.getCol(R.color.colorPrimary))
                att.text = "关注"
            }
        }

        if (item.isGiveUp) {
            like.setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            like.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }

        // The image area has three layouts: nothing for an empty list, one sized ImageView for a
        // single image, and the AutoGridView for two or more. Each branch hides the view it does
        // not use.
        if (item.imageList.isEmpty()) {
            imgLayout.gone()
            soloImg.gone()
        } else {
            if (item.imageList.size == 1) {
                imgLayout.gone()
                soloImg.visible()
                // If either stored dimension is 0, the ratio below cannot be used, so a fallback
                // box two-thirds of the display width with a 3:2 shape is applied. For example, a
                // 1080px display gives 720 x 480, with integer division truncating.
                if (item.imageList[0].width == 0 || item.imageList[0].height == 0) {
                    val realWidth = getDisplayWidth() * 2 / 3
                    val realHeight = realWidth * 2 / 3
                    soloImg.layoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
                } else {
                    val width = item.imageList[0].width
                    val height = item.imageList[0].height
                    // height.toFloat() forces float division. With integer division, 400x800 would
                    // give 0 instead of 0.5.
                    val ratio: Float = width / height.toFloat()
                    // Only an exact ratio of 1 takes the 180dp square box; any near-square image
                    // falls into the landscape or portrait branch.
                    if (ratio == 1f) {
                        //正方形
                        val length = mContext.dp2px(180)
                        val size = mContext.dp2px(180)
                        soloImg.layoutParams = FrameLayout.LayoutParams(size, length)

                    } else if (ratio > 1f) {
                        //横图
                        val size = mContext.dp2px(240)
                        // Landscape boxes are 240dp wide and the height follows the ratio. An
                        // 800x400 image gives ratio 2, so the box is 240dp by 120dp.
                        soloImg.layoutParams = FrameLayout.LayoutParams(size, (size / ratio).toInt())
                    } else if (ratio < 1f) {
                        //竖图
                        val size = mContext.dp2px(240)
                        // Portrait boxes are 240dp tall and the width shrinks by the ratio. A
                        // 300x600 image gives 0.5, so the box is 120dp by 240dp.
                        soloImg.layoutParams = FrameLayout.LayoutParams((size * ratio).toInt(), size)
                    }
                }
                ImageLoader.loadCorner(mContext, item.imageList[0].url, soloImg)
            } else {
                //超过一张
                imgLayout.visible()
                soloImg.gone()
                // The URL-only list feeds the preview, which opens at the tapped grid index, while
                // the grid adapter receives the Image objects.
                val images = ArrayList<String>()
                item.imageList.forEach {
                    images.add(it.url)
                }
                val adapter = SimpleAutoGridAdapter(item.imageList)
                adapter.setImageLoader(object : SimpleAutoGridAdapter.ImageLoader<Image> {
                    override fun onLoadImage(index: Int, data: Image, imageView: ImageView) {
                        ImageLoader.load(
                            mContext, item.imageList[index].url, imageView
                        )
                    }
                })
                imgLayout.setAdapter(adapter)
                imgLayout.setOnItemClickListener(object : AutoGridView.OnItemClickListener {
                    override fun onItemClick(index: Int, view: View) {
                        PreviewUtil.previewImages(mContext, index, images)
                    }
                })
            }
        }
        // These ids are reported through the adapter's item-child click callback, where the owner
        // decides what each tap does.
        helper.addOnClickListener(
            R.id.dynamicAtt,
            R.id.dynamicSoloImg,
            R.id.attShareRoot,
            R.id.attLikeRoot
        )

    }

    /**
     * Updates the entry locally: liking adds 1, while unliking subtracts 1 but never goes below 0.
     * Calling it with true on an already liked entry still adds 1. notifyDataSetChanged rebinds
     * every row, not only this position.
     */
    fun like(position: Int, isLike: Boolean = true) {
        if (isLike) {
            mData[position].isGiveUp = true
            mData[position].giveUp += 1
        } else {
            mData[position].isGiveUp = false
            if (mData[position].giveUp > 0) {
                mData[position].giveUp -= 1
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only the flag changes here; convert picks the matching button style when the list rebinds.
     */
    fun follow(position: Int, isFollow: Boolean) {
        mData[position].isFollow = isFollow
        notifyDataSetChanged()
    }

}
