package com.sysalor.artfilter.viewmodel

import androidx.arch.core.util.Function
import com.sysalor.artfilter.bean.ArtFilterDataBean

/** Puts the recommended theme's filters (the theme named by the recommendation's cache file) first. */
class CacheFileMapper(private val cacheFileName: String) : Function<List<ArtFilterDataBean>, List<ArtFilterDataBean>> {
    override fun apply(input: List<ArtFilterDataBean>): List<ArtFilterDataBean> =
        input.sortedBy { if (cacheFileName.isNotEmpty() && it.themeId == cacheFileName) 0 else 1 }
}
