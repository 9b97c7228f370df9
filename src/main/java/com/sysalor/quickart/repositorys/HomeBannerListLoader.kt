/*
 * Builds the home banner list from a remote switch-config JSON string. It requires
 * RemoteConfig.instance to exist. It parses the string into a HomeBannerBean and walks bannerList
 * in place with its iterator. Entries are removed when switched off, when marked non-VIP while the
 * user is VIP, or when their activity uri is absent from ResourceHelper.supportUris. Each
 * remaining entry gets a click position and a display name chosen by its itemType. A missing or
 * unparsable string gives null.
 */
package com.sysalor.quickart.repositorys

import android.net.Uri
import android.text.TextUtils
import com.sysalor.quickart.firebase.SwitchConfig
import com.sysalor.quickart.firebase.RemoteConfig
import com.sysalor.quickart.utils.ResourceHelper
import com.sysalor.common.R
import com.sysalor.common.util.ListUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.google.gson.Gson
import timber.log.Timber

/**
 * 加载开关功能广告位
 */
internal fun loadHomeBannerList(remoteConfigKey:String):HomeBannerBean?{

    // Reads the config only once the remote config is there.
    RemoteConfig.instance
        ?: throw NullPointerException()

    // The empty default and any parse failure both leave homeBannerBean null.
    val homeBannerList = SwitchConfig.instance.getString(remoteConfigKey, "") //广告位配置的json字符串

    val homeBannerBean = try {
        Gson().fromJson<HomeBannerBean>(homeBannerList, HomeBannerBean::class.java)
    } catch (e: Exception) {
        null
    }

    // A null bean or an empty list is returned unchanged, without filtering.
    if (ListUtil.isEmpty(homeBannerBean?.bannerList)) {
        return homeBannerBean
    }
    homeBannerBean?.let { bannerBean ->
        bannerBean.bannerList.iterator().run {
            while (hasNext()) {
                val next = next()
                // setType runs before itemType is read further down.
                next.setType()
                if (!next.isSwitchX) {
                    // Removing through the iterator filters the list in place without a
                    // ConcurrentModificationException.
                    remove()
                    continue
                }
                if (next.isNonvip && App.getApp().isVip) {
                    remove()
                    continue
                }
                // An empty uri counts as supported
                val activity = next.activity
                val isSupported = if (TextUtils.isEmpty(activity)) {
                    Timber.tag("ActivityUriUtil").d("Uri 为空")
                    true
                } else {
                    val contains = ResourceHelper.supportUris.contains(activity)
                    Timber.tag("ActivityUriUtil").d("Uri:$activity , ${if (contains) "支持" else "不支持"}")
                    contains
                }
                if (!isSupported) {
                    remove()
                }
                // Type 1 is an activity link whose path decides the click position and name; types
                // not listed keep the name from the JSON.
                when (next.itemType) {
                    1 -> {
                        // Activity链接地址
                        val uri = Uri.parse(next.activity)
                        // A path not listed here leaves clickPos and name as parsed.
                        when (uri.path) {
                            "/artFilter" -> {
                                next.clickPos = 10047
                                next.name = App.getApp().getString(R.string.art_filter)
                            }
                            "/quickart" -> {
                                // A non-numeric type parameter makes toInt throw
                                // NumberFormatException out of this function.
                                uri.getQueryParameter("type")?.let { type ->
                                    val quickArtItem = QuickArtRepository.getInstance().findQuickArtById(type.toInt())
                                    // An id with no matching item leaves the banner's fields as
                                    // they were.
                                    quickArtItem?.apply {
                                        next.clickPos = clickPos
                                        next.name = App.getApp().getString(title)
                                    }
                                }
                            }
                            "/removeBrush" -> {
                                next.clickPos = 10005
                                next.name = App.getApp().getString(R.string.remove_brush)
                            }
                            "/photoLabEffects" -> {
                                next.clickPos = 10041
                                next.name = App.getApp().getString(R.string.photo_lab)
                            }
                        }
                    }
                    2 -> {
                        next.name = App.getApp().getString(R.string.popular_material)
                    }
                    // Types 3 and 4 share the same display name.
                    3,4 -> {
                        next.name = App.getApp().getString(R.string.highlights)
                    }
                }
            }
        }
    }
    return homeBannerBean
}
