/*
 * Holds one ad placement's strategy as read by Gson, which accepts either spelling of the count
 * and random keys; only useCount can change after creation.
 */
package com.sysalor.faceplus.ad

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdStrategyBean(
    @SerializedName(value = "adCount", alternate = ["AdCount"])
    val adCount: Int = 0,
    @SerializedName(value = "adRandom", alternate = ["Adrandom"])
    val adRandom: Int = 0,
    var useCount: Int = 0,
    /** The ad network of the placement (AdStrategyImpl's ad config). */
    val type: String = ""
) : Serializable {
    companion object {
        const val AD_COUNT_MAX = 0
    }
}
