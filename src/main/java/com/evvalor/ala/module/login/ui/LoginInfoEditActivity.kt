/*
 * Lets a user set a nickname, sex and avatar, then submits them and moves on to the home screen.
 * Tapping the avatar opens an image picker with a 1:1 crop. The cropped image is compressed off
 * the main thread in luBanWithRx, and the first resulting file is uploaded through the view model.
 * The server's path arrives on updateAvatarResult and is kept in avatarUrl. The Finish button only
 * submits once avatarUrl and the nickname are both non-empty, and editInfoResult then records the
 * edit in preferences and routes to the home page.
 */
package com.evvalor.ala.module.login.ui

import android.view.View

import androidx.lifecycle.Observer

import com.evvalor.ala.R
import com.evvalor.ala.app.judgeInfo
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.login.vm.LoginViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_login_info_edit.*

import luyao.util.ktx.ext.toast

import top.zibin.luban.Luban

class LoginInfoEditActivity : BaseActivity<LoginViewModel>() {

    /**
     * Created on first use, when the avatar picker opens, and reused for later picks.
     */
    private val present: WeChatPresenter by lazy { WeChatPresenter() }

    /**
     * Stays 0 unless a sex row is tapped; each tap sets this value and swaps the two selection
     * icons together so they stay in step.
     */
    var sex = 0 //0男1女
    /**
     * Empty until an upload result arrives, so the Finish check treats empty as no avatar uploaded
     * yet.
     */
    var avatarUrl = ""

    override fun providerVMClass(): Class<LoginViewModel>? = LoginViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_login_info_edit

    override fun initView() {
        click(
            editAvatarImg,
            sexWomanRoot,
            sexManRoot,
            editBtnFinish
        )
    }

    override fun initData() {

    }

    override fun startObserve() {
        //头像
        mViewModel.updateAvatarResult.observe(this, Observer {
            avatarUrl = it
            // The server returns a relative path; it is stored as-is for saving and only prefixed
            // with the API server's host for display.
            ImageLoader.loadAvatar(this, ApiConstants.BASE_URL + avatarUrl, editAvatarImg)
            dismissLoadingDialog()
        })
        //保存
        mViewModel.editInfoResult.observe(this, Observer {
            dismissLoadingDialog()
            toast(it as String)
            // The preference flag is written before routing so that whatever reads isEditInfo
            // later sees the completed edit.
            SPHelper.putSp("isEditInfo", true)
            ARouterUtil.startParameterActivity("/home/index", "isNormal", true)
            finish()
        })
        // Failure messages from the view model also close the loading dialog, so a failed upload
        // or save does not leave it spinning.
        mViewModel.opMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })

    }

    private fun click(
        vararg view: View
    ) {
        // Each view gets its own subscription, and the handler picks its action by matching which
        // view emitted the click.
        for (v in view) {
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    editAvatarImg -> {
                        openAvatarPicker()
                    }
                    sexWomanRoot -> {
                        sexManImg.setBackgroundResource(R.mipmap.ic_pay_unselected)
                        sexWomanImg.setBackgroundResource(R.mipmap.ic_pay_selected)
                        sex = 1
                    }
                    sexManRoot -> {
                        sexWomanImg.setBackgroundResource(R.mipmap.ic_pay_unselected)
                        sexManImg.setBackgroundResource(R.mipmap.ic_pay_selected)
                        sex = 0
                    }
                    editBtnFinish -> {
                        when {
                            // The avatar is checked before the nickname, so when both are missing
                            // only the avatar prompt is shown.
                            avatarUrl.isEmpty() -> {
                                toast("请先上传头像")
                            }
                            editNameInput.text.toString().isEmpty() -> {
                                toast("昵称不能为空")
                            }
                            else -> {
                                mViewModel.editInfoMsg(
                                    judgeInfo(
                                        editNameInput.text.toString(),
                                        sex,
                                        avatarUrl
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openAvatarPicker() {
        ImagePicker.withMulti(present)//指定presenter
            .setSelectMode(0)//选择模式
            .setColumnCount(4)//列数
            .setOriginal(true)//是否展示原图复选框
            .showCamera(true)//是否显示相机
            .mimeTypes(MimeType.ofImage())
            .filterMimeTypes(MimeType.GIF)
            .cropSaveInDCIM(false)
            .cropRectMinMargin(50)
            .setCropRatio(1, 1)//裁剪比例
            .cropStyle(1)//圆形、长方形crop框
            .crop(this, OnImagePickCompleteListener {
                //压缩以后再上传
                luBanWithRx(it) {
                    // Only the first compressed file is uploaded, matching the single cropped
                    // image the picker returns.
                    val file = it[0]
                    if (file != null) {
                        mViewModel.updateAvatar(file)
                    } else {
                        // On this branch no upload starts, so the dialog opened during compression
                        // has to be closed here.
                        dismissLoadingDialog()
                        toast("获取文件失败")
                    }
                }
            })
    }


    /**
     * Compresses the picked images with Luban and hands the callback the non-null results on the
     * main thread. Luban's synchronous get() runs inside map after observeOn moves it to the IO
     * scheduler. The loading dialog opens at subscription, and errors close it and show a toast
     * before reaching the empty error consumer.
     */
    fun luBanWithRx(photos: List<ImageItem>, onCompressResult: ((List<File?>) -> Unit)) {

        val compressFileList = ArrayList<File?>()
        val photoPaths = ArrayList<String>()

        for (item in photos) {

            photoPaths.add(item.path)
        }

        //使用RxJava新建一个线程去压缩
        Flowable.just(photoPaths)
            .observeOn(Schedulers.io())
            .map {
                //同步方法直接返回压缩后的文件
                Luban.with(this).load(it).get()
            }
            .doOnSubscribe {
                // Runs when subscribe is called, before the list is emitted for compression, so
                // the dialog is visible for the whole compression and upload.
                showLoadingDialog()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                dismissLoadingDialog()
                toast("图片压缩失败")
            }
            .subscribe({
                // Null entries from Luban are dropped, so the callback's list holds only files
                // that exist.
                for (file in it) {
                    file?.let {
                        compressFileList.add(it)
                    }
                }

                onCompressResult(compressFileList)
            }, {})
    }
}
