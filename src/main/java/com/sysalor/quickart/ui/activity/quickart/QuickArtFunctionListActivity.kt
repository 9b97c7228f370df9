/*
 * Shows a two-column grid of quick-art functions built from the view model's remote-config list,
 * and loads that list again each time the screen resumes. Tapping an item first requests the
 * storage-write permission. Once that is granted, it opens the detail screen for the item's id and
 * records an icon-click analytics event.
 */
package com.sysalor.quickart.ui.activity.quickart

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.analytics.analysis
import com.sysalor.quickart.adapter.quickart.QuickArtListFunctionAdapter
import com.sysalor.quickart.bean.QuickArtListMultipleEntity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.activity_quick_art_funcation_list.*
import kotlinx.coroutines.launch

class QuickArtFunctionListActivity : BaseActivity() {

    /**
     * Nullable because it is created in init(), and both the click listener and the resume
     * observer reach it only through safe calls.
     */
    private var adapter: QuickArtListFunctionAdapter? = null

    private val viewModel by viewModels<QuickArtViewModel>()


    override fun pageName(): Int {
        return R.string.quick_art_activity
    }

    override fun enableShots() = false

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_funcation_list)
    }

    override fun init() {
        iv_back.setOnClickListener {
            onBackPressed()
        }

        adapter = QuickArtListFunctionAdapter()
        rv_quick_art.layoutManager = GridLayoutManager(context,2)
        rv_quick_art.adapter = adapter

        // Only the first callback passed to requestPermission does any work, since the other two
        // are empty. Rows that are not QuickArtListMultipleEntity, or that have no quickArtItem,
        // are ignored.
        adapter?.setOnItemClickListener{adapter, view, position->
            activity?.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",{
                (adapter.getItem(position) as? QuickArtListMultipleEntity)
                    ?.quickArtItem
                    ?.let {
                        QuickArtFunctionDetailActivity.launch(context,0,it.id)
                        context.analysis(
                            it.getAnalName(),
                            com.sysalor.common.R.string.anal_quick_art,
                            com.sysalor.common.R.string.anal_icon_click
                        )
                    }
            },{},{})


        }
        // Because this runs on every ON_RESUME, the list is fetched again each time the screen
        // returns to the foreground.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) lifecycleScope.launch {
            // If the view model returns null, the mapping is skipped and null goes straight to
            // setList.
            val list = viewModel.getRemoteConfigQuickArtList()
                ?.map {
                    // 200: item type of a function entry in the list
                    QuickArtListMultipleEntity(200, it, null)
                }
            adapter?.setList(list)
        }
        })

    }

}
