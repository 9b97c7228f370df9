/*
 * Builds the image-function entries by pairing name string resources with icon drawables by
 * position, served from a lazily created singleton.
 */
package com.sysalor.editor.repository

import com.sysalor.editor.R
import com.sysalor.editor.bean.ImageFunBean

class ImageRepository {
    private val funNameIds = intArrayOf(
            R.string.e_image_adjust,
            R.string.e_image_blend,
            R.string.e_image_convert
    )
    private val funIconIds = intArrayOf(
            R.drawable.e_ic_adjust,
            R.drawable.e_ic_text_blend,
            R.drawable.e_ic_text_convert
    )

    fun getFunList(): MutableList<ImageFunBean> {
        val funList = mutableListOf<ImageFunBean>()
        var i = 0
        // The two arrays are parallel: i moves with each name. funIconIds must be at least as long
        // as funNameIds, or the lookup throws ArrayIndexOutOfBoundsException.
        for (id in funNameIds) {
            val imageFunBean = ImageFunBean()
            imageFunBean.name = id
            imageFunBean.icon = funIconIds[i++]
            funList.add(imageFunBean)
        }
        return funList
    }

    companion object {
        private var instance: ImageRepository? = null

        @JvmStatic
        fun getInstance(): ImageRepository {
            // Double-checked locking: the second null check stops two threads that both passed the
            // first check from each creating an instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ImageRepository()
                    }
                }
            }
            return instance!!
        }
    }
}
