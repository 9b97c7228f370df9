/*
 * Lists the fonts in a three-column grid and reports a tapped one to a single listener. initView
 * builds the adapter empty, and loadData later fills it from the view model's downloadFonts
 * stream, marking the font whose id came in the arguments. A tap reaches the listener only if the
 * item has a typeface description and that typeface loads.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.bean.TypefaceSealed
import com.sysalor.common.bean.loadTypeface
import com.sysalor.editor.R
import com.sysalor.editor.adapter.text.TypefaceAdapter
import com.sysalor.editor.bean.FontListItemBean
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.viewmodel.FontViewModel

/**
 * The font panel of the text editors: the fonts in the app's assets and the ones downloaded from
 * the material center. A tap hands the font on as (id, typeface, path, resource type: 0 assets,
 * 1 file), the form that TypefaceData keeps.
 */
class TextTypefaceFragment : BaseFragment() {
    companion object {
        private const val EXTRA_TYPEFACE_ID = "typeface_id"

        fun newInstance(typefaceId: String) = TextTypefaceFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_TYPEFACE_ID, typefaceId) }
        }
    }

    private val viewModel: FontViewModel by viewModels()

    /**
     * Null until addClickTypefaceListener is called; until then, taps still move the selection but
     * report nothing.
     */
    private var clickTypefaceListener: ((String, Typeface, String, Int) -> Unit)? = null

    private var adapter: TypefaceAdapter? = null

    fun addClickTypefaceListener(listener: (typefaceId: String, typeface: Typeface, typefacePath: String, typefaceIndex: Int) -> Unit) {
        clickTypefaceListener = listener
    }

    override fun getLayoutId() = R.layout.e_fragment_text_typeface

    override fun initView(rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        adapter = TypefaceAdapter(mutableListOf()).also { typefaceAdapter ->
            typefaceAdapter.setOnItemClickListener { _, _, position ->
                val item = typefaceAdapter.getItem(position)
                // Items with no typeface description, or whose typeface fails to load, are ignored
                // and keep the old selection.
                val sealed = item.typefaceSealed ?: return@setOnItemClickListener
                val typeface = loadTypeface(requireContext(), sealed) ?: return@setOnItemClickListener
                // The highlight moves before the listener runs.
                typefaceAdapter.singleSelect(recyclerView, position)
                val (path, type) = when (sealed) {
                    is TypefaceSealed.AssetsTypeface -> sealed.path to 0
                    is TypefaceSealed.FileTypeface -> sealed.path to 1
                }
                // The id is the material database id when the item has one, else its themeId.
                clickTypefaceListener?.invoke(item.materialDbBean?.id ?: item.themeId, typeface, path, type)
            }
        }
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // An empty or missing id marks no font.
        val selectedId = arguments?.getString(EXTRA_TYPEFACE_ID).orEmpty()
        // The callback runs on whatever thread downloadFonts emits on; an error is printed and
        // leaves the grid as it was.
        val disposable = viewModel.downloadFonts.subscribe({ fonts ->
            val list = fonts.filter { it.typefaceSealed != null }.toMutableList<FontListItemBean>()
            // Only items with a database bean get a flag. The one whose id equals selectedId, for
            // example "12", is selected, and every other one is cleared.
            list.forEach { it.materialDbBean?.isSelect = selectedId.isNotEmpty() && it.materialDbBean?.id == selectedId }
            // If this runs before initView has made the adapter, the list is not shown.
            adapter?.setList(list)
        }, { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }
}
