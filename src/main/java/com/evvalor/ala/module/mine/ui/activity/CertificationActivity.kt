/*
 * Runs one of three verification flows on a single screen: a vehicle-licence photo, a two-sided ID
 * card, or a business licence, chosen by certificationType. initView sets the captions and click
 * handlers for that type. A tapped image slot records clickPosition, opens a one-image picker,
 * compresses the pick with Luban, and uploads it through MineViewModel. startObserve turns each
 * upload result into a full URL in imagePath1 or imagePath2 and shows it. The submit button checks
 * those paths, then sends them to the matching auth call, and the activity finishes once
 * authResult arrives.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.noober.background.drawable.DrawableCreator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import top.zibin.luban.Luban

/**
 * Description:  认证页面（车主认证、身份认证、企业认证）
 */
class CertificationActivity : BaseActivity<MineViewModel>() {

    /**
     * Caption texts for the image slots, plus the type codes that certificationType and the when
     * branches compare against.
     */
    companion object {
        private const val DRIVER_TXT = "行驶证正面照"

        private const val ID_CARD_POSITIVE = "身份证正面照(国徽面)"
        private const val ID_CARD_REVERSE = "身份证背面照(人像面)"

        private const val COMPANY_TXT = "营业执照"

        /**
         * 车主认证
         */
        const val TYPE_DRIVER = 0

        /**
         * 身份认证
         */
        const val TYPE_ID_CARD = 1

        /**
         * 企业认证
         */
        const val TYPE_COMPANY = 2
    }

    /**
     * 当前点击的图片位置（1为第一张，2为第二张）
     */
    private var clickPosition = 0

    /**
     * One presenter is shared by both image pickers and is created on the first tap.
     */
    private val present: WeChatPresenter by lazy {
        WeChatPresenter()
    }

    /**
     * ARouter's generated injector fills this from the "certificationType" intent extra and keeps
     * TYPE_ID_CARD when the extra is missing. initView and the observers branch on it, so it must
     * be set before initView runs.
     */
    @JvmField
    @Autowired()
    var certificationType = TYPE_ID_CARD

    override fun getLayoutResId(): Int = R.layout.activity_certification

    override fun initData() {
    }

    override fun providerVMClass(): Class<MineViewModel>? =
        MineViewModel::class.java

    /**
     * Stays empty until an upload succeeds, then holds the full URL of the first image. The submit
     * handler treats empty as not uploaded.
     */
    private var imagePath1 = ""

    /**
     * Only the ID-card flow uses this, for the second photo.
     */
    private var imagePath2 = ""

    /**
     * Built lazily on first use in initView: a 5dp rounded fill in the primary colour.
     */
    private val drawableCommit: Drawable by lazy {
        DrawableCreator.Builder()
            .setCornersRadius(dp2px(5).toFloat())
            .setSolidColor(getCol(R.color.colorPrimary))
            .build()
    }

