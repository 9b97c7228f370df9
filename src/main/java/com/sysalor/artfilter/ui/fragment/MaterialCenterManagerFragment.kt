/*
 * Shows the stored filter materials grouped by theme, one row per pair of a theme id and that
 * theme's database records. The list refreshes whenever the view model's theme LiveData emits.
 * Tapping a row's delete icon slides its swipe menu open, and the revealed delete button removes
 * that theme's records through the view model inside a coroutine. Tapping the row body builds a
 * theme bean from the group's first record and hands it to the host activity to show the theme's
 * details. The view model and adapter are created in init and kept in nullable fields, so every
 * use goes through safe calls.
 */
package com.sysalor.artfilter.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.MaterialCenterManagementAdapter
import com.sysalor.artfilter.bean.ThemePkg
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.data.repository.ApiRepository
import com.sysalor.artfilter.ui.activity.MaterialCenterActivity
import com.sysalor.artfilter.viewmodels.MaterialCenterViewModel
import com.sysalor.artfilter.viewmodels.MaterialCenterViewModelFactory
import com.sysalor.artfilter.viewmodels.deleteMaterialsByThemeId
import com.sysalor.common.view.easyswipelayout.EasySwipeMenuLayout
import com.sysalor.common.view.easyswipelayout.State
import kotlinx.android.synthetic.main.art_filter_fragment_material_center_mangement.*
import kotlinx.coroutines.launch

class MaterialCenterManagerFragment : BaseArtFilterFragment(R.layout.art_filter_fragment_material_center_mangement) {
    override fun init() {
        val application = requireActivity().application
        // The view model is scoped to the fragment's own viewModelStore, so it lives only as long
        // as this fragment, not the activity.
        viewModel = ViewModelProvider(viewModelStore, MaterialCenterViewModelFactory(application, ApiRepository.getInstance())).get(MaterialCenterViewModel::class.java)

        // The adapter starts with no data; rows only arrive through setList in the theme observer
        // at the end of init.
        adapter = MaterialCenterManagementAdapter(R.layout.art_filter_rv_item_material_center_management, null)


        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        // Only clicks on these three ids reach the child click listener below; other views in a
        // row are not dispatched to it.
        adapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_right_delete, R.id.cl_content)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Unchecked cast: every row is taken to be a theme id paired with that theme's
                // records.
                val item = adapter.getItem(position) as Pair<String,List<ArtFilterDBBean>>
                if (view.id == R.id.iv_delete) {
                    // getViewByPosition gives null for a row that is not laid out, and the safe
                    // cast plus safe call then leave the menu untouched.
                    val easySwipeMenuLayout = adapter.getViewByPosition(position, R.id.easy_swipe_ment_layout) as? EasySwipeMenuLayout
                    easySwipeMenuLayout?.handlerSwipeMenu(State.RIGHTOPEN)
                } else if (view.id == R.id.iv_right_delete) {
                    // The fragment itself is the coroutine scope
                    launch {
                        // The records are passed to the view model as a list, so one tap removes
                        // every material of that theme.
                        viewModel?.deleteMaterialsByThemeId(item.second)
                    }
                } else if (view.id == R.id.cl_content) {
                    val theme = ThemePkg.DataBean.ThemePackageListBean.ThemeListBean()
                    theme.themeId = item.first
                    // This reads the first record, so each group must hold at least one; for
                    // example, vipFun true on that record gives themeAdLock 1.
                    theme.themeTitle = item.second[0].themePackageName
                    theme.themeAdLock = if (item.second[0].vipFun) 1 else 0
                    (activity as? MaterialCenterActivity)?.showThemeDetail(theme)
                }
            }

        })

        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }

        viewModel?.let {
            // The observer is tied to viewLifecycleOwner, so it stops once the view is destroyed;
            // if loadThemes returns null, nothing is observed and the list stays empty.
            it.dataSource.loadThemes(it.getApplication())?.observe(viewLifecycleOwner, { list ->
                adapter?.setList(list as List<Nothing>?)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var viewModel: MaterialCenterViewModel? = null
    private var adapter: MaterialCenterManagementAdapter? = null

}
