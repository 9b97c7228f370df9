/*
 * Lists font files found in a public directory, reloading them on each resume and on
 * pull-to-refresh, and imports a font when its row is tapped. An import goes through the view
 * model, then posts a font-category change notice and, if a result came back, records it and
 * reports a result to the host activity. The directory label opens PublicDirectoryFragment at the
 * external storage root, on the activity's back stack. Loading subscribes on the io scheduler and
 * handles results on the main thread, with each subscription kept in compositeDisposable.
 */
package com.sysalor.material.ui.fragment.material.list.font.importfont

import android.os.Environment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.R
import com.sysalor.material.adapter.DocumentAdapter
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.resultData
import com.sysalor.material.viewmodels.font.ImportFontViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.material_fragment_import_typeface_list.*
import kotlinx.coroutines.launch

class DirectoryFontListFragment : BaseMaterialFragment(R.layout.material_fragment_import_typeface_list) {

    /**
     * Scoped to this fragment, so the same instance serves every load and import while the
     * fragment lives.
     */
    private val viewModel: ImportFontViewModel by viewModels()

    private var fontAdapter: DocumentAdapter? = null

    override fun init() {
        tv_directory.setOnClickListener {
            val path = Environment.getExternalStorageDirectory().absolutePath
            val fragment = PublicDirectoryFragment.newInstance(path)
            // The browser is added over this list rather than replacing it, and the back stack
            // entry lets back return here.
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.material_slide_in, 0, 0, R.anim.material_slide_out)
                ?.add(R.id.fl_detail_content, fragment, "PublicDirectoryFragment")
                ?.addToBackStack(fragment.javaClass.simpleName)
                ?.commit()
        }
        // The adapter starts empty and only gets data from loadFont.
        fontAdapter = DocumentAdapter(null)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = fontAdapter
        fontAdapter?.setEmptyView(R.layout.material_layout_list_empty_load_view)

        fontAdapter?.setOnItemClickListener { _, _, position ->
            val bean = fontAdapter?.getItem(position)
            // The item is read before the coroutine starts, so the import uses the row that was
            // tapped.
            launch {
                if (bean == null) return@launch
                val result = viewModel.importFont(bean)
                // The change notice is posted after importFont returns, whether or not it produced
                // a result.
                MaterialCenterLocalDataRepository.getInstance()
                    .postMaterialChange(MaterialChangeStatus(2, MaterialCategory.Font.categoryid))
                // Only a non-null import result is recorded and passed back to the activity.
                result?.let {
                    ResultData.addResultData(2, it)
                    requireActivity().resultData(true)
                }
            }
        }

        swipe_refresh_layout.setColorSchemeResources(
            R.color.material_progress_color_1,
            R.color.material_progress_color_2,
            R.color.material_progress_color_3,
            R.color.material_progress_color_4
        )
        // Pull-to-refresh runs the same load as onResume.
        swipe_refresh_layout.setOnRefreshListener { loadFont() }
    }

    override fun onResume() {
        super.onResume()
        loadFont()
    }

    /**
     * Each call adds a new subscription, and both handlers stop the refresh spinner.
     */
    private fun loadFont() {
        compositeDisposable.add(
            viewModel.publicDirectoryTypefaceLists
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    swipe_refresh_layout.isRefreshing = false
                    // setNewInstance replaces the whole list, and the empty view is removed, so an
                    // empty or null list shows a toast instead.
                    fontAdapter?.setNewInstance(it)
                    fontAdapter?.removeEmptyView()
                    if (it == null || it.isEmpty()) {
                        ToastUtil.longCenter(R.string.a092)
                    }
                }, {
                    // On error the previous list stays, and the toast shows only if that list has
                    // no items.
                    swipe_refresh_layout.isRefreshing = false
                    fontAdapter?.removeEmptyView()
                    if (fontAdapter?.data?.isEmpty() == true) {
                        ToastUtil.longBottom(context, R.string.a092)
                    }
                })
        )
    }

    /**
     * Always returns true, so callers treat back as handled here.
     */
    fun onBackPressed() = true
}
