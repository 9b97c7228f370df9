package com.sysalor.artfilter.ui.fragment

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.ArtFilterListAdapter
import com.sysalor.artfilter.bean.ThemePkg
import com.sysalor.artfilter.data.repository.ApiRepository
import com.sysalor.artfilter.repositorys.addDownloadArtFilter
import kotlinx.coroutines.launch

/**
 * One theme of the material center ("Bean"): its art filters. Tapping one stores the theme's
 * filters and hands the tapped one's id ("artFilterId") back to the screen that opened the center.
 */
class MaterialCenterDetailFragment : BaseArtFilterFragment(R.layout.art_filter_fragment_material_center_detail) {
    override fun init() {
        val theme = arguments?.getParcelable<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>("Bean") ?: return
        val filters = ApiRepository.getInstance().artFilters(theme)
        requireView().findViewById<TextView>(R.id.tv_title).text = theme.themeTitle
        val adapter = ArtFilterListAdapter(R.layout.art_filter_rv_item_quick_art_home_function, null)
        adapter.setList(filters)
        adapter.setOnItemClickListener { _, _, position ->
            launch {
                addDownloadArtFilter(requireContext(), filters)
                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("artFilterId", filters[position].artFilterId))
                requireActivity().finish()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
        requireView().findViewById<android.view.View>(R.id.iv_back).setOnClickListener { activity?.onBackPressed() }
    }
}
