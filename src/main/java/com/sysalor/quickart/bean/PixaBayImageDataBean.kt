package com.sysalor.quickart.bean

import java.io.Serializable

/** A page of the online picture search (Pixabay's answer: the hits with their picture links). */
data class PixaBayImageDataBean(
    var total: Int = 0,
    var totalHits: Int = 0,
    var hits: MutableList<HitsBean> = mutableListOf()
) : Serializable {
    data class HitsBean(
        var id: Long = 0,
        var webformatURL: String = "",
        var webformatWidth: Int = 0,
        var webformatHeight: Int = 0,
        var largeImageURL: String = ""
    ) : Serializable
}
