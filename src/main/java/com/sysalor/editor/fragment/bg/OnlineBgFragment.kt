/*
 * Shows a horizontal, paged list of online background images found by keyword search, and hands
 * the chosen image to the editor through replaceBgListener. initView wires up the search box, the
 * adapter and the view model. search resets paging and calls load, which subscribes to getData on
 * the io scheduler and fills or extends the adapter on the main thread. pageNo is shared with the
 * base class and advances only after a non-empty page. Non-VIP users must first get a rewarded
 * result, after which hasRewarded keeps searching open for this fragment instance.
 */
package com.sysalor.editor.fragment.bg

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.ReplaceBgActivity
import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.toIntColor
import com.sysalor.editor.dialog.NewLoadingDialog
import com.sysalor.editor.repository.bg.ReplaceBgOnlineImageRepository
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.viewmodel.bg.ReplaceBgDataViewModel
import com.sysalor.editor.viewmodel.bg.ReplaceBgViewModelFactory
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class OnlineBgFragment : BaseBgFragment() {

    private var viewModel: ReplaceBgDataViewModel? = null
    /**
     * Set once the rewarded launcher reports VIP or a reward, and never reset here, so it lasts as
     * long as the fragment does.
     */
    private var hasRewarded = false
    /**
     * The keyword getData sends; it starts as the default key string and changes only when a
     * non-empty search passes the gate.
     */
    private var searchKey = ""
    /**
     * Holds the key typed before the ad, so the launcher callback can retry the same search.
     */
    private var tempSearch = ""

    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? = AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        requireView().findViewById<Group>(R.id.title_group).visibility = View.GONE
        requireView().findViewById<View>(R.id.cl_search).visibility = View.VISIBLE
        searchKey = getString(R.string.e_default_search_key)
        viewModel = ViewModelProvider(this, ReplaceBgViewModelFactory(ReplaceBgOnlineImageRepository.instance)).get(ReplaceBgDataViewModel::class.java)
        mAdapter?.run {
            loadMoreModule?.run {
                // Keeps load-more from firing when the first page does not fill the row.
                isEnableLoadMoreIfNotFullPage = false
            }
        }
        mAdapter?.run {
            // The loading layout serves as the empty view until the first page arrives, drawn over
            // a transparent background.
            val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.e_view_loading, null)
            emptyView.setBackgroundColor(R.color.e_transparent.toIntColor(requireContext()))
            setEmptyView(emptyView)
        }
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (ClickUtil.isFastDoubleClick(ITEM_CLICK_ID)) {
                return@setOnItemClickListener
            }
            mAdapter?.getItem(position)?.let { item ->
                launch {
                    context?.analysis(R.string.anal_online_search_image_select)
                    clearMaterialAnalRecord(MaterialCategory.Background.name)
                    // The dialog stays up while getBitmap suspends inside launch and is dismissed
                    // afterwards whether or not a bitmap came back; a null result only skips the
                    // listener.
                    val loadingDialog = NewLoadingDialog.newInstance()
                    loadingDialog?.isCancelable = true
                    loadingDialog?.show(parentFragmentManager, "loadingDialog")
                    viewModel?.getBitmap(item)?.let {
                        // The pair's two values are passed on as the image data, marked as non-VIP
                        // material with fusion on and ad lock type 0.
                        replaceBgListener?.invoke(ReplaceBgData(it.first, it.second, isVipMaterial = false, useFusion = true, adLockType = 0))
                    }
                    loadingDialog?.dismiss()
                }
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.et_search).setText(searchKey)
        requireView().findViewById<AppCompatImageView>(R.id.iv_search).setOnClickListener {
            val key = requireView().findViewById<AppCompatEditText>(R.id.et_search).text.toString().trim()
            search(key)
        }
        requireView().findViewById<AppCompatEditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = requireView().findViewById<AppCompatEditText>(R.id.et_search).text.toString().trim()
                search(key)
            }
            // Returning false leaves the action unconsumed, so the default IME handling still
            // runs.
            false
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_try_again).setOnClickListener {
            // Retries the current page number, which is still the failed page because pageNo
            // advances only on success.
            load(pageNo)
            showNoNetworkEmptyView(false)
        }
    }

    private fun search(key: String) {
        context?.analysis(R.string.anal_online_search_image_click)
        if (BaseContext.getInstance().isVip() || hasRewarded) {
            requireView().findViewById<AppCompatEditText>(R.id.et_search).clearFocus()
            // An empty key does nothing, so the previous results and searchKey stay; callers have
            // already trimmed whitespace.
            if (!TextUtils.isEmpty(key)) {
                pageNo = 1
                searchKey = key
                // Clears the old results and restores the loading view before page 1 is fetched.
                mAdapter?.setList(null)
                mAdapter?.setEmptyView(R.layout.e_view_loading)
                load(pageNo)
            }
        } else {
            // Non-VIP users unlock searching by watching a rewarded ad
            tempSearch = key
            rewardedLauncher?.launch(
                materialRewardedAdInfoBean(activity.let { it as? ReplaceBgActivity }?.clickPos.let {
                    // A clickPos of 10132 maps to 10094. Any other value, or null when the host is
                    // not a ReplaceBgActivity, maps to 10100.
                    if (it == 10132) 10094 else 10100
                }).apply {
                    message = getString(R.string.a027)
                    tips = getString(R.string.a029)
                }
            ) {
                if (it.isVip || it.hasRewarded) {
                    hasRewarded = true
                    // This call now passes the VIP-or-reward check because hasRewarded is true.
                    search(tempSearch)
                }
            }
        }
    }

    override fun load(pageNo: Int) {
        compositeDisposable.add(getData(pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showNoNetworkEmptyView(false)
                if (!ListUtil.isEmpty(it)) {
                    // Page 1 replaces the list and later pages append. For example, after pages 1
                    // and 2 succeed, pageNo is 3, so the next load-more requests page 3.
                    if (pageNo == 1) {
                        mAdapter?.setList(it)
                    } else {
                        mAdapter?.addData(it)
                    }
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                    this.pageNo++
                } else {
                    // An empty page is treated as the end of the data and turns load-more off.
                    mAdapter?.loadMoreModule?.isEnableLoadMore = false
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                }
            }, {
                mAdapter?.loadMoreModule?.loadMoreEnd()
                // Only a host lookup failure on the first page shows the no-network view; other
                // errors, or failures on later pages, just end load-more.
                if (it is UnknownHostException && pageNo == 1) {
                    showNoNetworkEmptyView(true)
                }
            }))

    }

    private fun showNoNetworkEmptyView(isShow: Boolean) {
        requireView().findViewById<View>(R.id.cl_no_net_empty_view).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun getData(pageNo: Int): Observable<List<BgBean>> {
        // Asks for 50 items per page for the current searchKey. With no view model, the empty
        // observable completes without emitting, so the success branch never runs.
        viewModel?.getData(searchKey, pageNo, 50)?.let {
            return it
        }
        return Observable.empty()
    }

    companion object {
        fun newInstance() = OnlineBgFragment()
    }
}
