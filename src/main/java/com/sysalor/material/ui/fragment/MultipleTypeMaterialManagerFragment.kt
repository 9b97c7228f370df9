/*
 * Shows a tabbed pager of material-manager pages, one page per material option whose category ids
 * match the categories passed in the arguments. `init` reads that category list, hides the manager
 * icon and launches a coroutine in the base fragment's main-thread scope. The coroutine loads
 * every option from the view model, filters it and stores the result in `titles`. Only then does
 * it call `initViewPager`, because the adapter's page count, each page and each tab label are all
 * read from `titles`.
 */
package com.sysalor.material.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.viewmodels.MultipleTypeMaterialCenterViewModel
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.material_activity_multiple_type_material_center.*
import kotlinx.coroutines.launch

class MultipleTypeMaterialManagerFragment : BaseMaterialFragment(R.layout.material_activity_multiple_type_material_center) {

    private val viewModel: MultipleTypeMaterialCenterViewModel by viewModels()

    /**
     * Holds the filtered options; it is replaced once per view in `init` before the pager is
     * built.
     */
    private var titles: List<MaterialOptions> = ArrayList()

    /**
     * Empty means no restriction, so every option is shown.
     */
    private var supportManageMaterialCategories: ArrayList<Int> = arrayListOf()

    private fun initViewPager() {
        viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewpager.isUserInputEnabled = true
        // Pages are created lazily from `titles[position]`, so the page count and page contents
        // come from the list as it stands when they are requested.
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return titles.size
            }

            override fun createFragment(position: Int): Fragment {
                // Each page receives its own copy of that option's category ids.
                return MaterialCenterManagerFragment.newInstance(
                    ArrayList(titles[position].categoryIds),
                    true,
                    false
                )
            }
        }

        // `attach` builds one tab per adapter item and labels it with the option's `toolBarTitle`,
        // so tab order matches page order.
        TabLayoutMediator(
            tab_layout,
            viewpager
        ) { tab, position ->
            tab.text = titles[position].toolBarTitle
        }.attach()
    }

    override fun init() {
        // When the argument is missing, the empty default is kept and the filter shows every
        // option.
        arguments?.getIntegerArrayList(EXTRA_SUPPORT_MANAGE_MATERIAL_CATEGORIES)
            ?.apply {
                supportManageMaterialCategories = this
            }

        iv_manager.visibility = View.GONE

        // The coroutine runs on the main thread and is cancelled along with the base fragment's
        // job.
        launch {
            // With no supported categories given, every option is shown
            val showAll = supportManageMaterialCategories.isEmpty()

            // An option is kept if any of its ids is in the supported list. With supported [3], an
            // option with ids [1,3] is kept and one with [2] is dropped. With an empty supported
            // list, both are kept.
            titles = viewModel.getAllManageMaterialOptions().filter { options ->
                var isContain = showAll
                for (it in options.categoryIds) {
                    if (supportManageMaterialCategories.contains(it)) {
                        isContain = true
                        break
                    }
                }
                isContain
            }.toMutableList()

            initViewPager()
        }

        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_SUPPORT_MANAGE_MATERIAL_CATEGORIES = "support_manage_material_categories"

        fun newInstance() = MultipleTypeMaterialManagerFragment()
        /**
         * Stores the list under the key that `init` reads back.
         */
        fun newInstance(supportManageMaterialCategories: ArrayList<Int>): MultipleTypeMaterialManagerFragment {
            val client = MultipleTypeMaterialManagerFragment()
            val bundle = Bundle()
            bundle.putIntegerArrayList(
                EXTRA_SUPPORT_MANAGE_MATERIAL_CATEGORIES,
                supportManageMaterialCategories
            )
            client.arguments = bundle
            return client
        }
    }
}
