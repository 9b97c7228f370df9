/*
 * Hosts a tabbed ViewPager2 of theme-package pages. init reads the options and asks the view model
 * for the title list. The pager, the tabs and the page callback are built only after those titles
 * arrive. The titles list is shared state: the adapter's item count, each page's child fragment
 * and each tab label all index into it. The loading view is hidden whether the request succeeds or
 * fails.
 */
package com.sysalor.material.ui.fragment.material.list.materialviewpager

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import com.google.android.material.tabs.TabLayoutMediator

open class MaterialViewPagerMainContentFragment : BaseMaterialFragment(R.layout.material_fragment_viewpager_main) {
    companion object {
        const val MATERIAL_OPTIONS = "material_options"

        fun newInstance(materialResult: MaterialOptions): MaterialViewPagerMainContentFragment {
            val args = Bundle()
            val fragment = MaterialViewPagerMainContentFragment()
            args.putSerializable(MATERIAL_OPTIONS, materialResult)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to this fragment through the viewModels() delegate.
     */
    private val viewModel: MaterialCenterViewModel by viewModels()
    lateinit var materialOptions: MaterialOptions

    /**
     * Emptied and refilled on each title emission before initViewPager reads it; positions in the
     * pager and the tabs are indexes into this list.
     */
    private var titles: MutableList<MaterialTitleBean> = mutableListOf()


    private fun initViewPager() {
        requireView().findViewById<ViewPager2>(R.id.viewpager).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // Each position gets its own child fragment, built from the shared options and the
                // title at that index.
                return materialViewPagerChildListFragment(materialOptions, titles[position])
            }

            override fun getItemCount(): Int {
                return titles.size
            }

        }

        // The adapter must already be set when attach runs, because TabLayoutMediator needs the
        // ViewPager2 adapter to build the tabs.
        TabLayoutMediator(requireView().findViewById(R.id.tab_layout), requireView().findViewById(R.id.viewpager)) { tab, position ->
            tab.text = titles[position].titleName
        }.attach()


        // On each page selection, finds the child fragment at the current item and calls
        // deleteVipCard. If that fragment does not exist yet, or is not a
        // BaseMaterialCenterListFragment, the safe cast yields null and nothing runs.
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // FragmentStateAdapter tags its fragments as "f" + item id
                (childFragmentManager.findFragmentByTag("f" + requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem) as? BaseMaterialCenterListFragment)?.deleteVipCard()

            }
        })
    }

    override fun init() {
        materialOptions = arguments?.getSerializable(MATERIAL_OPTIONS) as MaterialOptions

        viewModel ?: return

        viewModel
                .getMaterialPackageTitleList(materialOptions.materialTypeApi)
                ?.subscribe({ data ->
                    requireView().findViewById<View>(R.id.cl_loading).visibility = View.GONE

                    // Clearing first means a repeated emission replaces the titles instead of
                    // appending duplicate tabs.
                    titles.clear()
                    titles.addAll(data)
                    initViewPager()

                }, {
                    // On error only the loading view is hidden, and no pager is built.
                    requireView().findViewById<View>(R.id.cl_loading).visibility = View.GONE
                }, {

                }, {

                })?.let {
                    // Adds the subscription to compositeDisposable so it is kept with the
                    // fragment's other subscriptions.
                    compositeDisposable.add(it)
                }

    }

    /**
     * Open factory, so a subclass can supply its own child fragment type for each tab.
     */
    open fun materialViewPagerChildListFragment(materialOptions: MaterialOptions, materialTitleBean: MaterialTitleBean): MaterialViewPagerChildListFragment {
        return MaterialViewPagerChildListFragment.newInstance(materialOptions, materialTitleBean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
