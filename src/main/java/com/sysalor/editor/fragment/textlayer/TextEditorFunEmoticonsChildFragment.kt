/*
 * Shows one set of emoticon strings in a wrapping row layout and hands a tapped one to whoever set
 * textListener. newInstance stores the EmoticonsDataBean in the arguments under EMOTICONS, and
 * initView reads it back to fill an EmoticonsContentAdapter. Taps are caught only on each item's
 * tv_content view and passed on as that item's text.
 */
package com.sysalor.editor.fragment.textlayer

import android.os.Bundle
import android.view.View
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
import kotlinx.android.synthetic.main.e_editor_fragment_text_editor_fun_emoticons_child.*

class TextEditorFunEmoticonsChildFragment : BaseFragment() {
    private var emoticonsData: EmoticonsDataBean? = null
    private var adapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    override fun getLayoutId(): Int {
        return R.layout.e_editor_fragment_text_editor_fun_emoticons_child
    }

    override fun initView(rootView: View) {
        emoticonsData = arguments?.getParcelable("EMOTICONS")
        // Row direction with wrapping lets items of different widths flow onto as many lines as
        // needed.
        val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        recycler_view.layoutManager = layoutManager
        // toMutableList copies the bean's list, so the adapter owns its own list and clearing it
        // later leaves the bean's list untouched.
        adapter = EmoticonsContentAdapter(R.layout.e_editor_rv_item_text_editor_emoticons_content, emoticonsData?.getEmoticons()?.toMutableList())
        adapter?.addChildClickViewIds(R.id.tv_content)
        recycler_view.adapter = adapter
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Items are the bean's strings, so the cast holds; with no listener set the tap is
                // ignored.
                textListener?.invoke(adapter.getItem(position) as String)
            }
        })
    }

    override fun loadData() {

    }

    // Assigned by the host; it receives the text of each tapped emoticon.
    var textListener: ((text: CharSequence) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(emoticonsDataBean: EmoticonsDataBean): TextEditorFunEmoticonsChildFragment {
            val fragment = TextEditorFunEmoticonsChildFragment()
            val bundle = Bundle()
            bundle.putParcelable("EMOTICONS", emoticonsDataBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Empties the adapter's copied list and drops the references to the bean and adapter when the
    // fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        emoticonsData = null
        adapter?.data?.clear()
        adapter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
