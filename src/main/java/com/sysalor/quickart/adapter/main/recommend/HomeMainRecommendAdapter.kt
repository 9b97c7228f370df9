/*
 * Multi-type adapter for the home recommend feed: each Clz row is routed by its itemType to one of
 * the registered item providers. Clicks inside material rows go from the MaterialItemProvider
 * through a forwarding object to this adapter's listener. That object reads listener at click
 * time, so the listener can be set or replaced after construction.
 */
package com.sysalor.quickart.adapter.main.recommend

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sysalor.quickart.adapter.main.recommend.provider.ClzItemProvider
import com.sysalor.quickart.adapter.main.recommend.provider.MaterialItemProvider
import com.sysalor.quickart.adapter.main.recommend.provider.VideoItemProvider
import com.sysalor.quickart.bean.Clz
import com.sysalor.quickart.ui.base.BaseActivity

class HomeMainRecommendAdapter(
    data: MutableList<Clz>?,
    var baseActivity: BaseActivity
) :
    BaseProviderMultiAdapter<Clz>(null) {

    var listener: MaterialItemProvider.ItemClickListener? = null

    init {
        // 绑定
        addItemProvider(ClzItemProvider())
        addItemProvider(VideoItemProvider())
        val materialItemProvider = MaterialItemProvider(baseActivity = baseActivity)
        materialItemProvider.listener = object : MaterialItemProvider.ItemClickListener {
            override fun onItemClick(data: Any, parentData: Clz, position: Int) {
                listener?.onItemClick(data, parentData, position)
            }
        }
        addItemProvider(materialItemProvider)
        // 绑定
        addItemProvider(ClzItemProvider(4))
    }

    /**
     * The itemType of each Clz decides which registered provider binds that row.
     */
    override fun getItemType(data: List<Clz>, position: Int): Int {
        return data[position].itemType
    }

    /** The provider of a view type; the home fragment reaches its video rows through it. */
    public override fun getItemProvider(viewType: Int): BaseItemProvider<Clz>? {
        return super.getItemProvider(viewType)
    }
}
