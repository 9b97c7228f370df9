package com.sysalor.ad.adbase.type

import java.io.Serializable

/** An ad's size in dp; a width of -1 fills the container. */
class AdSize(val width: Int, val height: Int) : Serializable {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(-1, 50)
    }
}
