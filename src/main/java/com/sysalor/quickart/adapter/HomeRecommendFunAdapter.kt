package com.sysalor.quickart.adapter

import com.bumptech.glide.Glide
import com.sysalor.quickart.bean.HomeBannerBean
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The home carousel's pages: each entry's bundled image, or its image address when it has none.
 */
class HomeRecommendFunAdapter(datas: List<HomeBannerBean.ClzBean>?) :
    BannerImageAdapter<HomeBannerBean.ClzBean>(datas) {

    override fun onBindView(holder: BannerImageHolder, data: HomeBannerBean.ClzBean, position: Int, size: Int) {
        val request = Glide.with(holder.imageView)
        if (data.carouselImageRes > 0) {
            request.load(data.carouselImageRes)
        } else {
            request.load(data.carouselimage)
        }.into(holder.imageView)
    }
}
