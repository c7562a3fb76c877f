/*
 * Shows a user's profile page, either the signed-in user's own (when otherUserID is empty) or
 * another user's, and lets the owner edit their nickname, avatar, gender, region and a grid of up
 * to six photos. initView wires the click targets and builds the pickers, initData asks
 * MineViewModel for the detail, and startObserve renders each LiveData result back into the views.
 * Each edit shows a loading dialog before calling the view model, and most result observers
 * dismiss it. Adding or deleting a photo reloads the whole detail. The isEdit flag is set by the
 * change button and cleared by the title bar's right button, and it decides which clicks have any
 * effect.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.bar.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.mine.entity.ChosenImage
import com.evvalor.ala.module.mine.entity.CityPickerBean
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import com.evvalor.ala.module.mine.ui.adapter.UserImageAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.StringUtil
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.gridLayoutManager
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.noober.background.drawable.DrawableCreator
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible
import top.zibin.luban.Luban
import java.io.File

/**
 * 用户详情操作页
 */
class UserActivity : BaseActivity<MineViewModel>() {

    @JvmField
    var otherUserID = "" //他人的用户ID

    /**
     * While false, only the navigation clicks act; while true, only the editing clicks (avatar,
     * name, sex, region) act.
     */
    var isEdit = false
    private val present: WeChatPresenter by lazy { WeChatPresenter() }
    private var provinceList: ArrayList<Any> = ArrayList()
    private val cityList = ArrayList<List<Any>>()
    private lateinit var pickerCity: OptionsPickerView<Any>
    private lateinit var pickerGender: OptionsPickerView<String>
    /**
     * Holds the last detail received; it stays null until userDetail first emits, so until then
     * the certification clicks and the chat click do nothing.
     */
    private var userDetailEntity: UserDetailEntity? = null
    /**
     * Copied from each loaded detail and then flipped locally on every followResult, so the follow
     * button follows the toggle without a reload.
     */
    private var isFollow = false

    /**
     * Caps the photo grid; the remaining free slots are passed to the picker as its selection
     * limit.
     */
    private val maxLength = 6//最大图片张数
    private val adapterImg by lazy { UserImageAdapter().setMaxImgCount(maxLength) }

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun getLayoutResId(): Int {
        return R.layout.activity_user
    }

    /**
     * The own-profile branch wires the editing and navigation targets, and another user's page
     * wires only moments, chat and follow, so editing clicks are never handled there. The pickers
     * are built in this same call, before any click can be delivered, so the lateinit picker
     * fields are set by the time a handler shows them.
     */
    override fun initView() {
        val root = findViewById<LinearLayout>(R.id.userRoot)
        initLoadSir(root)

        initTitle()
        setEditStatus(isEdit)

        if (otherUserID.isNullOrEmpty())
            click(
                findViewById(R.id.userAvatar),
                findViewById(R.id.userName),
                findViewById(R.id.userNameEdit),
                findViewById(R.id.userMomentRoot),
                findViewById(R.id.userFollowRoot),
                findViewById(R.id.userFansRoot),
                findViewById(R.id.userIDCard),
                findViewById(R.id.userDriver),
                findViewById(R.id.userEnterprise),
                findViewById(R.id.userLlSex),
                findViewById(R.id.userLlRegion),
                findViewById(R.id.userChange)
            )
        else
            click(
                findViewById(R.id.userMomentRoot),
                findViewById(R.id.userOtherToChat),
                findViewById(R.id.userOtherFollow)
            )


        initGenderPicker()
        initCityPicker()
        initPhotoRv()
    }

    //标题栏
    private fun initTitle() {
        // The right "完成" button stays hidden until edit mode starts. Tapping it only leaves edit
        // mode and brings back the change button; it saves nothing, because each edit is sent on
        // its own as it is made.
        findViewById<TitleBar>(R.id.userTitleBar).run {
            rightTitle = "完成"
            setRightColor(Color.RED)
            rightView.gone()

            rightView.setOnClickListener {
                isEdit = false
                setEditStatus(isEdit)
                this@UserActivity.findViewById<TextView>(R.id.userChange).visible()
                rightView.gone()
            }
        }
    }

