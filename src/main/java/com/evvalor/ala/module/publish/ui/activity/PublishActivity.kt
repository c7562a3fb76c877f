/*
 * Lets the user compose a post for the board chosen by publishType, with text, up to six pictures
 * and a location, and then submits it. initView shapes the form for that board, asks for location
 * permission, starts the location service and wires throttled clicks. On submit, judgeCanCommit
 * validates the form. luBanWithRx then compresses the pictures off the main thread, and
 * upLoadImages sends the files through the view model. The imageUrls observer joins the returned
 * URLs and hands them to judgeCommit, which builds the board-specific body. The location fields
 * are shared state, written both by the location listener and by the address screen's result.
 */
package com.evvalor.ala.module.publish.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.AlaApplication
import com.evvalor.ala.app.getPublishDynamicBody
import com.evvalor.ala.app.getPublishMeetBody
import com.evvalor.ala.app.getPublishMuchBody
import com.evvalor.ala.app.getPublishRoastBody
import com.evvalor.ala.app.log
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.publish.ui.adapter.PublishImageAdapter
import com.evvalor.ala.module.publish.vm.PublishViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.LocationService
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.gridLayoutManager
import com.evvalor.ala.util.obtainText
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.noober.background.drawable.DrawableCreator
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vanniktech.emoji.EmojiEditText
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_publish.*
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible
import top.zibin.luban.Luban

class PublishActivity : BaseActivity<PublishViewModel>() {

    /**
     * Filled from the "publishType" extra by the autowired injector, then compared with PlateOp
     * type values in initView, judgeCanCommit, upLoadImages, judgeCommit and postEvent.
     */
    @JvmField
    var publishType: String = "0" //发布类型
    /**
     * Shown as the screen heading in initView, and filled from the "publishName" extra.
     */
    @JvmField
    var titleName = ""   //版块名称
    private val present: WeChatPresenter by lazy { WeChatPresenter() } //图片选择器
    /**
     * Built on first access with the value maxCount holds at that moment, so later changes to
     * maxCount do not reach the adapter's limit.
     */
    private val adapterDy: PublishImageAdapter by lazy { PublishImageAdapter().setMaxImgCount(maxCount) } //图片适配器
    /**
     * luBanWithRx appends to this list and upLoadImages reads it. Every failure observer clears
     * it, so a retry does not upload the previous attempt's files a second time.
     */
    private val luBanPathList = ArrayList<String>()  //压缩图片路径集合
    /**
     * Used both as the picker's selection limit and as the adapter's limit.
     */
    private var maxCount = 6 //最大图片数量
    private var province = "" //发布定位的所在省
    private var city = "" //发布定位的所在市
    private var region = "" //发布定位的区
    /**
     * An empty value means no usable location, and judgeCanCommit then blocks ROAD and MEET posts.
     */
    private var address = "" //发布定位的地址

    override fun providerVMClass(): Class<PublishViewModel>? {
        return PublishViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_publish
    }

    override fun useImmersionBar(): Boolean {
        return false
    }


    override fun initData() {

    }

    /**
     * Called only after a successful commit, so the matching list screen reloads. REWARD posts on
     * the same "refreshRoast" channel as ROAST, and a type that matches no branch posts nothing.
     */
    private fun postEvent() {
        when (publishType) {
            PlateOp.DYNAMIC.type ->
                LiveEventBus.get<Any>("refreshDynamic").post("发布成功") //通知刷新发现页

            PlateOp.ROAST.type ->
                LiveEventBus.get<Any>("refreshRoast").post("发布成功") //通知刷新招领页

            PlateOp.MEET.type ->
                LiveEventBus.get<Any>("refreshMeet").post("发布成功") //通知刷新相遇页

            PlateOp.ROAD.type ->
                LiveEventBus.get<Any>("refreshRoad").post("发布成功") //通知刷新行迹天下页

            PlateOp.REWARD.type ->
                LiveEventBus.get<Any>("refreshRoast").post("发布成功") //通知刷新招领页
        }
    }

