/*
 * Binds a recommend-list row of type TYPE_MATERIAL: it sets the row's title and fills its inner
 * RecyclerView with a horizontal MaterialChildAdapter over the row's theme packages. A click on an
 * inner item is passed, together with the row and the item's index, to the listener that the owner
 * sets.
 */
package com.sysalor.quickart.adapter.main.recommend.provider

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.adapter.main.recommend.MaterialChildAdapter
import com.sysalor.quickart.bean.Clz
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

/** A row of materials: its title over a sideways list of the row's materials. */
class MaterialItemProvider(val baseActivity: BaseActivity) : BaseItemProvider<Clz>() {

    interface ItemClickListener {
        /** data: the material clicked; parentData: its row; position: the material's place in the row. */
        fun onItemClick(data: Any, parentData: Clz, position: Int)
    }

    /**
     * Read at click time, so setting it after binding still takes effect; while it is null, clicks
     * are dropped.
     */
    var listener: ItemClickListener? = null

    override val itemViewType: Int get() = Clz.TYPE_MATERIAL

    override val layoutId: Int get() = R.layout.rv_item_home_main_recommend_material

    override fun convert(helper: BaseViewHolder, item: Clz) {
        helper.setText(R.id.tv_title, item.title)
        // A null material or package list gives an empty row rather than an error.
        val children: MutableList<Any> = item.material?.themePackageListBean.orEmpty().toMutableList()
        // A new child adapter is made on every bind, tied to the activity's lifecycle scope.
        val childAdapter = MaterialChildAdapter(children, baseActivity.lifecycleScope)
        // position indexes children, the same list that the child adapter shows.
        childAdapter.setOnItemClickListener { _, _, position ->
            listener?.onItemClick(children[position], item, position)
        }
        helper.getView<RecyclerView>(R.id.rv_materials).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = childAdapter
        }
    }
}
