/*
 * Shows material list pages in a horizontal pager, either one tab per material type or a single
 * page when the launching intent carries a MaterialOptions. init reads the intent extras and then
 * takes one of two paths. On the first, showViewPagerFragment fills titles from
 * getMultipleTypeList before initViewPager runs. On the second, the single options are resolved,
 * possibly through an asynchronous category lookup, before initViewPager sets up the adapter, tab
 * mediator and page-change callback. The titles list is state shared by the adapter, the tab
 * labels, analytics and onDestroy. A manager fragment can be layered over the pager, and back
 * presses check the back stack first.
 */
package com.sysalor.material.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.material.MaterialConfig
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.OnFinishActivityInterface
import com.sysalor.material.R
import com.sysalor.material.anal.analysis
import com.sysalor.material.ui.fragment.MultipleTypeMaterialManagerFragment
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.viewmodels.MultipleTypeMaterialCenterViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.material_activity_multiple_type_material_center.*

open class MultipleTypeMaterialCenterActivity : BaseMaterialActivity(), OnFinishActivityInterface {

    // Category ids handed to the manager fragment. They are replaced by the intent extra when one
    // is present and otherwise stay empty. Subclasses may override them.
    open var supportManageMaterialCategories = arrayListOf<Int>()

    // One MaterialOptions per pager page, in tab order. Its size drives the item count, tab
    // visibility and whether analytics fire.
    private var titles = mutableListOf<MaterialOptions>()

    // Non-null only when the activity is launched for a single material type. onBackPressed reads
    // its singleMaterialOpenDetail flag.
    private var materialOptions: MaterialOptions? = null

    private val viewModel: MultipleTypeMaterialCenterViewModel by viewModels()

    companion object {

        const val EXTRA_SUPPORT_MANAGE_MATERIAL_CATEGORIES = "support_manage_material_categories"
    }

    // Starts at -1 so that the first selection, position 0, counts as a change and is logged.
    private var lastSelect = -1

    override fun init() {

        intent.getIntegerArrayListExtra(EXTRA_SUPPORT_MANAGE_MATERIAL_CATEGORIES)
            ?.let { supportManageMaterialCategories = it }

        // Tabs and the manager button start hidden and only showViewPagerFragment shows them, so
        // the single-type path keeps the manager button hidden.
        tab_layout.visibility = View.GONE
        iv_manager.visibility = View.GONE

        titles.clear()

        MaterialManager.getInstance().setAnalPrefix("商城")

        // The safe cast turns a missing or differently typed extra into null, which selects the
        // multi-type path.
        materialOptions = intent.getSerializableExtra("MATERIAL_RESULT") as? MaterialOptions

        fragment_content.visibility = View.GONE

        materialOptions?.let {
            initMaterialOptions(it)
        } ?: run {
            showViewPagerFragment()
            initViewPager()
        }

        // Listeners are attached at once, even while the single-type pager may still be waiting on
        // the category lookup.
        initListener()
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        iv_manager.setOnClickListener {
            showManager()
        }
    }

