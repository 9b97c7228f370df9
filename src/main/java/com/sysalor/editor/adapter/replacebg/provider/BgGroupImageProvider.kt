/*
 * Binds a downloadable group of background materials. A status overlay shows either a download
 * icon or a progress bar with a count. A nested three-column grid lists the group's materials
 * through ReplaceGroupChildAdapter. The grid's layout manager, spacing and adapter are created the
 * first time a view is bound; later binds of that view only swap the list. Taps on grid cells go
 * to the listener set with setChildAdapterItemClickListener.
 */
package com.sysalor.editor.adapter.replacebg.provider

import android.view.View

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.view.itemDecoration.GridItemDecoration
import com.sysalor.editor.R
import com.sysalor.editor.adapter.replacebg.ReplaceGroupChildAdapter
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.MaterialDbBean

class BgGroupImageProvider(
    override val itemViewType: Int = 4,
    @LayoutRes override val layoutId: Int = R.layout.e_editor_replace_bg_group_item
) : BaseItemProvider<BgBean>() {

    /**
     * Defaults to a no-op, so taps made before a listener is set do nothing.
     */
    private var onChildAdapterItemClickListener: ((ReplaceGroupChildAdapter, MaterialDbBean, Int) -> Unit)? = { _,_,_->}

    override fun convert(helper: BaseViewHolder, item: BgBean) {
        helper.setImageResource(R.id.iv_download, R.drawable.e_editor_bg_download)
        // Every bind forces the download icon to a square, x178 on each side.
        val layoutParams =
            helper.getView<View>(R.id.iv_download).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.let {
            it.height = context.resources.getDimension(R.dimen.x178).toInt()
            it.width = it.height
        }
        helper.getView<View>(R.id.iv_download).layoutParams = layoutParams

        if (item.isExists) { /*已下载*/
            helper.setVisible(R.id.cl_status, false)
        } else {
            helper.setVisible(R.id.cl_status,true)
            // Progress is printed as given, for example 45 becomes "45/100".
            if (item.isDownloading) {/*下载中，并显示progressBar*/
                helper.setVisible(R.id.iv_download, false)
                    .setVisible(R.id.progress_bar, true)
                    .setVisible(R.id.tv_progress, true)
                    .setText(R.id.tv_progress, "${item.progress}/100")
            } else {/*没有下载*/
                helper.setVisible(R.id.iv_download, true)
                    .setVisible(R.id.progress_bar, false)
                    .setVisible(R.id.tv_progress, false)
            }
        }

        val recyclerView = helper.getView<RecyclerView>(R.id.child_recycler_view)
        recyclerView.setHasFixedSize(true)
        // Vertical scrolling is turned off, so the grid does not scroll on its own inside the
        // outer list.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically() = false
            }
        }

        // A reused row already holds a ReplaceGroupChildAdapter, so only its list is replaced
        // through setList.
        val adapter = recyclerView.adapter
        // Decoration is added only on this first bind. Adding it on every bind would stack another
        // spacing layer each time the view is recycled.
        if (adapter == null) {
            val childAdapter = ReplaceGroupChildAdapter(item.materialPackageBean?.materialBeans
                ?.toMutableList())
            recyclerView
                .addItemDecoration(
                    GridItemDecoration(
                        3,
                        context.resources.getDimension(R.dimen.x20).toInt(),
                        false
                    )
                )
            // The item is looked up with getItem at tap time. That keeps it correct after setList
            // replaces the data on this same adapter.
            childAdapter.setOnItemClickListener { _, _, position ->
                onChildAdapterItemClickListener?.invoke(childAdapter, childAdapter.getItem(position), position)
            }
            recyclerView.adapter = childAdapter
        } else {
            (recyclerView.adapter as ReplaceGroupChildAdapter)
                .setList(item.materialPackageBean?.materialBeans?.toMutableList())
        }
    }

    fun setChildAdapterItemClickListener(listener: (ReplaceGroupChildAdapter, MaterialDbBean, Int) -> Unit) {
        onChildAdapterItemClickListener = listener
    }
}
