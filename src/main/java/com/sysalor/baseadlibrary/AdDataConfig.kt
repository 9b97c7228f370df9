/*
 * Builds an in-memory map from each placement to its AdBean list by merging a JSON config string
 * with the bundled AdConfig.json asset. Callers get the shared instance from getInstance, fill
 * allowedPlacements, then call setAdConfig. That call rebuilds the map on a background coroutine
 * under the instance lock, and getAdsForPlacement reads the map under the same lock. A placement
 * that is not allowed, or is absent from the asset, gets no entry.
 */
package com.sysalor.baseadlibrary

import com.sysalor.ad.AdConfigManager
import com.sysalor.ad.adbase.type.AdSize
import com.sysalor.common.util.AssetsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * 单例模式，这个不是配置文件是存放广告和广告位的列表
 */
class AdDataConfig {

    /**
     * Used as the Timber tag for every log line in this class.
     */
    private val configName = "广告配置"

    /**
     * 允许配置的广告位，不在其中的广告位会被过滤掉
     */
    val allowedPlacements = mutableListOf<String>()
    private var adPlacements = mutableListOf<String>()
    /**
     * 广告数据的本地配置AdConfig.json
     */
    private val adConfigJson: JSONObject by lazy {
        // Lazy, so AdConfig.json is read on first use inside the coroutine, and
        // AdConfigManager.getContext() must be set by then.
        JSONObject(AssetsUtil.getAssetsFile(AdConfigManager.getContext(), "AdConfig.json"))
    }
    /**
     * 存放我们app展示广告需要的数据
     */
    private var adsByPlacement: HashMap<String, List<AdBean>> = hashMapOf()

    companion object {
        // Double-checked locking: the unlocked null check skips the lock once the instance exists,
        // and the second check inside the lock makes sure concurrent first calls create only one
        // instance.
        @JvmField
        @Volatile
        var instance :AdDataConfig? = null
        @JvmStatic
        fun getInstance(): AdDataConfig = instance ?: synchronized(this) {
            instance ?: AdDataConfig().also { instance=it }
        }
    }

    /**
     * 返回当前广告位下的广告数据集 list
     * @param adPlacement 广告位
     */
    fun getAdsForPlacement(adPlacement: String): List<AdBean>? {
        // Returns null for a placement with no entry. Because a reload holds the same lock from
        // clear to finish, a caller sees either the old map or the fully rebuilt one.
        return synchronized(this) { adsByPlacement[adPlacement] }
    }

    /**
     * configJson maps each placement key to an array of ad objects read for type, name, img, des
     * and link.
     */
    fun setAdConfig(configJson: String) {
        // Parsing runs on Dispatchers.Default under the lock, so this returns before the ads are
        // ready and getAdsForPlacement waits until the reload ends.
        //异步线程处理
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(this@AdDataConfig) {
                // Cleared first so placements left out of the new config lose their old ads. If
                // parsing throws after this, the map stays partly or fully empty.
                adsByPlacement.clear()

                Timber.tag(configName).d("开始配置广告")
                val rootObj = JSONObject(configJson)
                val itr = rootObj.keys()
                while (itr.hasNext()) { //遍历传入配置中的广告位
                    val aid = itr.next()
                    if (!allowedPlacements.contains(aid)) { //不包含 直接过滤掉
                        itr.remove()
                    } else {
                        //该广告位下的广告配置数组
                        val aArr = rootObj.getJSONArray(aid)
                        val count = aArr.length()
                        val placementAds = mutableListOf<AdBean>()
                        // List(count) only serves as a loop, and its result is discarded.
                        // return@List skips just the current ad item.
                        List(count) {
                            val adObj = aArr.getJSONObject(it)
                            // A missing type counts as "1". Any other value, e.g. "2", switches
                            // the lookup to the asset's "custom" array.
                            var adState = adObj.optString("type", "1")
                            var ad = adObj.optString("name")
                            //type 不为 1 时视为自定义广告
                            if (adState != "1")
                                ad = "custom"
                            val imgUrl = adObj.optString("img", "")
                            val des = adObj.optString("des", "")
                            val link = adObj.optString("link", "")
                            // Keeps the original name even when ad was replaced by "custom".
                            val handlerAd = adObj.optString("name", "")

                            if (!adConfigJson.has(aid)) {
                                Timber.tag(configName).d("AdConfig.Json 未配置当前广告位数据 :${aid}, 请检查AdConfig.Json文件")
                                return@List
                            }
                            //获取本地 AdConfig.json 中该广告位的配置
                            val localObj = adConfigJson.getJSONObject(aid)
                            //该广告商对应的配置数组
                            val localConfigs = localObj.optJSONArray(ad) ?: return@List
                            // adType comes from the placement level of the asset, so every bean of
                            // the placement shares it.
                            val handler = localObj.optString("adType", "")
                            //用于保存最终需要的数据
                            val aAry = mutableListOf<AdBean>()

                            List(localConfigs.length()) {
                                val conf = localConfigs.getJSONObject(it)
                                //拿到adId
                                val id = conf.optString("adId", "")
                                //拿到width 如果没有设置的话 默认为-1
                                val wid = conf.optInt("width", -1)
                                //拿到height 如果没有设置默认50
                                val hei =conf.optInt("height", 50)
                                val bean = AdBean().apply {
                                    this.adType = handler
                                    this.advertiser = ad
                                    this.placement = aid
                                    this.id = id
                                    // For example, {"adId":"x"} yields AdSize(-1, 50).
                                    this.adSize = AdSize(wid, hei)
                                    this.name = handlerAd
                                }
                                //自己实现的广告对象
                                if (ad == "custom") {
                                    // Only custom ads take img, link and des from the remote
                                    // config.
                                    bean.img = imgUrl
                                    bean.link = link
                                    bean.des = des
                                }

                                aAry.add(bean)
                            }
                            //将转换后的AdBean列表按广告位保存
                            placementAds.addAll(aAry)
                            // Every item appends to the same list, so with two items of two local
                            // configs each, the placement ends with four beans in config order.
                            adsByPlacement[aid] = placementAds
                        }
                    }
                }
                Timber.tag(configName).d("配置广告结束")
            }
        }
    }
}