    private fun initMaterialOptions(materialOptions: MaterialOptions) {

        // A missing category list, or a first id of 0, means the category must be looked up from
        // the API type. The pager is built only once that lookup succeeds. On error the
        // activity finishes, since there is no page to show.
        if (materialOptions.categoryIds.isNullOrEmpty() || materialOptions.categoryIds?.get(0) == 0) {
            viewModel.getMaterialCategoryIdByApiType(materialOptions.materialTypeApi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Replaces the missing or zero id with the resolved one, so the list fragment
                    // factory receives a real category.
                    materialOptions.categoryIds = arrayListOf(it)

                    when (it) {
                        // For the two text template categories, opening the detail of a single
                        // material is switched off before the page is added. Other categories keep
                        // the caller's flag. Both branches then build the pager.
                        MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid, MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid -> {
                            materialOptions.singleMaterialOpenDetail = false
                            titles.add(materialOptions)
                            initViewPager()
                        }
                        else -> {
                            titles.add(materialOptions)
                            initViewPager()
                        }
                    }
                }, {
                    finish()
                }).also {
                    // Kept in the base class's compositeDisposable along with its other
                    // subscriptions.
                    compositeDisposable.add(it)
                }
        } else {
            titles.add(materialOptions)
            initViewPager()
        }
    }

    // Must run after titles is filled. The adapter reads titles by position, and tab visibility is
    // decided from its size at this moment.
    private fun initViewPager() {
        viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment {

                // The !! throws if the factory returns null for a page's options.
                return MaterialListFragmentFactory().getMaterialListFragment(titles[position])!!
            }

        }

        // On the single-type path titles has one entry, so the tabs stay hidden. A list of five
        // types shows them.
        tab_layout.visibility = if (titles.size <= 1) View.GONE else View.VISIBLE
        tab_layout.tabMode = TabLayout.MODE_AUTO
        TabLayoutMediator(tab_layout, viewpager) { tab: TabLayout.Tab, position: Int ->
            tab.text = titles[position].toolBarTitle
        }.attach()

        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // FragmentStateAdapter tags its fragments with "f" followed by the item id
                val fragment = supportFragmentManager.findFragmentByTag("f" + viewpager.currentItem)

                // Runs on every selection, including a repeated position, because it comes before
                // the duplicate check.
                if (fragment is BaseMaterialCenterListFragment) {
                    fragment.deleteVipCard()
                }

                if (lastSelect == position) {
                    return
                }

                // Analytics fire only with several tabs. Positions 0 to 4 each log their own
                // page-start event, and position 5 or higher logs nothing.
                if (titles.size > 1) {
                    when (position) {
                        0 -> this@MultipleTypeMaterialCenterActivity.analysis(R.string.material_anal_shop_bg, R.string.material_anal_page_start)
                        1 -> this@MultipleTypeMaterialCenterActivity.analysis(R.string.material_anal_shop_frame, R.string.material_anal_page_start)
                        2 -> this@MultipleTypeMaterialCenterActivity.analysis(R.string.material_anal_shop_sticker, R.string.material_anal_page_start)
                        3 -> this@MultipleTypeMaterialCenterActivity.analysis(R.string.material_anal_shop_atmosphere, R.string.material_anal_page_start)
                        4 -> this@MultipleTypeMaterialCenterActivity.analysis(R.string.material_anal_shop_filter, R.string.material_anal_page_start)
                    }
                }

                lastSelect = position
            }
        })
    }

    private fun showViewPagerFragment() {
        // Assigns a new list object rather than filling the old one. The adapter, created
        // afterwards, reads this new list.
        titles = getMultipleTypeList().toMutableList()
        tab_layout.visibility = View.VISIBLE
        viewpager.visibility = View.VISIBLE
        iv_manager.visibility = View.VISIBLE
    }

    // Subclasses may override this to supply their own pages. The default asks the view model,
    // passing MaterialConfig.showVipCard.
    open fun getMultipleTypeList(): MutableList<MaterialOptions> = viewModel.multipleTypeList(MaterialConfig.showVipCard).toMutableList()

    override fun setContentView() {
        setContentView(R.layout.material_activity_multiple_type_material_center)
    }

    override fun pageName() = R.string.material_page_multiple_type_material_center

    override fun finishActivity() = false

    override fun onBackPressed() {

        // The back stack is non-empty only after something such as the manager fragment has been
        // added with addToBackStack.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val fragment =
                supportFragmentManager.findFragmentByTag("f" + viewpager.currentItem) as? BaseMaterialCenterListFragment
            // If the current page's list holds no items and detail opening for a single material
            // is on, the whole activity finishes instead of popping the stack. A null fragment or
            // adapter makes the comparison false, so the code falls through to the default back
            // handling.
            if (fragment?.mAdapter?.data?.size == 0) {
                if (materialOptions?.singleMaterialOpenDetail == true) {
                    finish()
                    return
                }
            }
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    fun showManager() {
        val fragment = MultipleTypeMaterialManagerFragment.newInstance(supportManageMaterialCategories)
        supportFragmentManager.commit {
            setCustomAnimations(R.anim.material_slide_in, 0, 0, R.anim.material_slide_out)
            // Added over the pager in fl_detail_content. It slides in on entry and slides out when
            // popped, and its back stack entry lets onBackPressed remove it.
            add(R.id.fl_detail_content, fragment, "singleFragment")
            addToBackStack(fragment.javaClass.simpleName)
        }
    }

    override fun onDestroy() {
        // The close event is logged only with several tabs, matching the page-start events in
        // onPageSelected.
        if (titles.size > 1) {
            analysis(R.string.material_anal_shop, R.string.material_anal_page_close)
        }
        super.onDestroy()
    }
}
