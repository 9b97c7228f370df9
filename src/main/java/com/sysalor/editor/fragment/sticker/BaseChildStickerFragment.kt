/*
 * Open base fragment for sticker child pages that inflates a fixed layout, leaves its view and
 * data hooks empty for subclasses, and holds one callback for chosen sticker bitmaps.
 */
package com.sysalor.editor.fragment.sticker

import android.graphics.Bitmap
import android.view.View
import com.sysalor.editor.R
import com.sysalor.editor.fragment.BaseFragment

open class BaseChildStickerFragment : BaseFragment() {
    companion object {
        fun newInstance(): BaseChildStickerFragment {
            return BaseChildStickerFragment()
        }
    }

    val STICKER_CLICK_ID = 90031

    // Called with the bitmap of a sticker chosen by the user
    var addStickerListener: (bitmap: Bitmap) -> Unit = {}

    /**
     * Replaces the stored callback, so only the last one set is kept; until then the default does
     * nothing.
     */
    fun addStickerListener(sticker: (bitmap: Bitmap) -> Unit) {
        addStickerListener = sticker
    }

    override fun getLayoutId(): Int {
        return R.layout.e_editor_base_child_sticker_fragment
    }

    override fun initView(rootView: View) {
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
