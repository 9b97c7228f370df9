/*
 * Shows one page of emoticons, read from the fragment's arguments, in wrapping rows, and passes
 * the tapped emoticon's text to textListener. newInstance stores the page under the same key that
 * init reads, and the built adapter is kept in adapter.
 */
package com.sysalor.quickart.ui.fragment.text

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.sysalor.editor.adapter.text.EmoticonsContentAdapter
import com.sysalor.quickart.bean.EmoticonsDataBean
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickarte.R

/** One page of the emoticons tab: its emoticons in wrapping rows; a tap hands one to textListener. */
class TextEditorFunEmoticonsChildFragment : BaseFragment(R.layout.e_editor_fragment_text_editor_fun_emoticons_child) {
    var adapter: EmoticonsContentAdapter? = null
    var textListener: ((CharSequence) -> Unit)? = null

    override fun init() {
        // Null when the fragment was not made through newInstance, and the adapter then starts
        // with no list.
        val data: EmoticonsDataBean? = arguments?.getParcelable("EMOTICONS")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        val contentAdapter = EmoticonsContentAdapter(R.layout.e_editor_rv_item_text_editor_emoticons_content, data?.getEmoticons()?.toMutableList())
        contentAdapter.addChildClickViewIds(R.id.tv_content)
        // Only taps on tv_content count. textListener is read at tap time, so it may be set after
        // init, and a tap is dropped while it is unset.
        contentAdapter.setOnItemChildClickListener { a, _: View, position -> textListener?.invoke(a.getItem(position) as String) }
        recyclerView.adapter = contentAdapter
        adapter = contentAdapter
    }

    companion object {
        @JvmStatic
        fun newInstance(emoticonsDataBean: EmoticonsDataBean) = TextEditorFunEmoticonsChildFragment().apply {
            arguments = Bundle().apply { putParcelable("EMOTICONS", emoticonsDataBean) }
        }
    }
}
