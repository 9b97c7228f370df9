/*
 * Supplies the home carousel's recommendation list. It reads the banner list for
 * "CarouselStrategyGroup" on the IO dispatcher, and when that yields nothing usable it builds
 * three fixed entries from local drawables and strings.
 */
package com.sysalor.quickart.viewmodels

import com.sysalor.quickart.repositorys.HomeBannerRepository
import com.sysalor.quickart.repositorys.loadHomeBannerList
import com.sysalor.common.util.ListUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickart.viewmodels.base.LifecycleViewModel
import com.sysalor.quickarte.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeQuickArtViewModel : LifecycleViewModel() {

    suspend fun loadRecommendList(): List<HomeBannerBean.ClzBean>? {
        HomeBannerRepository.getInstance()
        val localBean = withContext(Dispatchers.IO) {
            loadHomeBannerList("CarouselStrategyGroup")
        }

        // takeIf keeps the loaded list only when ListUtil reports it non-empty, so a null bean, a
        // null list or an empty list all fall through to the local fallback in run.
        return localBean?.bannerList.takeIf {
            !ListUtil.isEmpty(it)

        } ?: run {   //没有获取到就用本地的
            // Each fallback entry gets a deep-link activity, a local drawable, switchX true and a
            // localized name, and setType() is called on it before clickPos is assigned.
            val a = HomeBannerRepository.getInstance().run {
                HomeBannerBean.ClzBean().apply {
                    activity = "quickart://home.example/removeBrush"
                    carouselImageRes = R.drawable.img_local_recommend_remove_brush
                    switchX = true
                    name = App.getApp().getString(com.sysalor.common.R.string.remove_brush)
                    setType()

                    clickPos = 10005
                }
            }

            val b = HomeBannerBean.ClzBean().apply {
                activity =
                        "quickart://home.example/photoLabEffects"
                carouselImageRes = R.drawable.img_local_recommend_ai_art  //image-lab
                switchX = true
                name = App.getApp().getString(com.sysalor.common.R.string.photo_lab)
                setType()
                clickPos = 10041   //image- lab
            }

            val c = HomeBannerBean.ClzBean().apply {
                activity =
                        "quickart://home.example/artFilter"
                carouselImageRes = R.drawable.img_local_recommend_art_filter   //滤镜
                switchX = true
                name = App.getApp().getString(com.sysalor.common.R.string.art_filter)
                setType()
                clickPos = 10047   //滤镜
            }
            // The three entries are wrapped in a new bean only to read bannerList back, so the
            // fallback is a mutable list in the order a, b, c.
            HomeBannerBean().apply {
                bannerList = mutableListOf(a,b,c)
            }.run {
                bannerList
            }
        }

    }
}
