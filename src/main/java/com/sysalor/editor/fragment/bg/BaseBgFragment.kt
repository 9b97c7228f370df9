/*
 * Shows background items in a paged RecyclerView, and subclasses supply the layout manager and the
 * page source. initView builds the adapter and wires load-more to load(pageNo), and loadData
 * fetches the current page. load runs getData on the io scheduler and handles results on the main
 * thread. Page 1 replaces the list, later pages append, and pageNo advances only after a non-empty
 * page. Subscriptions are collected in compositeDisposable.
 */
package com.sysalor.editor.fragment.bg

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.editor.R
import com.sysalor.editor.adapter.replacebg.NewReplaceBgAdapter
import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.fragment.BaseFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.e_base_bg_fragment.*

abstract class BaseBgFragment : BaseFragment() {
    // Next page to request: reset to 1 in initView and raised by one after each non-empty page
    // arrives.
    var pageNo = 1
    var mAdapter: NewReplaceBgAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    val ITEM_CLICK_ID = 78900

    internal var replaceBgListener: ((ReplaceBgData) -> Unit)? = null

    fun setReplaceBackgroundListener(replace: (ReplaceBgData) -> Unit) {
        this.replaceBgListener = replace
    }

    var resetBgListener: (() -> Unit) = {}

    override fun getLayoutId(): Int {
        return R.layout.e_base_bg_fragment
    }

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    override fun initView(rootView: View) {
        // Restarting at 1 makes a recreated view replace the list through setList instead of
        // appending to stale items.
        pageNo = 1
        mAdapter = NewReplaceBgAdapter(null)

        mAdapter?.loadMoreModule?.loadMoreView =
            BaseQuickLoadMoreView(1)
        // The lambda reads pageNo when load-more fires, so it always asks for the page after the
        // last one loaded.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener { load(pageNo) }

        mLayoutManager = getLayoutManager()
        recycler_view.layoutManager = mLayoutManager
        recycler_view.adapter = mAdapter
    }

    val recyclerView: RecyclerView?
        get() = recycler_view

    override fun loadData() {
        load(pageNo)
    }

    abstract fun getData(pageNo: Int): Observable<List<BgBean>>

    open fun load(pageNo: Int) {
        compositeDisposable.add(getData(pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (ListUtil.isEmpty(data)) {
                    // No more pages: stop further load-more requests
                    mAdapter?.loadMoreModule?.isEnableLoadMore = false
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    // This pageNo is the argument, not the field: load(1) replaces the list, while
                    // load(2) appends to it.
                    if (pageNo == 1) {
                        mAdapter?.setList(data)
                    } else {
                        mAdapter?.addData(data)
                    }
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                    // Only the field advances, so after page 1 loads, the next load-more requests
                    // page 2.
                    this.pageNo++
                }
            }) {
                // On error the current list is kept and load-more is marked as ended.
                mAdapter?.loadMoreModule?.loadMoreEnd()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
