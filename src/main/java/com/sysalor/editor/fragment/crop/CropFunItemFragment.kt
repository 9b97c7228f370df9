/*
 * Shows the crop functions from the activity-scoped CropViewModel list as a horizontal strip and
 * reports taps to the host as the tapped item's itemType. The back icon calls a separate close
 * callback. Both callbacks are read only when a click happens, so the host may register them
 * before or after the view is built.
 */
package com.sysalor.editor.fragment.crop

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.R
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.viewmodel.CropViewModel
import kotlinx.android.synthetic.main.e_editor_crop_item_fragment.*

class CropFunItemFragment : BaseFragment() {
    companion object {
        fun newInstance(): CropFunItemFragment {
            return CropFunItemFragment()
        }
    }

    // Scoped to the host activity, so the function list is the same instance that other users of
    // CropViewModel in that activity see.
    private val cropViewModel: CropViewModel by activityViewModels()

    private var funAdapter: MainEditorFunAdapter? = null

    // Starts as an empty lambda, so taps made before a listener is set do nothing.
    private var funItemClickListener: (Int) -> Unit = {}
    private var childCloseListener: (() -> Unit)? = null

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_editor_crop_item_fragment

    override fun initView(rootView: View) {
        recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        funAdapter = MainEditorFunAdapter(R.layout.e_rv_item_crop_fun, cropViewModel.cropMainFunLists)
        recycler_view.adapter = funAdapter
        // Each item is cast to FunItemBean, so any other item type here would throw
        // ClassCastException.
        funAdapter?.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val bean = adapter.getItem(position) as FunItemBean
            funItemClickListener(bean.itemType)
        })
        iv_child_back.setOnClickListener {
            childCloseListener?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setChildCloseListener(listener: () -> Unit) {
        childCloseListener = listener
    }

    fun setFunItemClickListener(listener: (Int) -> Unit) {
        funItemClickListener = listener
    }
}