    override fun initView() {
        // An unrecognised type matches no branch and leaves the layout's own texts and visibility
        // as they are.
        when (certificationType) {
            TYPE_DRIVER -> {
                findViewById<TextView>(R.id.publishName).text = "车主认证"
                findViewById<ImageView>(R.id.certificationImage1).setBackgroundResource(R.mipmap.ic_certification_bg)
                findViewById<TextView>(R.id.certificationText1).text = DRIVER_TXT
                findViewById<ImageView>(R.id.certificationImage2).gone()
                findViewById<TextView>(R.id.certificationText2).gone()
            }

            TYPE_ID_CARD -> {
                findViewById<TextView>(R.id.publishName).text = "身份认证"
                findViewById<ImageView>(R.id.certificationImage1).setBackgroundResource(R.mipmap.ic_certification_bg)
                findViewById<ImageView>(R.id.certificationImage2).setBackgroundResource(R.mipmap.ic_certification_bg)
                findViewById<TextView>(R.id.certificationText1).text = ID_CARD_POSITIVE
                findViewById<TextView>(R.id.certificationText2).text = ID_CARD_REVERSE
                // The second slot is shown explicitly, so the ID-card layout does not depend on
                // the XML default.
                findViewById<ImageView>(R.id.certificationImage2).visible()
                findViewById<TextView>(R.id.certificationText2).visible()
            }

            TYPE_COMPANY -> {
                findViewById<TextView>(R.id.publishName).text = "企业认证"
                findViewById<ImageView>(R.id.certificationImage1).setBackgroundResource(R.mipmap.ic_certification_red_bg)
                findViewById<TextView>(R.id.certificationText1).text = COMPANY_TXT
                findViewById<ImageView>(R.id.certificationImage2).gone()
                findViewById<TextView>(R.id.certificationText2).gone()
            }
        }
        findViewById<TextView>(R.id.publishCommit).text = "上传"
        findViewById<TextView>(R.id.publishCommit).background = drawableCommit

        findViewById<ImageView>(R.id.publishBack).setOnClickListener {
            finish()
        }

        // Checks run in order and stop at the first missing image. For an ID card with only the
        // first photo uploaded, the second toast appears and no request is sent.
        findViewById<TextView>(R.id.publishCommit).setOnClickListener {
            when (certificationType) {
                TYPE_COMPANY -> {
                    if (imagePath1.isEmpty()) {
                        toast("请上传公司营业执照照片")
                    } else {
                        showLoadingDialog()
                        // The result comes back through authResult on success or opMsg otherwise;
                        // both observers close the loading dialog.
                        mViewModel.companyAuth(imagePath1)
                    }
                }

                TYPE_DRIVER -> {
                    if (imagePath1.isEmpty()) {
                        toast("请上传驾驶证照片")
                    } else {
                        showLoadingDialog()
                        mViewModel.driverAuth(imagePath1)
                    }
                }

                TYPE_ID_CARD -> {
                    if (imagePath1.isEmpty()) {
                        toast("请上传身份证正面照片")
                    } else if (imagePath2.isEmpty()) {
                        toast("请上传身份证发面照片")
                    } else {
                        showLoadingDialog()
                        mViewModel.IdCardAuth(imagePath1, imagePath2)
                    }
                }
            }
        }

        // clickPosition is set before picking so the upload observer knows which slot the returned
        // URL belongs to.
        findViewById<ImageView>(R.id.certificationImage1).setOnClickListener {
            clickPosition = 1
            ImagePicker.withMulti(
                present
            ).setSelectMode(0).setMaxCount(1).setColumnCount(4)
                .setOriginal(true).showCamera(true)
                .mimeTypes(MimeType.ofImage()).filterMimeTypes(MimeType.GIF)
                .pick(this@CertificationActivity, OnImagePickCompleteListener {
                    // The picker allows one image, so it[0] is the only selection.
                    LubanCompress(it[0].path) { file ->
                        mViewModel.uploadAuthImg(certificationType, file)
                    }
                })
        }

        findViewById<ImageView>(R.id.certificationImage2).setOnClickListener {
            clickPosition = 2
            ImagePicker.withMulti(
                present
            ).setSelectMode(0).setMaxCount(1).setColumnCount(4)
                .setOriginal(true).showCamera(true)
                .mimeTypes(MimeType.ofImage()).filterMimeTypes(MimeType.GIF)
                .pick(this@CertificationActivity, OnImagePickCompleteListener {
                    LubanCompress(it[0].path) { file ->
                        mViewModel.uploadAuthImg(certificationType, file)
                    }
                })
        }
    }

    override fun startObserve() {
        // it[0] is the first returned server path; the prefix turns it into a full URL, which is
        // both displayed and later submitted.
        mViewModel.uploadAuthResult.observe(this) {
            dismissLoadingDialog()
            when (certificationType) {
                TYPE_COMPANY -> {
                    ImageLoader.load(
                        this,
                        "https://api.shop.example" + it[0],
                        findViewById(R.id.certificationImage1)
                    )
                    imagePath1 = "https://api.shop.example" + it[0]
                }

                TYPE_DRIVER -> {
                    ImageLoader.load(
                        this,
                        "https://api.shop.example" + it[0],
                        findViewById(R.id.certificationImage1)
                    )
                    imagePath1 = "https://api.shop.example" + it[0]
                }

                TYPE_ID_CARD -> {
                    // clickPosition is read when the result arrives, not when the upload started.
                    // For example, after tapping the second image it is 2, so the URL goes to
                    // certificationImage2 and imagePath2.
                    if (clickPosition == 1) {
                        ImageLoader.load(
                            this,
                            "https://api.shop.example" + it[0],
                            findViewById(R.id.certificationImage1)
                        )
                        imagePath1 = "https://api.shop.example" + it[0]
                    } else {
                        ImageLoader.load(
                            this,
                            "https://api.shop.example" + it[0],
                            findViewById(R.id.certificationImage2)
                        )
                        imagePath2 = "https://api.shop.example" + it[0]
                    }
                }
            }
        }

        // A final auth result ends the flow: it shows the message and closes the screen.
        mViewModel.authResult.observe(this) {
            dismissLoadingDialog()
            toast(it.toString())
            finish()
        }

        // Other messages only close the dialog and leave the screen open, so the user can retry.
        mViewModel.opMsg.observe(this) {
            dismissLoadingDialog()
            toast(it)
        }
    }

    /**
     * 压缩图片
     */
    private fun LubanCompress(imageUrl: String, compressSuccess: (File) -> Unit) {
        // The first observeOn moves the blocking Luban get() onto the io scheduler. The second
        // returns to the main thread, so the callback can touch views and the ViewModel. The
        // dialog opens on subscribe and closes in the observers or in the error branch.
        Flowable.just(imageUrl)
            .observeOn(Schedulers.io())
            .map<List<File>> { path: String ->
                Luban.with(this).load(path)
                    .get()
            }
            .doOnSubscribe {
                // The loading dialog opens when compression starts and closes in the observers
                // once uploadAuthResult or opMsg arrives, or when compression fails.
                showLoadingDialog()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the first compressed file is used, matching the single input path.
                compressSuccess(it[0])
            }, { dismissLoadingDialog(); toast("图片压缩失败") })
    }
}
