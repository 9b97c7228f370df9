/*
 * Consumer for the recommend list load: it reaches the fragment's recycler view through synthetic
 * view access and replaces the adapter's items.
 */
package com.sysalor.quickart.ui.fragment.home

import com.sysalor.quickart.adapter.main.recommend.HomeMainRecommendAdapter
import com.sysalor.quickart.bean.Clz
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_recommend_list_new.*

/** Shows the loaded recommend list in the fragment's list. */
class RecommendSuccessConsumer(private val fragment: HomeNewRecommendFunFragment) : Consumer<List<Clz>> {
    override fun accept(list: List<Clz>) {
        // The list is dropped if the view is gone or its adapter is not a
        // HomeMainRecommendAdapter.
        val adapter = fragment.recycler_view?.adapter as? HomeMainRecommendAdapter ?: return
        adapter.setList(list)
    }
}
