/*
 * Shows the editor's sticker picker full screen. initView takes the local tabs and asks the view
 * model for the server's first page of packages, and whether that call succeeds or fails it hands
 * the combined list to showTabs. showTabs builds the tab strip and the pager from the same list
 * object, so a position means the same tab in both. Each tab's isSelect flag follows the pager's
 * page, and the starting page is the tab whose themeId matches the jump data in the arguments,
 * else the first one.
 */
package com.sysalor.editor.fragment.sticker

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.adapter.sticker.StickerTabAdapter
import com.sysalor.editor.adapter.sticker.StickerViewPager2Adapter
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.editor.viewmodel.EditorStickerViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The sticker picker that the editor opens over its canvas: a strip of tabs (gallery, emoji, the
 * sticker packages) over their pages. A picked sticker goes to the listener and the dialog closes.
 */
class EditorStickerDialogFragment : BaseDialogFragment() {
    companion object {
        private const val EXTRA_MATERIAL_DATA = "MATERIAL_DATA"

        fun newInstance() = EditorStickerDialogFragment()

        /** Opens on the tab of the package that the material center picked. */
        fun newInstance(data: EditorMaterialJumpData) = EditorStickerDialogFragment().apply {
            // Read back in showTabs; a missing value or one of another type leaves the dialog on
            // the first tab.
            arguments = Bundle().apply { putSerializable(EXTRA_MATERIAL_DATA, data) }
        }
    }

    private val viewModel: EditorStickerViewModel by viewModels()

    /**
     * A no-op until addStickerListener is called, so a sticker picked before that is dropped,
     * though the dialog still closes.
     */
    private var stickerListener: (Bitmap) -> Unit = {}

    private var viewPager: ViewPager2? = null

    /**
     * Keeps only the latest listener; each call replaces the one before.
     */
    fun addStickerListener(listener: (Bitmap) -> Unit) {
        stickerListener = listener
    }

    /** The gallery page turns paging off while the user drags a picture in its grid. */
    fun setViewPagerUserInputEnabled(enabled: Boolean) {
        // Before initView has found the pager this call does nothing.
        viewPager?.isUserInputEnabled = enabled
    }

    override fun getLayoutId() = R.layout.e_editor_sticker_dialog_fragment

    override fun onStart() {
        super.onStart()
        // Runs on each start and stretches the dialog window over the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initView(rootView: View) {
        viewPager = rootView.findViewById(R.id.view_pager)
        launch {
            val tabs = viewModel.localStickerTabs().toMutableList()
            // The server's packages follow the local tabs; without the server only the local ones show.
            compositeDisposable.add(
                viewModel.serviceStickerTabs(1, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ serviceTabs ->
                        tabs.addAll(serviceTabs.filter { tab -> tabs.none { it.themeId.isNotEmpty() && it.themeId == tab.themeId } })
                        showTabs(rootView, tabs)
                    }, {
                        showTabs(rootView, tabs)
                    })
            )
        }
    }

    private fun showTabs(rootView: View, tabs: MutableList<StickerTabBean>) {
        val pager = viewPager ?: return
        val tabAdapter = StickerTabAdapter(tabs)
        rootView.findViewById<RecyclerView>(R.id.rv_tab).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = tabAdapter
        }
        // A tab tap only moves the pager; the highlight then changes through the page callback
        // below.
        tabAdapter.setOnItemClickListener { _, _, position -> pager.currentItem = position }
        pager.adapter = StickerViewPager2Adapter(this, tabs).apply {
            // The listener gets the bitmap first, and the dialog closes afterwards.
            addStickerListener {
                stickerListener(it)
                dismiss()
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Exactly one tab, the one at the new page, is flagged selected, and then the
                // strip redraws.
                tabs.forEachIndexed { index, tab -> tab.isSelect = index == position }
                tabAdapter.notifyDataSetChanged()
            }
        })
        val data = arguments?.getSerializable(EXTRA_MATERIAL_DATA) as? EditorMaterialJumpData
        val start = tabs.indexOfFirst { data != null && it.themeId == data.themeId }
        // Jumps without animation; when the search finds nothing (-1), page 0 is used.
        pager.setCurrentItem(if (start >= 0) start else 0, false)
        // The flags are also set here directly from the pager's current item, not only through the
        // callback.
        tabs.forEachIndexed { index, tab -> tab.isSelect = index == pager.currentItem }
        tabAdapter.notifyDataSetChanged()
    }
}
