package com.sysalor.quickart.ui.dialog

import com.sysalor.quickart.bean.Share
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Splits the share targets into the commonly used apps (in ShareTypeMap's order) and the others.
 */
object ShareResultMapper : Function<List<Share>, ObservableSource<Pair<List<Share>, List<Share>>>> {
    override fun apply(shares: List<Share>): ObservableSource<Pair<List<Share>, List<Share>>> {
        val (commonly, others) = shares.partition { ShareTypeMap.typeMap.containsKey(it.pkgName) }
        return Observable.just(commonly.sortedBy { ShareTypeMap.typeMap[it.pkgName] } to others)
    }
}
