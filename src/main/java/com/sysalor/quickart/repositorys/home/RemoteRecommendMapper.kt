package com.sysalor.quickart.repositorys.home

import com.sysalor.quickart.bean.Clz
import com.sysalor.quickart.bean.HomeRecommendBean
import io.reactivex.functions.Function

/** The server's recommend list to its rows, each with its item type worked out. */
object RemoteRecommendMapper : Function<HomeRecommendBean, List<Clz>> {
    override fun apply(bean: HomeRecommendBean): List<Clz> {
        bean.parseListItemType()
        return bean.clz
    }
}
