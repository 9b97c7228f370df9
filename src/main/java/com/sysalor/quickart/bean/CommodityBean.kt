package com.sysalor.quickart.bean

import java.io.Serializable

/** The China channel's VIP goods, as its pay server lists them. */
class CommodityBean : Serializable {
    var goodsList: MutableList<GoodsListBean>? = null

    /** One of the goods: prices in hundredths of a yuan; [mulPara] holds its red-packet picture. */
    class GoodsListBean : Serializable {
        var guid: String? = null
        var name: String? = null
        var type: String? = null
        var grade: String? = null
        var price: Int = 0
        var originalPrice: Int = 0
        var displayDes1: String? = null
        var isSelect: Boolean = false
        var mulPara: MulParaBean? = null
    }

    class MulParaBean : Serializable {
        var hongBaoImage: String? = null
    }
}
