/*
 * Builds, for each ad placement, the list of AdBean entries by matching a placement JSON against
 * the per-advertiser ids held in configObject. setAdConfig reloads on a background coroutine:
 * under the instance lock it clears the map and calls loadConfig. loadConfig parses the given JSON
 * and then extraConfigJson. configObject must be filled before a load, because with the empty
 * default every entry is skipped and no placement gets beans.
 */
package com.sysalor.ad.adbase

import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.util.adLog
import com.sysalor.ad.adbase.type.AdSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdDataConfig {
    private val tag = "广告配置"
    private var adBeansByPlacement = HashMap<String, MutableList<AdBean>>()
    private var placements = ArrayList<String>()
    /**
     * Parsed after the main JSON, so a placement it lists that yields beans replaces the entry
     * built from the main JSON.
     */
    var extraConfigJson: String? = null
    /**
     * Maps each placement name to an object holding an "adType" string and, per advertiser name,
     * an array of {adId, width, height} objects.
     */
    var configObject = JSONObject()

    /**
     * 读取JSON和扩展配置数据
     */
    fun loadConfig(configJson: String) {
        try {
            adLog(tag, "开始配置广告")
            parsePlacements(JSONObject(configJson))
            extraConfigJson?.let {
                parsePlacements(JSONObject(it))
            }
            adLog(tag, "配置广告结束")
        } catch (e: Exception) {
            // Errors are only logged, and placements stored before the error stay in the map.
            adLog(tag, "添加广告配置失败:${e.message}")
        }
    }

    /**
     * 获取广告数据
     */
    fun getAdBeans(adPlacement: String): MutableList<AdBean>? = synchronized(this) { adBeansByPlacement[adPlacement] }

    /**
     * 设置广告配置
     */
    fun setAdConfig(configJson: String) {
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(this@AdDataConfig) {
                // The map is cleared and refilled under the lock, so getAdBeans waits until
                // the reload ends.
                adBeansByPlacement.clear()
                loadConfig(configJson)
            }
        }
    }

    /**
     * 解析配置，获取广告位的广告数据
     */
    fun parsePlacements(root: JSONObject) {
        for (placement in root.keys()) {//广告位
            // This call sits outside the try below, so a non-array value throws to loadConfig's
            // catch and stops all remaining placements.
            val adServerMsg = root.getJSONArray(placement)//每个广告位的第三方配置
            adLog(tag, "广告位:$placement")
            val placementBeans = mutableListOf<AdBean>()
            try {
                val length = adServerMsg.length()
                for (i in 0 until length) {
                    val adIndex = adServerMsg.getJSONObject(i)
                    var adResourceType = adIndex.optString("type", "1")
                    var adType = adIndex.optString("name")//adMob,
                    val adImage = adIndex.optString("img", "")//图片地址
                    val adDes = adIndex.optString("des", "")//标题
                    val adLink = adIndex.optString("link", "")//跳转链接
                    val adName = adIndex.optString("name", "")//广告名称
                    // Any type other than "1" is looked up under the "custom" key, and only such
                    // beans get img, link and des.
                    if (adResourceType != "1"){
                        adType="custom"
                    }
                    // Checked for each entry, so a placement missing from configObject logs once
                    // per entry and gets no beans.
                    if (!configObject.has(placement)) {
                        adLog(tag, "AdConfig.Json 未配置当前广告位数据 :$placement, 请检查AdConfig.Json文件")
                        continue
                    }
                    // Example: entries [{name:"admob"},{type:"2"}] with configObject.home =
                    // {adType:"banner", admob:[{adId:"a"},{adId:"b",width:320}]} give bean a (size
                    // -1x50) and bean b (320x50); the custom entry then finds no key and stops the
                    // loop, leaving two beans.
                    if (configObject.getJSONObject(placement).has(adType)) {
                        val adTypeData = configObject.getJSONObject(placement).getJSONArray(adType)//每个广告类型的不同id
                        val defaultAdType = configObject.getJSONObject(placement).optString("adType", "")//广告类型
                        val adBeans = mutableListOf<AdBean>()
                        val adDataLength = adTypeData.length()
                        for (j in 0 until adDataLength) {
                            val idObject = adTypeData.getJSONObject(j)
                            val adId = idObject.optString("adId", "")//广告位ID
                            val adWidth = idObject.optInt("width", -1)//广告宽
                            val adHeight = idObject.optInt("height", 50)//广告高
                            val adBean = AdBean().apply {
                                this.adType = defaultAdType//广告类型
                                advertiser = adType//广告商
                                this.placement = placement//广告位组
                                id = adId//广告ID
                                adSize = AdSize(adWidth, adHeight)
                                name = adName
                                when (adType) {
                                    "custom" -> {
                                        img = adImage
                                        link = adLink
                                        des = adDes
                                    }
                                }
                            }
                            adBeans.add(adBean)
                        }
                        // Each matching entry adds its beans to the placement's list.
                        placementBeans.addAll(adBeans)
                        adBeansByPlacement[placement] = placementBeans
                    } else {
                        // 当前广告商未配置时，跳过该广告位剩余的数据
                        break
                    }
                }
            } catch (e: Exception) {
                // A failure inside an entry keeps the beans already stored for this placement and
                // moves on to the next placement.
                continue
            }
        }
    }

    companion object {
        /**
         * Renames the generated getter so it does not clash on the JVM with getInstance below.
         */
        @get:JvmName("getOrCreateInstance")
        @Volatile
        private var instance: AdDataConfig? = null
            get() {
                // Double-checked creation: the volatile field plus the lock on the companion make
                // concurrent first calls create a single instance.
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = AdDataConfig()
                        }
                    }
                }
                return field
            }

        /**
         * The !! cannot throw, since reading instance creates it on first use.
         */
        @JvmStatic
        fun getInstance() = instance!!
    }
}
