/*
 * Runs a search screen where a keyword typed with the keyboard's search action, or tapped from the
 * history tags, triggers a page-1 request through SearchViewModel. Results come back through the
 * searchEntity LiveData into setSearchData, which replaces the list or appends to it depending on
 * the page field. Scrolling to the end calls onLoadMoreRequested, which asks for the next page
 * while the last response said more exist. Errors arrive on errMsg and roll the page back. The
 * page, keyword and isNext fields are shared by the request, response and error paths, so page
 * must be reset to 1 before a new search is sent.
 */
package com.evvalor.ala.module.home.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeSearchMap
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.home.entity.Search
import com.evvalor.ala.module.home.ui.adapter.SearchAdapter
import com.evvalor.ala.module.home.vm.SearchViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.util.obtainText
import com.evvalor.ala.view.flow.FlowLayout
import com.evvalor.ala.view.flow.TagAdapter
import com.evvalor.ala.view.flow.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

/**
 * 描述　: 搜索界面
 */
class SearchActivity : BaseActivity<SearchViewModel>(),
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Copied from each response; decides whether load-more requests another page and whether an
     * error is shown as a load-more failure or as the error view.
     */
    private var isNext: Boolean = false
    private val adapterSearch: SearchAdapter by lazy { SearchAdapter() }
    /**
     * Starts at 1. setSearchData reads it to choose between replacing and appending, so it must
     * match the request in flight.
     */
    private var page: Int = 1
    /**
     * Kept so that load-more pages reuse the same search term.
     */
    private var keyword: String = ""
    var historyList = arrayListOf<String>()

    /**
     * Inflated against searchRv's parent without attaching, because the adapter hosts it as its
     * empty view.
     */
    private val noDataView: View by lazy {
        layoutInflater.inflate(R.layout.view_empty, searchRv.parent as ViewGroup, false)
    }
    private val errorView: View by lazy {
        layoutInflater.inflate(R.layout.view_error, searchRv.parent as ViewGroup, false)
    }
    private val loadingView: View by lazy {
        layoutInflater.inflate(R.layout.view_loading, searchRv.parent as ViewGroup, false)
    }

    override fun getLayoutResId(): Int = R.layout.activity_search

    override fun initData() {

    }

    override fun providerVMClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun initView() {

        initRv()

        initHistory()

        // Blank input only shows a toast. Otherwise the keyword is stored, the history tags are
        // rebuilt to include it, and page 1 is requested.
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEdit.obtainText()
                if (keyword.isNullOrBlank()) {
                    toast("请输入内容")
                } else {
                    SPHelper.setSearchHistory(keyword)
                    // An empty view is displayed only while the adapter holds no items, so the
                    // loading view appears only when no earlier results are listed.
                    adapterSearch.setEmptyView(loadingView)
                    initHistory()
                    page = 1
                    mViewModel.getSearchList(judgeSearchMap(page = page, keyword = keyword))
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        click(searchBack, searchHistoryClear)
    }

    private fun initRv() {
        searchRv.linearLayoutVertical().bindAdapter(adapterSearch)
        adapterSearch.setEmptyView(noDataView)
        adapterSearch.setOnLoadMoreListener(this, searchRv)
        adapterSearch.setOnItemClickListener { _, _, position ->
            when ((adapterSearch.data[position]).showType.toString()) {
                PlateOp.CHALLENGE.type -> ARouterUtil.startParameterActivity(
                    "/detail/challenge",
                    "challengeId", (adapterSearch.data[position]).objID
                )
                PlateOp.ZAUN.type -> ARouterUtil.startParameterActivity(
                    "/zuan/detail",
                    "zuanId", (adapterSearch.data[position]).objID
                )
                else -> {
                    ARouterUtil.startParamsActivity(
                        "/detail/detail",
                        Bundle().apply {
                            putString("detailId", (adapterSearch.data[position]).objID)
                            putString(
                                "detailType",
                                (adapterSearch.data[position]).showType.toString()
                            )
                        })
                }
            }
        }
    }

    /**
     * On page 1, an empty result clears the list and a non-empty one replaces it. On later pages,
     * items are appended, and an empty page leaves the existing items in place.
     */
    private fun setSearchData(arrayList: List<Search>) {
        if (arrayList.isEmpty()) {
            if (page == 1) {
                adapterSearch.replaceData(arrayListOf())
            }
            adapterSearch.setEmptyView(noDataView)
        } else {
            if (page == 1) {
                adapterSearch.setNewData(arrayList)
                // Turns off load-more when the first page does not fill the screen, because
                // scrolling could not trigger it.
                adapterSearch.disableLoadMoreIfNotFullPage()
            } else {
                adapterSearch.addData(arrayList)
            }
        }
        // Ends the loading state so that the next scroll to the end can request again.
        adapterSearch.loadMoreComplete()
    }

    /**
     * Hides the tags when the store has no history key or holds an empty list. Otherwise it
     * reloads historyList, which the tag clicks and the clear button read.
     */
    private fun initHistory() {
        if (SPHelper.contain("searchHistory")) {
            if (SPHelper.getSearchHistory().isNotEmpty()) {
                searchHistoryTag.visible()
                historyList = SPHelper.getSearchHistory()
                initTag()
            } else {
                searchHistoryTag.gone()
            }
        } else {
            searchHistoryTag.gone()
        }
    }

    private fun initTag() {
        searchHistoryTag.adapter = object : TagAdapter<String>(historyList) {
            override fun getView(parent: FlowLayout, position: Int, item: String): View {
                return (LayoutInflater.from(this@SearchActivity).inflate(
                    R.layout.item_search_history,
                    searchHistoryTag,
                    false
                ) as TextView).apply {
                    text = item
                }
            }
        }
        // Tapping a tag fills the editor with that term, puts the cursor at its end, and starts a
        // fresh page-1 search. The term is not stored again.
        searchHistoryTag.setOnTagClickListener { view, position, parent ->
            searchEdit.setText("")
            searchEdit.setText(historyList[position])
            searchEdit.setSelection(searchEdit.length())
            keyword = searchEdit.obtainText()
            page = 1
            mViewModel.getSearchList(judgeSearchMap(page = page, keyword = keyword))
            true
        }
        // Refreshes the flow layout so that it draws the rebuilt tags.
        searchHistoryTag.adapter.notifyDataChanged()
    }

    override fun startObserve() {
        mViewModel.run {
            // Null emissions are ignored. isNext is set before setSearchData runs, so the next
            // load-more request sees this response's value.
            searchEntity.observe(this@SearchActivity, androidx.lifecycle.Observer { entity ->
                entity?.let {
                    isNext = it.isNext
                    setSearchData(it.list)
                }
            })
            errMsg.observe(this@SearchActivity, androidx.lifecycle.Observer {
                // 加载更多失败：退回到失败的那一页，重试时再请求它
                if (isNext && page > 1) page--
                if (isNext) {
                    adapterSearch.loadMoreFail()
                } else {
                    adapterSearch.setEmptyView(errorView)
                }
            })
        }
    }

    /**
     * Example: after page 2 has loaded with isNext true, scrolling requests page 3. If that
     * request fails, the errMsg observer moves page back to 2, and the retry requests page 3
     * again.
     */
    override fun onLoadMoreRequested() {
        if (isNext) {
            page++
            mViewModel.getSearchList(judgeSearchMap(page = page, keyword = keyword))
        } else {
            adapterSearch.loadMoreEnd()
        }
    }

    /**
     * The dialog can be closed only with its buttons. Confirming removes the stored history, and
     * initHistory then hides the tag area.
     */
    fun showClearDialog() {
        MaterialDialog(this).show {
            title(text = "提示")
            message(text = "是否要清空历史搜索记录")
            cancelable(false)
            positiveButton(text = "确定") {
                SPHelper.removeSearchHistory()
                initHistory()
            }
            negativeButton(text = "取消") {
                it.dismiss()
            }
        }
    }


    override fun onBackPressedSupport() {
        // Hides the soft keyboard before the screen closes.
        KeyboardHelper.hideKeyboard(searchEdit)
        super.onBackPressedSupport()
    }

    /**
     * Each view's clicks go through clicksThrottleFirst and are dispatched by view identity. The
     * clear dialog opens only when historyList has entries.
     */
    private fun click(vararg views: View) {
        views.forEach { v ->
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    searchBack -> onBackPressedSupport()
                    searchHistoryClear -> if (historyList.isNotEmpty()) showClearDialog()
                    else -> {

                    }
                }
            }
        }
    }

}
