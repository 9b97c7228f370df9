/*
 * Builds and holds the ad list per placement: setAdConfig reads a JSON object that maps placement
 * keys to ad arrays, matches each against the template in configJSON, and stores the AdBean lists
 * in hashMap for getAdBeans and getConfigIds. The template must be loaded first through
 * setAssetPlacement or setPlacement, because with an empty template every placement is skipped.
 * excludes blocks placements while parsing, and ignores names the only placements that
 * clearAdConfig(true) keeps.
 */
package com.sysalor.ad.adbase

import com.sysalor.ad.AdConfigure
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.type.AdSize
import com.sysalor.ad.util.FileUtil
import com.sysalor.ad.util.adLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告位配置
 */
object AdPlacement {
    const val TAG = "广告位配置"
    /**
     * Placement key to its AdBean list; setAdConfig replaces it wholesale, and clearAdConfig and
     * removePlacement trim it.
     */
    private var hashMap = hashMapOf<String, List<AdBean>>()

    @JvmStatic
    fun clearAdConfig(ignore: Boolean) {
        synchronized(this) {
            // With ignore true, only placements named in ignores survive; e.g. with ignores =
            // [splash] and keys splash and home, home is removed. Keys are collected first and
            // removed after the loop, since removing from a HashMap while iterating it throws
            // ConcurrentModificationException.
            if (ignore) {
                adLog(TAG, "清空广告配置执行忽略列表")
                adLog(TAG, "开始执行。。。。")
                val iterator: MutableIterator<MutableMap.MutableEntry<String, List<AdBean>>> =
                    hashMap.iterator()
                val removes = mutableListOf<String>()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (!ignores.contains(next.key)) {
                        removes.add(next.key)
                    }
                }
                removes.forEach {
                    hashMap.remove(it)
                }
                adLog(TAG, "执行完成。。。。")
            } else {
                hashMap.clear()
            }
        }
    }

    @JvmStatic
    fun setAdConfig(configJson: String) {
        try {
            synchronized(this) {
                adLog(TAG, "开始配置广告")
                // Clearing comes before parsing, so malformed JSON leaves the map empty rather
                // than holding the previous setup; the nested synchronized call re-enters the same
                // monitor.
                clearAdConfig(false)
                // 获取jsonObject对象
                val jsonObject = JSONObject(configJson)

                // 配置一遍广告位信息
                setAdConfig(jsonObject)
                adLog(TAG, "配置广告结束")
            }
        } catch (e: Exception) {
            adLog(TAG, "添加广告配置失败:${e.message}")
        }
    }

    /**
     * 设置广告配置
     *
     * @param jsonObject
     */
    private fun setAdConfig(jsonObject: JSONObject) {
        // A key whose value is not an array makes getJSONArray throw, which the public setAdConfig
        // catches, so later keys are not processed while earlier ones stay stored.
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val adPlacement = keys.next()

            // 根据广告位id获取他的jsonArray集合
            val jsonArray = jsonObject.getJSONArray(adPlacement)

            // 解析当前广告位里面的数据
            val adBeans = parseAdConfigElement(adPlacement, jsonArray)
            // null means the placement was missing from the template, lacked the advertiser, was
            // excluded or failed to parse; such keys get no entry.
            if (adBeans != null) {
                hashMap[adPlacement] = adBeans
                adLog(TAG, "成功配置广告位:$adPlacement")
            }
        }
    }

    /**
     * 解析广告单例
     *
     * @param adPlacement 广告位
     * @param element     当前广告位配置
     * @return 广告位配置
     */
    private fun parseAdConfigElement(adPlacement: String, element: JSONArray): List<AdBean>? {
        // Only one element decides the result: the loop returns during its first pass that finds
        // the placement in the template, and that check does not depend on i, so either the first
        // element is used or all are skipped and null is returned. Example: ads
        // [{type:2,name:x,img:a.png}] with template {custom:[{adId:c1}]} give one AdBean with
        // advertiser custom, id c1, size -1 by 50, name x and img a.png.
        try {
            // 循环遍历所有的广告
            for (i in 0 until element.length()) {
                // 拿到当前的广告jsonObject对象
                val jsonObject = element.getJSONObject(i)
                // 广告类型
                val type = jsonObject.optString("type", "1")
                var name = jsonObject.optString("name")
                var img = jsonObject.optString("img", "")
                var des = jsonObject.optString("des", "")
                var link = jsonObject.optString("link", "")
                // configName keeps the raw name even after name is rewritten to custom below.
                var configName = jsonObject.optString("name", "")
                var adstrategyId = jsonObject.optString("adstrategyId", "")
                // 类型不为1的广告,全部指向custom
                if (type != "1") {
                    name = "custom"
                }

                // 获取广告位配置信息
                if (!configJSON.has(adPlacement)) {
                    adLog(
                        TAG,
                        "AdConfig.Json 未配置当前广告位数据 :" + adPlacement + ", 请检查" + "AdConfig" + ".Json文件"
                    )
                    continue
                }
                val adPlacementObject = configJSON.getJSONObject(adPlacement)
                // 广告位里不包含该广告位的指定广告
                if (!adPlacementObject.has(name)) {
                    // The advertiser key must exist in the template, otherwise the whole placement
                    // is dropped.
                    return null
                }
                // 广告是否有被添加到指定忽略广告列表内
                if (excludes.contains(adPlacement)) {
                    adLog(TAG, "广告位:" + adPlacement + ", 已经被添加到忽略列表")
                    return null
                }

                // 确定从哪里加载一级广告
                val advertiser = name
                val adIdArr = adPlacementObject.getJSONArray(advertiser)
                // 定义好的,该广告位要使用的广告类型
                val assignedAdType = adPlacementObject.optString("adType", "")
                val list = arrayListOf<AdBean>()

                for (j in 0 until adIdArr.length()) {
                    // 拿到下级JSONObject
                    val elementObj = adIdArr.getJSONObject(j)
                    // 拿到对应的广告id
                    var id = elementObj.optString("adId", "")
                    // 拿到对应的宽度
                    val width = elementObj.optInt("width", -1)
                    // 拿到对应的高度
                    val height = elementObj.optInt("height", 50)
                    // 优先使用 广告位配置的 adType. 如果没有,再去ADID里面找
                    val adType = if (assignedAdType.isNullOrEmpty()) {
                        elementObj.optString("adType", "")
                    } else {
                        assignedAdType
                    }
                    val adBean = AdBean()

                    adBean.adType = adType // 广告类型
                    adBean.advertiser = advertiser // 广告平台
                    adBean.placement = adPlacement // 广告位
                    adBean.id = id // id
                    adBean.adSize = AdSize(width, height) // 广告尺寸
                    adBean.name = configName // 原始名称
                    adBean.adstrategyId = adstrategyId // 策略ID

                    // 如果广告平台是custom
                    if ("custom" == advertiser) {
                        adBean.img = img
                        adBean.link = link
                        adBean.des = des
                    }
                    list.add(adBean)
                }
                return list
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取广告位对应的数据
     *
     * @param adPlacement 广告位
     * @return 广告数据
     */
    fun getAdBeans(adPlacement: String) = hashMap[adPlacement]

    /**
     * 获取广告位对应的广告id集合
     *
     * @param adPlacementId 广告位
     * @return 广告id集合
     */
    fun getConfigIds(adPlacementId: String): List<String> {
        val list = getAdBeans(adPlacementId)
        val ids = arrayListOf<String>()
        list?.forEach {
            ids.add(it.id)
        }
        // Empty, never null, when the placement has no entry.
        return ids
    }

    /** 广告配置 JSON */
    private var configJSON = JSONObject()

    /**
     * 从assets读取广告位配置
     *
     * @param assetsPath 广告位配置的JSON路径(assets目录下的相对路径)
     */
    fun setAssetPlacement(assetsPath: String) {
        try {
            val configJSONString = FileUtil.getAssetsFile(AdConfigure.instance.context, assetsPath)
            // Assigned only after parsing succeeds, so a failed read keeps the previous template.
            configJSON = JSONObject(configJSONString)
            adLog(TAG, "初始化广告位配置成功")
        } catch (e: Exception) {
            adLog(TAG, "初始化广告位配置失败")
            adLog(TAG, e.message)
        }
    }

    /**
     * 设置配置的内容
     *
     * @param configJson 广告位的JSON
     */
    fun setPlacement(configJson: String) {
        try {
            configJSON = JSONObject(configJson)
            adLog(TAG, "初始化广告位配置成功")
        } catch (e: Throwable) {
            adLog(TAG, "初始化广告位配置失败")
            adLog(TAG, e.message)
        }
    }

    /** 广告位忽略 */
    private var ignores: MutableList<String> = arrayListOf()

    /**
     * Replaces the whole ignore list rather than appending to it.
     */
    fun addIgnored(vararg adPlacement: String) {
        ignores.clear()
        for (e in adPlacement) {
            ignores.add(e)
        }
    }

    /**
     * 广告位是否被忽略
     *
     * @param adPlacementId 广告Id
     * @return 是否需要过滤
     */
    fun isIgnored(adPlacementId: String) = ignores.contains(adPlacementId)

    private var excludes: MutableList<String> = arrayListOf()
    /**
     * 指定从excludes里把该广告添加进来
     *
     * @param adPlacementId 广告id
     */
    fun addExcluded(adPlacementId: String) {
        // Duplicates are kept, and removeExcluded drops one occurrence, so adding twice needs two
        // removals.
        excludes.add(adPlacementId)
    }

    /**
     * 指定从excludes里把该广告删除
     *
     * @param adPlacementId 广告id
     */
    fun removeExcluded(adPlacementId: String) {
        excludes.remove(adPlacementId)
    }

    fun removePlacement(adPlacementId: String) {
        hashMap.remove(adPlacementId)
    }
}