    /**
     * 是否为编辑状态
     */
    fun setEditStatus(isEdit: Boolean) {
        // The placeholder and grid swap only when a loaded detail has no photos. In edit mode the
        // grid replaces the placeholder so the add entry can be reached, and leaving edit mode
        // brings the placeholder back. If no detail has loaded yet, the null-safe check is false
        // and neither view changes.
        if (isEdit) {
            //显示箭头
            findViewById<ImageView>(R.id.userIvRegionArrow).visible()
            findViewById<ImageView>(R.id.userIvSexArrow).visible()
            findViewById<ImageView>(R.id.userNameEdit).visible()
            if (userDetailEntity?.imageList?.isEmpty() == true) {
                findViewById<RelativeLayout>(R.id.userRvNoContent).gone()
                findViewById<RecyclerView>(R.id.userPhotoRv).visible()
            }
            adapterImg.isModifyEnable(true)
        } else {
            findViewById<ImageView>(R.id.userIvRegionArrow).gone()
            findViewById<ImageView>(R.id.userIvSexArrow).gone()
            findViewById<ImageView>(R.id.userNameEdit).gone()
            if (userDetailEntity?.imageList?.isEmpty() == true) {
                findViewById<RelativeLayout>(R.id.userRvNoContent).visible()
                findViewById<RecyclerView>(R.id.userPhotoRv).gone()
            }
            adapterImg.isModifyEnable(false)
        }
    }

    private fun initPhotoRv() {
        // Three-column grid; nested scrolling is turned off so the grid scrolls along with the
        // surrounding page.
        findViewById<RecyclerView>(R.id.userPhotoRv).run {
            gridLayoutManager(3, false).apply {
                isNestedScrollingEnabled = false
            }
            adapterImg.setOnItemClickListener { adapter, view, position ->
                //类型1为添加图片的条目
                if (adapterImg.getItemViewType(position) == UserImageAdapter.TYPE_ADD) {
                    // Only the free slots may be picked. For example, with 4 photos loaded the
                    // picker allows 6 - 4 = 2.
                    openImagePicker(maxLength - adapterImg.data.size)
                } else {
                    // The tapped position is used directly as the start index into the list of all
                    // image URLs.
                    if (adapterImg.data.size > 0) {
                        //点击查看
                        val list = ArrayList<String>()
                        adapterImg.data.forEach {
                            list.add(it.image)
                        }
                        PreviewUtil.previewImages(this@UserActivity, position, list)
                    }
                }

            }
            // The child click is treated as a delete request and is confirmed first. Only the
            // imageID is sent, and the delImageResult observer then reloads the detail.
            adapterImg.setOnItemChildClickListener { adapter, view, i ->
                if (i != RecyclerView.NO_POSITION) {
                    MaterialDialog(this@UserActivity).show {
                        title(null, "提示")
                        message(null, "是否删除该图片")
                        cancelable(false)
                        positiveButton(null, "确定") {
                            showLoadingDialog()
                            mViewModel.delUserImage(adapterImg.data[i].imageID)
                            it.dismiss()
                        }
                        negativeButton(null, "取消") {
                            it.dismiss()
                        }
                    }
                }
            }
            adapter = adapterImg
            // The grid starts empty until the first userDetail result fills it.
            adapterImg.setNewData(ArrayList<ChosenImage>())
        }
    }

