package com.sysalor.quickart.repositorys

import android.net.Uri
import android.text.TextUtils
import app.shared.base.config.SwitchConfig
import app.shared.base.remote.RemoteConfigHelper
import app.shared.base.util.ResourceHelper
import com.sysalor.common.R
import com.sysalor.common.util.ListUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.google.gson.Gson

/**
 * 加载开关功能广告位
 */
internal fun loadHomeBannerList(remoteConfigKey:String):HomeBannerBean?{

    // Throws before reading any config when RemoteConfigHelper.instance is null.
    RemoteConfigHelper.instance
        ?: throw NullPointerException()

    val homeBannerList = SwitchConfig.instance.getString(remoteConfigKey, "") //广告位配置的json字符串

    // Malformed JSON yields null instead of an exception.
    val homeBannerBean = try {
        Gson().fromJson<HomeBannerBean>(homeBannerList, HomeBannerBean::class.java)
    } catch (e: Exception) {
        null
    }

    // The bean is returned untouched when ListUtil.isEmpty reports its list empty.
    if (ListUtil.isEmpty(homeBannerBean?.bannerList)) {
        return homeBannerBean
    }
    homeBannerBean?.let { bannerBean ->
        bannerBean.bannerList.iterator().run {
            // Removing through the iterator lets items be dropped while looping without
            // ConcurrentModificationException.
            while (hasNext()) {
                val next = next()
                // setType runs first because itemType is read below.
                next.setType()
                if (!next.isSwitchX) {
                    remove()
                    continue
                }
                // Items flagged isNonvip are hidden from VIP users.
                if (next.isNonvip && App.getApp().isVip) {
                    remove()
                    continue
                }
                // An empty uri counts as supported
                val activity = next.activity
                val isSupported = if (TextUtils.isEmpty(activity)) {
                    k0.a.a.b("ActivityUriUtil").b("Uri 为空")
                    true
                } else {
                    val contains = ResourceHelper.supportUris.contains(activity)
                    k0.a.a.b("ActivityUriUtil").b("Uri:$activity , ${if (contains) "支持" else "不支持"}")
                    contains
                }
                if (!isSupported) {
                    remove()
                }
                when (next.itemType) {
                    1 -> {
                        // Activity链接地址
                        val uri = Uri.parse(next.activity)
                        // Only these paths set a click position and name. Other paths leave the
                        // item unchanged.
                        when (uri.path) {
                            "/artFilter" -> {
                                next.clickPos = 10047
                                next.name = App.getApp().getString(R.string.art_filter)
                            }
                            "/quickart" -> {
                                // A non-numeric type throws NumberFormatException, and it is not
                                // caught here.
                                uri.getQueryParameter("type")?.let { type ->
                                    val quickArtItem = QuickArtRepository.getInstance().getQuickArtItem(type.toInt())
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