    /**
     * Permission is requested first so that location can start while the form is filled in. The
     * when block sets hasTitle, which judgeCanCommit later reads; a type that matches no branch
     * keeps the layout defaults and hasTitle false.
     */
    override fun initView() {
        requestPermission()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true, 0.2f)
            .keyboardEnable(false)
            .init()
        publishName.text = titleName
        when (publishType) {
            PlateOp.DYNAMIC.type, PlateOp.MEET.type -> {  //动态
                publishCarRoot.gone()
                publishTitleEdit.gone()
                hasTitle = false
                publishLoc.text = "添加地点"
            }
            PlateOp.ROAST.type, PlateOp.REWARD.type -> {  //招领.抢单
                publishCarRoot.gone()
                publishTitleEdit.visible()
                hasTitle = true
                publishLoc.text = "添加地点"
            }
            PlateOp.ROAD.type -> { //寻人
                publishCarRoot.visible()
                publishTitleEdit.visible()
                hasTitle = true
                publishContentEdit.hint = "#找人需要拍车身和车牌的照片"
                publishLoc.text = "添加地点(需要定位才能发布)"
            }
        }
        // Paints the two mode buttons for the default personToCar value before any click happens.
        judgePersonToCar()
        initRecyclerView()
        click(
            publishBack,
            publishCommit,
            publishLocRoot,
            publishPersonFindCar,
            publishCarFindPerson
        )
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val onItemDragListener = object : OnItemDragListener {
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {

            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

        }
        // Lays out the pictures as a three-column grid.
        publishImgRv.gridLayoutManager(3, false).isNestedScrollingEnabled = false
        val itemDragAndSwipeCallback = object : ItemDragAndSwipeCallback(adapterDy) {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // The add tile returns zero movement flags, so it can never be dragged or swiped.
                if (adapterDy.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    return makeMovementFlags(0, 0)
                }
                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // A move is refused when the dragged holder is the add tile; any other move goes
                // to the base callback.
                return if (adapterDy.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    false
                } else {
                    super.onMove(recyclerView, viewHolder, target)
                }
            }

        }
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(publishImgRv)
        // Hands the helper to the adapter, which starts drags through it.
        adapterDy.enableDragItem(itemTouchHelper)
        adapterDy.setOnItemDragListener(onItemDragListener)
        publishImgRv.adapter = adapterDy
        // A tap on the add tile opens the picker. A tap on a picture opens a preview of the
        // current list at that index, and the list the preview returns replaces the adapter data.
        adapterDy.setOnItemClickListener { _, _, index ->
            if (adapterDy.getItemViewType(index) == PublishImageAdapter.TYPE_ADD) {
                openImagePicker()
            } else {
                if (adapterDy.data.size > 0) {
                    ImagePicker.preview(
                        this,
                        present,
                        adapterDy.data as ArrayList<ImageItem>,
                        index
                    ) {
                        adapterDy.replaceData(arrayListOf())
                        adapterDy.setNewData(it)
                    }
                }
            }
        }
        // A child-view click removes that picture. NO_POSITION (-1) is skipped because a holder
        // can report it while layout is pending.
        adapterDy.setOnItemChildClickListener { _, _, position ->
            if (position != RecyclerView.NO_POSITION) {
                adapterDy.remove(position)
            }
        }
        // The screen starts with an empty picture list.
        adapterDy.setNewData(ArrayList())
    }

    /**
     * 上传图片
     */
    private fun upLoadImages() {
        // Files are built in luBanPathList order, which follows the adapter order after
        // compression. DYNAMIC uses uploadImages, while every other type uses uploadImagesMuch
        // with 0. The result arrives through the imageUrls or uploadErr observer.
        val fileList = ArrayList<File>()
        luBanPathList.forEach {
            fileList.add(File(it))
        }
        if (publishType == PlateOp.DYNAMIC.type) {  //发现
            mViewModel.uploadImages(fileList)
        } else {
            mViewModel.uploadImagesMuch(fileList, 0)
        }
    }

    override fun startObserve() {
        mViewModel.apply {
            imageUrls.observe(this@PublishActivity, Observer {
                if (it != null) {
                    // A null emission is ignored. Otherwise the URLs are joined with commas, for
                    // example ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg", and the joined string goes
                    // to judgeCommit.
                    judgeCommit(it.joinToString(","))
                }
            })
            // Upload failed: the compressed paths are cleared, so the next submit compresses again
            // into an empty list.
            uploadErr.observe(this@PublishActivity, Observer {
                clearLubanList()
                dismissLoadingDialog()
                toast("图片上传失败")
            })
            commitSuccess.observe(this@PublishActivity, Observer {
                dismissLoadingDialog()
                // HTTP_SUCCESS means success. Any other value keeps the screen open and clears
                // the compressed list so the user can resubmit.
                if (it == ApiConstants.HTTP_SUCCESS) {
                    toast("发布成功")
                    // The refresh event is posted before finish, while the activity still exists.
                    postEvent()
                    finish()
                } else {
                    clearLubanList()
                    toast("发布失败")
                }
            })
            // Shows the error text the view model reports and resets the same state as the other
            // failure paths.
            errMsg.observe(this@PublishActivity, Observer {
                clearLubanList()
                dismissLoadingDialog()
                toast(it)
            })
        }
    }

    /**
     * 判断上传到哪里
     */
    private fun judgeCommit(urlsStr: String) {
        // When no pictures were chosen, urlsStr is the empty string. ROAST and REWARD share
        // commitRoast, and PlateOp.valuesOf(publishType) supplies the integer type.
        when (publishType) {
            PlateOp.DYNAMIC.type -> {  //发现
                commitDynamic(urlsStr)
            }
            PlateOp.ROAST.type, PlateOp.REWARD.type -> {  //招领.抢单
                commitRoast(urlsStr, PlateOp.valuesOf(publishType))
            }
            PlateOp.MEET.type -> {  //相遇
                commitMeet(urlsStr)
            }
            PlateOp.ROAD.type -> {  //寻人
                commitRoad(urlsStr)
            }
        }
    }

    /**
     * 发布发现帖子
     */
    private fun commitDynamic(urlsStr: String) {
        // Text fields are read at commit time, after the upload finishes, so edits made during the
        // upload are the ones sent.
        mViewModel.postDynamic(
            getPublishDynamicBody(
                publishContentEdit.obtainText(),
                "",
                "",
                province,
                city,
                region,
                address,
                urlsStr
            )
        )
    }

    /**
     * 发布招领帖子
     */
    private fun commitRoast(urlsStr: String, type: Int) {
        // The type argument is the only difference between a ROAST body and a REWARD body.
        mViewModel.postRoast(
            getPublishRoastBody(
                publishTitleEdit.obtainText(),
                publishContentEdit.obtainText(),
                "",
                "",
                province,
                city,
                region,
                address,
                urlsStr,
                type
            )
        )
    }

    /**
     * 发布相遇帖子
     */
    private fun commitMeet(urlsStr: String) {
        mViewModel.postMeet(
            getPublishMeetBody(
                publishTitleEdit.obtainText(),
                publishContentEdit.obtainText(),
                "",
                "",
                province,
                city,
                region,
                address,
                urlsStr
            )
        )
    }


    /**
     * 发布行遍天下帖子
     */
    private fun commitRoad(urlsStr: String) {
        // The find mode is sent as 1 when person-finds-car is selected (the default) and as 0 when
        // car-finds-person is selected.
        mViewModel.postJob(
            getPublishMuchBody(
                publishTitleEdit.obtainText(),
                publishContentEdit.obtainText(),
                "",
                "",
                "",
                "",
                province,
                city,
                region,
                address,
                urlsStr,
                "",
                if (personToCar) 1 else 0,
                0
            )
        )
    }


    /**
     * 是否确认退出编辑
     */
    private fun showQuitDialog() {
        // Confirm finishes the screen and discards the draft; cancel only closes the dialog.
        MaterialDialog(this).show {
            message(text = "是否退出编辑?")
            positiveButton(text = "确认") {
                finish()
                it.dismiss()
            }
            negativeButton(text = "取消") {
                it.dismiss()
            }
        }
    }

    /**
     * initView sets this to true for ROAST, REWARD and ROAD, the boards whose title field is
     * shown.
     */
    private var hasTitle = false

    /**
     * 判断能否提交
     */
    fun judgeCanCommit() {
        if (hasTitle) {
            if (publishTitleEdit.obtainText().isEmpty()) {
                toast("请输入标题!")
                return
            }
        }

        if (publishContentEdit.obtainText().isEmpty()) {
            toast("请输入想分享的文字")
            return
        }

        // Ten is the minimum, so a content of nine characters stops here.
        if (publishContentEdit.obtainText().length < 10) {
            toast("至少输入10个文字")
            return
        }


        if (publishType == PlateOp.ROAD.type) { //行迹天下
            if (address.isEmpty()) {
                toast("需要有位置信息才能发布")
                return
            }
            // Car-finds-person needs at least one picture, while person-finds-car may post without
            // any.
            if (!personToCar) {
                if (adapterDy.data.isEmpty()) {
                    toast("找人需要拍车身和车牌的照片")
                    return
                }
            }
        }

        if (publishType == PlateOp.MEET.type) { //相遇
            if (address.isEmpty()) {
                toast("需要有位置信息才能发布")
                return
            }
            if (adapterDy.data.isEmpty()) {
                toast("请至少添加一张图片")
                return
            }
        }

        val dataList = adapterDy.data
        if (dataList.isNotEmpty()) {
            // Maps each picked item to its path, so compression sees the pictures in adapter
            // order.
            val list = dataList.flatMap {
                listOf(it.path)
            }
            luBanWithRx(list)
        } else {
            // With no pictures, compression and upload are skipped entirely.
            judgeCommit("")
        }
    }

    /**
     * 确认是否是 人找车
     */
    private var personToCar = true

    /**
     * Created once and reused. Both drawables have 5dp corners and differ only in fill colour:
     * gray for the normal state and the primary colour for the selected state.
     */
    private val drawableNormal by lazy {
        DrawableCreator.Builder()
            .setCornersRadius(dp2px(5))
            .setSolidColor(getCol(R.color.accent_gray))
            .build()
    }

    private val drawableSelect by lazy {
        DrawableCreator.Builder()
            .setCornersRadius(dp2px(5))
            .setSolidColor(getCol(R.color.colorPrimary))
            .build()
    }

    /**
     * The selected mode button is highlighted and disabled so it cannot be pressed again, and the
     * other button stays enabled.
     */
    fun judgePersonToCar() {
        if (personToCar) {
            publishPersonFindCar.background = drawableSelect
            publishPersonFindCar.isEnabled = false
            publishCarFindPerson.background = drawableNormal
            publishCarFindPerson.isEnabled = true
        } else {
            publishPersonFindCar.background = drawableNormal
            publishPersonFindCar.isEnabled = true
            publishCarFindPerson.background = drawableSelect
            publishCarFindPerson.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the address screen opened from publishLocRoot is handled.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            province = data?.extras?.getString("locProvince") ?: ""
            city = data?.extras?.getString("locCity") ?: ""
            region = data?.extras?.getString("locDistrict") ?: ""
            val addressName = data?.extras?.getString("locName") ?: ""
            // Missing extras count as no location, because isNoLoc falls back to true.
            val isNoLoc = data?.extras?.getBoolean("isNoLoc") ?: true
            // In the no-location case the chosen name is still shown, but address is cleared, so
            // the location checks in judgeCanCommit still fail.
            if (isNoLoc) {
                publishLoc.text = addressName
                address = ""
            } else {
                // The label is the district followed by the place name, and only the place name is
                // kept as the address.
                publishLoc.text = region + addressName
                address = addressName
            }
        }
    }

    /**
     * 去picker
     */
    fun openImagePicker() {
        // The current adapter list is passed as the previous selection, so earlier picks stay
        // checked. The picker's result replaces the adapter data, and GIFs are filtered out.
        ImagePicker.withMulti(present)
            .setMaxCount(maxCount) //int 最大选择图片数量
            .setColumnCount(4) //int 每行显示个数
            .setOriginal(true) //bool 选择图片时，是否显示编辑原图按钮
            .mimeTypes(MimeType.ofImage()) //ArrayList<MimeType> 数据集过滤
            .filterMimeTypes(MimeType.GIF) //ArrayList<MimeType> 过滤类型
            .showCamera(true) //bool 是否显示拍摄图片
            .setPreview(true) //bool 是否显示预览，内部会根据maxCount自动处理逻辑
            .setLastImageList(adapterDy.data as ArrayList<ImageItem>)
            .pick(this) {
                adapterDy.replaceData(arrayListOf())
                adapterDy.setNewData(it)
            }
    }


    /**
     * just emits the whole list once, and observeOn moves the blocking Luban get call onto the IO
     * scheduler. doOnSubscribe shows the loading dialog when subscribe is called. Results return
     * on the main thread, null files are skipped and the surviving paths are appended before the
     * upload starts. A compression error hides the dialog and shows a toast.
     */
    private fun luBanWithRx(photos: List<String>) {
        Flowable.just(photos)
            .observeOn(Schedulers.io())
            .map { list -> Luban.with(this).load(list).get() }
            .doOnSubscribe { showLoadingDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.forEach { file ->
                    if (file != null) {
                        luBanPathList.add(file.absolutePath)
                    }
                }
                upLoadImages()
            }, { dismissLoadingDialog(); toast("图片压缩失败") })
    }

    /**
     * 清空数组
     */
    private fun clearLubanList() {
        luBanPathList.clear()
    }

    /**
     * Only typed content or chosen pictures trigger the confirm dialog. Otherwise the keyboard is
     * hidden before the default back handling runs.
     */
    override fun onBackPressedSupport() {
        if (publishContentEdit.obtainText().isNotEmpty() || adapterDy.data.isNotEmpty()) {
            showQuitDialog()
        } else {
            KeyboardHelper.hideKeyboard(publishContentEdit)
            super.onBackPressedSupport()
        }
    }

    /**
     * 定位权限
     */
    private val permission by lazy { RxPermissions(this) }  //权限实例
    /**
     * 请求定位权限
     */
    @SuppressLint("CheckResult")
    private fun requestPermission() {

        // RxPermissions emits true only when both location permissions are granted. The listener
        // is registered and the service started only in that case.
        permission
            .request(
                "android.permission.ACCESS_FINE_LOCATION"
                , "android.permission.ACCESS_COARSE_LOCATION"
            )
            .subscribe { t ->
                if (t) {
                    locationService.registerListener(mListener)
                    locationService.start()
                } else {
                    toast("请先开启定位权限")
                }
            }
    }

    /**
     * The location service instance is taken from AlaApplication.
     */
    private val locationService by lazy { (application as AlaApplication).locationService }
    private val mListener = object : BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        override fun onReceiveLocation(location: BDLocation) {
            // Only a fix (GPS, network, offline or cached) is taken, so a failed lookup does not overwrite
            // a location the user already chose.
            if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation
                || location.locType == BDLocation.TypeOffLineLocation || location.locType == BDLocation.TypeCacheLocation) {
                // A fix overwrites all four location fields and the label, including values set
                // from the address screen.
                province = location.province
                city = location.city
                region = location.district
                address = location.addrStr //地址
                publishLoc.text = address
            }
        }

        // Builds a message from the pairing of location type and diagnostic code and only logs it.
        // A pairing with no matching branch logs just the prefix.
        override fun onLocDiagnosticMessage(
            locType: Int,
            diagnosticType: Int,
            diagnosticMessage: String
        ) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            val sb = StringBuffer(256)

            sb.append("诊断结果: ")
            if (locType == BDLocation.TypeNetWorkLocation) {
                when (diagnosticType) {
                    1 -> {
                        sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好")
                        sb.append("\n" + diagnosticMessage)
                    }
                    2 -> {
                        sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好")
                        sb.append("\n" + diagnosticMessage)
                    }
                }
            } else if (locType == BDLocation.TypeOffLineLocationFail) {
                if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                when (diagnosticType) {
                    4 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append("\n" + diagnosticMessage)
                    }
                    5 -> {
                        sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位")
                        sb.append(diagnosticMessage)
                    }
                    6 -> {
                        sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试")
                        sb.append("\n" + diagnosticMessage)
                    }
                    7 -> {
                        sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试")
                        sb.append("\n" + diagnosticMessage)
                    }
                    9 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append("\n" + diagnosticMessage)
                    }
                }
            } else if (locType == BDLocation.TypeServerError) {
                if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限")
                    sb.append("\n" + diagnosticMessage)
                }
            }
            log(sb.toString())
        }
    }

    override fun onStop() {
        super.onStop()
        // Location updates stop whenever the screen is no longer visible. start is called only
        // from the permission callback in initView.
        locationService.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity's listener from the service that the application holds.
        locationService.unregisterListener(mListener)
    }

    /**
     * 为按钮绑定防抖点击事件
     */
    private fun click(vararg view: View) {
        // Each view gets its own throttled click stream, and the when block matches the view that
        // emitted.
        view.forEach { v ->
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    publishBack -> onBackPressedSupport()
                    publishCommit -> judgeCanCommit()
                    // REQUEST_ADDRESS tags this launch so that onActivityResult recognises the
                    // reply.
                    publishLocRoot -> ARouterUtil.startActivity(this, "/home/address", REQUEST_ADDRESS)
                    publishPersonFindCar -> {
                        personToCar = true
                        judgePersonToCar()
                    }
                    publishCarFindPerson -> {
                        personToCar = false
                        judgePersonToCar()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code that matches the address screen's result in onActivityResult.
         */
        private const val REQUEST_ADDRESS = 1001
        private const val maxTitleLength = 50
        private const val maxContentLength = 200

    }
}
