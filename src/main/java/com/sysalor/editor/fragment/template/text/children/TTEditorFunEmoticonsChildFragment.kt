/*
 * Shows one emoticon group as a wrapping grid of text items and passes the tapped item's text to
 * whoever set textListener. newInstance stores the group in the arguments under the "EMOTICONS"
 * key, and initView reads it back under the same key, so the fragment should be built through
 * newInstance.
 */
package com.sysalor.editor.fragment.template.text.children

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.text.EmoticonsContentAdapter
import com.sysalor.editor.bean.EmoticonsDataBean
import com.sysalor.editor.fragment.BaseFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import kotlin.jvm.JvmStatic

class TTEditorFunEmoticonsChildFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(emoticonsDataBean: EmoticonsDataBean): TTEditorFunEmoticonsChildFragment {
            val args = Bundle()
            args.putParcelable("EMOTICONS", emoticonsDataBean)
            val fragment = TTEditorFunEmoticonsChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var emoticonsData: EmoticonsDataBean? = null
    private var adapter: BaseQuickAdapter<String, BaseViewHolder> ?= null
    /**
     * Set by the host; while it is null, taps on items are ignored.
     */
    var textListener: ((text: CharSequence) -> Unit)? = null

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_editor_fragment_text_editor_fun_emoticons_child

    override fun initView(rootView: View) {
        emoticonsData = arguments?.getParcelable("EMOTICONS")

        // Rows that wrap let items of differing text width flow onto new lines.
        val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // If the arguments or the group are missing, the adapter is given a null list.
        adapter = EmoticonsContentAdapter(R.layout.e_editor_rv_item_text_editor_emoticons_content, emoticonsData?.getEmoticons()?.toMutableList())
        // Registers tv_content so taps on it reach the child click listener below.
        adapter?.addChildClickViewIds(R.id.tv_content)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        (adapter as? EmoticonsContentAdapter)?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The adapter holds Strings, so the item at the tapped position is the emoticon
                // text passed on.
                textListener?.invoke(adapter.getItem(position) as String)
            }
        })
    }

}