    private fun openImagePicker(selectMax: Int) {
        // Multi-select picker that excludes GIFs. The chosen images are compressed together, then
        // uploaded in one call, and the imageUrls observer then reloads the detail.
        ImagePicker.withMulti(present)//指定presenter
            .setMaxCount(selectMax) //设置选择的最大数
            .setColumnCount(4) //设置列数
            .setOriginal(true) //设置开启原图
            .mimeTypes(MimeType.ofImage()) //设置要加载的文件类型，可指定单一类型
            .filterMimeTypes(MimeType.GIF) //设置要过滤的文件类型
            .showCamera(true)
            .setPreview(true)
            .pick(this, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    luBanWithRx(items) { files: List<File?> ->
                        mViewModel.uploadUserImages(files)
                    }
                }
            })
    }

    /**
     * 如果用户点击进来的是自己对应的数据，如果是别人，就需要获取他人的信息
     */
    override fun initData() {
        // An empty otherUserID loads the signed-in user; otherwise that user's detail is requested
        // and the title becomes "主页".
        if (otherUserID.isNullOrEmpty())
            mViewModel.loadUserDetail()
        else {
            mViewModel.getOtherDetail(otherUserID)
            findViewById<TitleBar>(R.id.userTitleBar).title = "主页"


        }

    }

    override fun startObserve() {
        // Renders the whole detail. The level and VIP badges are hidden when their mapping returns
        // 0; otherwise the mapped value is passed to ImageLoader.load. Sex 0 shows 男 and any other
        // value shows 女. A blank region shows the selection prompt.
        mViewModel.userDetail.observe(this, Observer {
            userDetailEntity = it
            findViewById<TextView>(R.id.userName).text = it.nickName
            isFollow = it.isFollow

            ImageLoader.loadAvatar(this, it.image, findViewById<CircleImageView>(R.id.userAvatar))

            if (UserLevelOp.valuesOf(it.lv) == 0) findViewById<ImageView>(R.id.userVip).gone()
            else
                ImageLoader.load(
                    this,
                    UserLevelOp.valuesOf(it.lv),
                    findViewById<ImageView>(R.id.userVip)
                )

            if (UserVipOp.valuesOf(it.VIP) == 0) findViewById<ImageView>(R.id.userV).gone()
            else
                ImageLoader.load(this, UserVipOp.valuesOf(it.VIP), findViewById<ImageView>(R.id.userV))


            findViewById<TextView>(R.id.userMomentNum).text = it.dynamicCount.toString()
            findViewById<TextView>(R.id.userFansNum).text = it.fansCount.toString()
            findViewById<TextView>(R.id.userFollowNum).text = it.followCount.toString()

            findViewById<TextView>(R.id.userIDCardStatus).text = if (it.isIDCard) "已认证" else "未认证"
            findViewById<TextView>(R.id.userDriverStatus).text = if (it.isDriving) "已认证" else "未认证"
            findViewById<TextView>(R.id.userEnterpriseStatus).text =
                if (it.isEnterprise) "已认证" else "未认证"

            findViewById<TextView>(R.id.userTvSex).text = if (it.sex == 0) "男" else "女"
            findViewById<TextView>(R.id.userTvRegion).text =
                if (it.regin.isBlank()) "请选择地区" else it.regin

            findViewById<TextView>(R.id.userTvRegisterTime).text = it.createTime

            // isMy decides between the owner's change button and the follow/chat bar shown for
            // other users.
            if (it.isMy) {
                findViewById<TextView>(R.id.userChange).visible()
                findViewById<LinearLayout>(R.id.userOtherOperate).gone()
            } else {
                findViewById<TextView>(R.id.userChange).gone()
                findViewById<LinearLayout>(R.id.userOtherOperate).visible()

                setFollow(it.isFollow)
            }


            // The empty list is still passed to the adapter, so a grid that held photos, for
            // example before its last one was deleted, is cleared and not left stale.
            if (it.imageList.isEmpty()) {
                adapterImg.setNewData(it.imageList)
                findViewById<RelativeLayout>(R.id.userRvNoContent).visible()
                findViewById<RecyclerView>(R.id.userPhotoRv).gone()
                findViewById<TextView>(R.id.userTvNoContent).text =
                    if (it.isMy) "快来上传你的精选照片" else "该用户还未上传精选照片"
            } else {
                findViewById<RelativeLayout>(R.id.userRvNoContent).gone()
                findViewById<RecyclerView>(R.id.userPhotoRv).visible()
                adapterImg.setNewData(it.imageList)
            }

            showApiSuccess()

        })

        // The new nickname is stored locally and posted on the "mineData" bus as "nickname,<name>"
        // for subscribers on that channel.
        mViewModel.updateNameResult.observe(this, Observer {
            SPHelper.putSp("nickName", it)
            findViewById<TextView>(R.id.userName).text = it
            toast("修改成功")
            LiveEventBus.get<String>("mineData").post("nickname,$it")

            dismissLoadingDialog()
        })

        mViewModel.updateSexResult.observe(this, Observer {
            // The result is the sex code as a string: "0" maps to 男 and any other value to 女,
            // matching the picker order in genderList.
            val sex = when (it) {
                "0" -> "男"
                else -> "女"
            }
            findViewById<TextView>(R.id.userTvSex).text = sex
            SPHelper.putSp("gender", sex)
            toast("修改成功")
            dismissLoadingDialog()
        })

        mViewModel.updateAvatarResult.observe(this, Observer {
            // The server returns a relative path, so the API server's host is prefixed before the
            // URL is displayed, broadcast and stored.
            val avatar = ApiConstants.BASE_URL + it
            ImageLoader.loadAvatar(this, avatar, findViewById<CircleImageView>(R.id.userAvatar))
            // Posted as "avatar,<full url>" on the same bus that the nickname uses.
            LiveEventBus.get<String>("mineData").post("avatar,$avatar")
            SPHelper.putSp("avatar", avatar)
            toast("上传成功")
            dismissLoadingDialog()
        })

        // The region text shown is the value returned to the observer, which has the "province
        // city" form built by the city picker.
        mViewModel.updateRegionResult.observe(this, Observer {
            findViewById<TextView>(R.id.userTvRegion).text = it
            toast("已修改")
            dismissLoadingDialog()
        })

        // The toast is chosen from the state before the flip: if the user was following, the
        // result means the follow was cancelled.
        mViewModel.followResult.observe(this, Observer {
            it?.run {
                if (isFollow) toast("已取消") else toast("已关注")
                isFollow = !isFollow
                setFollow(isFollow)
                dismissLoadingDialog()
            }

        })

        // The detail is reloaded whether or not the value is null; the dialog is dismissed and the
        // toast shown only for a non-null result.
        mViewModel.imageUrls.observe(this, Observer {
            it?.run {
                dismissLoadingDialog()
                toast("上传成功")
            }
            mViewModel.loadUserDetail()
        })

        // Same pattern as for uploads: the detail always reloads, so the deleted photo disappears
        // from the grid.
        mViewModel.delImageResult.observe(this, Observer {
            it?.run {
                dismissLoadingDialog()
                toast("已删除")
            }
            mViewModel.loadUserDetail()
        })

        mViewModel.uploadErr.observe(this, Observer {
            dismissLoadingDialog()
            toast("上传失败")
        })



        // Carries a ready-made message from the view model, shown as is.
        mViewModel.opMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })

        // Switches the page into its API error state and shows the message.
        mViewModel.errMsg.observe(this, Observer {
            showApiError()
            toast(it)
        })

    }

    /**
     * Both states use a white fill with a 20dp corner radius and a 1dp outline. Following gets a
     * gray outline with "已关注", and not following gets a primary-colour outline with "关注".
     */
    private fun setFollow(isFollow: Boolean) {
        val radius = dp2px(20).toFloat()
        val strokeWidth = dp2px(1).toFloat()

        val btnFollowDrawable = DrawableCreator.Builder()
            .setCornersRadius(radius)
            .setSolidColor(getCol(R.color.white))
            .setStrokeColor(getCol(R.color.colorPrimary))
            .setStrokeWidth(strokeWidth)
            .build()

        val btnUnFollowDrawable = DrawableCreator.Builder()
            .setCornersRadius(radius)
            .setSolidColor(getCol(R.color.white))
            .setStrokeColor(getCol(R.color.att_gray))
            .setStrokeWidth(strokeWidth)
            .build()

        if (isFollow) {
            findViewById<TextView>(R.id.userOtherFollow).background = btnUnFollowDrawable
            findViewById<TextView>(R.id.userOtherFollow).setTextColor(getCol(R.color.att_gray))
            findViewById<TextView>(R.id.userOtherFollow).text = "已关注"
        } else {
            findViewById<TextView>(R.id.userOtherFollow).background = btnFollowDrawable
            findViewById<TextView>(R.id.userOtherFollow).setTextColor(getCol(R.color.colorPrimary))
            findViewById<TextView>(R.id.userOtherFollow).text = "关注"
        }
    }

    /**
     * 监听事件集合
     */
    private fun click(vararg view: View) {
        // Every view gets its own throttled click stream. The handler finds out which view fired
        // by comparing v against fresh lookups of each id, and a view not listed in the when is
        // ignored.
        for (v in view) {
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    findViewById<LinearLayout>(R.id.userMomentRoot) -> {
                        if (!isEdit) {
                            if (otherUserID.isNullOrEmpty())
                                // The moments screen gets an empty userId for the own profile and
                                // otherUserID for another user.
                                ARouterUtil.startParameterActivity("/home/myDynamic", "userId", "")
                            else
                                ARouterUtil.startParameterActivity(
                                    "/home/myDynamic",
                                    "userId",
                                    otherUserID
                                )
                        }
                    }
                    findViewById<LinearLayout>(R.id.userFollowRoot) -> {
                        if (!isEdit)
                            // The same screen serves both lists: pageType 0 opens the follow list
                            // and pageType 1 opens the fans list.
                            ARouterUtil.startParameterActivity("/mine/linkPerson", "pageType", 0)
                    }
                    findViewById<LinearLayout>(R.id.userFansRoot) -> {
                        if (!isEdit)
                            ARouterUtil.startParameterActivity("/mine/linkPerson", "pageType", 1)
                    }
                    findViewById<LinearLayout>(R.id.userIDCard) -> {
                        // Opens certification only after a detail has loaded, outside edit mode,
                        // and only if that certification is not yet done; a certified entry does
                        // nothing.
                        if (userDetailEntity != null && !isEdit) {
                            if (!userDetailEntity!!.isIDCard) {
                                ARouterUtil.startParameterActivity(
                                    "/mine/certification",
                                    "certificationType",
                                    CertificationActivity.TYPE_ID_CARD
                                )
                            }
                        }

                    }
                    findViewById<LinearLayout>(R.id.userDriver) -> {
                        if (userDetailEntity != null && !isEdit) {
                            if (!userDetailEntity!!.isDriving)
                                ARouterUtil.startParameterActivity(
                                    "/mine/certification",
                                    "certificationType",
                                    CertificationActivity.TYPE_DRIVER
                                )
                        }

                    }
                    findViewById<LinearLayout>(R.id.userEnterprise) -> {
                        if (userDetailEntity != null && !isEdit) {
                            if (!userDetailEntity!!.isEnterprise)
                                ARouterUtil.startParameterActivity(
                                    "/mine/certification",
                                    "certificationType",
                                    CertificationActivity.TYPE_COMPANY
                                )
                        }

                    }
                    findViewById<CircleImageView>(R.id.userAvatar) -> {
                        if (isEdit) openAvatarPicker()
                    }
                    // The name text and its pencil icon both open the same dialog, prefilled with
                    // the name currently shown.
                    findViewById<ImageView>(R.id.userNameEdit), findViewById<TextView>(R.id.userName) -> {
                        if (isEdit) {
                            val currentName = findViewById<TextView>(R.id.userName).text.toString()
                            showNicknameDialog(currentName)
                        }
                    }
                    findViewById<RelativeLayout>(R.id.userLlSex) -> {
                        if (isEdit) pickerGender.show()
                    }
                    findViewById<RelativeLayout>(R.id.userLlRegion) -> {
                        if (isEdit) pickerCity.show()
                    }
                    findViewById<TextView>(R.id.userChange) -> {
                        // Enters edit mode and swaps the change button for the title bar's "完成"
                        // button, the reverse of the title bar handler.
                        isEdit = true
                        setEditStatus(isEdit)

                        findViewById<TextView>(R.id.userChange).gone()
                        findViewById<TitleBar>(R.id.userTitleBar).rightView.visible()
                    }
                    findViewById<TextView>(R.id.userOtherFollow) -> {
                        // The request toggles the follow state; the followResult observer then
                        // flips isFollow and restyles the button.
                        showLoadingDialog()
                        mViewModel.followUser(otherUserID)
                    }
                    findViewById<TextView>(R.id.userOtherToChat) -> {
                        // Chat needs the loaded detail for the nickname it passes, so the tap is
                        // ignored until the detail arrives.
                        userDetailEntity?.apply {
                            RongIM.getInstance().startPrivateChat(this@UserActivity, otherUserID, nickName)
                        }




                    }
                }
            }

        }
    }

    /**
     * 显示昵称修改的对话框
     * @param nickName 当前昵称，作为输入框的预填内容
     */
    fun showNicknameDialog(nickName: String) {
        // The dialog allows at most 8 characters and no empty input. The text is trimmed before it
        // is sent, and updateNameResult updates the page.
        MaterialDialog(this).show {
            title(null, "修改昵称")
            input(
                hintRes = R.string.nick_name_hint,
                prefill = nickName,
                inputType = InputType.TYPE_CLASS_TEXT,
                maxLength = 8,
                waitForPositiveButton = true,
                allowEmpty = false
            )
            positiveButton(null, "确定") {
                val content = it.getInputField().text.toString()
                val trim = content.trim()
                showLoadingDialog()
                mViewModel.updateNickName(trim)
            }
        }
    }

    /**
     * 打开图片选择器
     */
    fun openAvatarPicker() {
        // Single-select picker with a 1:1 crop. The cropped image goes through the same
        // compression as photo uploads, and only the first file is sent as the avatar.
        ImagePicker.withMulti(present)//指定presenter
            .setSelectMode(0) //设置单选模式
            .setColumnCount(4) //设置列数
            .setOriginal(true) //设置开启原图
            .showCamera(true)
            .mimeTypes(MimeType.ofImage()) //设置要加载的文件类型，可指定单一类型
            .filterMimeTypes(MimeType.GIF) //设置要过滤的文件类型
            .cropSaveInDCIM(false)
            .cropRectMinMargin(50)
            .setCropRatio(1, 1) //设置裁剪比例1，1
            .cropStyle(1)
            .crop(this, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    // Runs on the main thread after compression. If there is no usable first file,
                    // the loading dialog shown during compression is dismissed here.
                    luBanWithRx(items) { files: List<File?> ->

                        if (files[0] != null) {
                            mViewModel.updateAvatar(files[0]!!)
                        } else {
                            dismissLoadingDialog()
                            toast("获取文件失败")
                        }
                    }
                }
            })
    }

    /**
     * 鲁班压缩，压缩完成后回调压缩后的文件列表
     */
    fun luBanWithRx(photos: List<ImageItem>, onCompressResult: ((List<File?>) -> Unit)) {
        // Collects the image paths and compresses the whole list with a single Luban get() inside
        // map on the io scheduler, then delivers the result on the main thread. Null results are
        // dropped, so three inputs with one null produce a two-file callback. The loading dialog
        // opens on subscribe; on success the callback's flow must dismiss it, while doOnError
        // dismisses it itself.
        val outList = ArrayList<File>()

        val list = ArrayList<String>()
        for (p: ImageItem in photos) {
            list.add(p.path)
        }
        Flowable.just(list).observeOn(Schedulers.io()) //线程切换到io
            .map {
                Luban.with(this)
                    .load(it)
                    .get()
            }
            .doOnSubscribe { showLoadingDialog() }
            .observeOn(AndroidSchedulers.mainThread()) //线程切换到主线程
            .doOnError {
                dismissLoadingDialog()
                toast("图片压缩失败")
            }
            .subscribe({
                for (i in it) {
                    if (i != null) {
                        outList.add(i)
                    }
                }
                onCompressResult(outList) //回调函数
            }, {})
    }

    private fun initGenderPicker() {
        // The selected row index is sent as the sex code, so index 0 (男) sends 0 and index 1 (女)
        // sends 1. The first row is preselected.
        pickerGender = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                showLoadingDialog()
                mViewModel.updateSex(options1)
            }).apply {
            setCancelColor(getCol(R.color.minor_text))
            setSubmitColor(getCol(R.color.colorPrimary))
            isCenterLabel(false)
        }.build()

        pickerGender.setNPicker(genderList, null, null)
        pickerGender.setSelectOptions(0)
    }

    private fun initCityPicker() {
        // city.json is parsed as a list of CityPickerBean and held as Any for the picker. Every
        // province must have a city_list, since it is dereferenced with !!.
        val gson = Gson()
        val jsonStrFromAssets = StringUtil.getJsonStrFromAssets(this, "city.json")
        val type = object : TypeToken<List<CityPickerBean>>() {}.type
        val result = gson.fromJson<ArrayList<Any>>(jsonStrFromAssets, type)
        provinceList = result
        for (i in provinceList) {
            // This local list shadows the field only inside the loop; each finished row is
            // appended to this.cityList, so cityList[p] holds the cities of provinceList[p].
            val cityList = ArrayList<Any>()
            for (j in (i as CityPickerBean).city_list!!) {
                cityList.add(j)
            }
            this.cityList.add(cityList)
        }

        // Outside the loop, cityList in this lambda refers to the field. For example, options1 = 2
        // and option2 = 0 send the third province's pickerViewText, a space, and that province's
        // first city.
        pickerCity = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, _, _ ->
                //返回的分别是三个级别的选中位置
                val tx =
                    (provinceList[options1] as CityPickerBean).pickerViewText + " " + cityList[options1][option2]

                showLoadingDialog()
                mViewModel.updateRegion(tx)
            }).apply {
            setCancelColor(getCol(R.color.minor_text))
            setSubmitColor(getCol(R.color.colorPrimary))
            isCenterLabel(false)
        }.build()
        pickerCity.setPicker(provinceList, cityList)
        pickerCity.setSelectOptions(0)
    }

    companion object {
        /**
         * The order defines the sex codes the picker sends: index 0 is 男 and index 1 is 女.
         */
        private val genderList = arrayListOf("男", "女")
    }
}
