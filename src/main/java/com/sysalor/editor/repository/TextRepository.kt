/*
 * Supplies the text editor with two data sets: emoticon groups read from JSON assets, and the text
 * tool entries. Both are reached through one shared instance from getInstance. getEmotionsData
 * does its asset reads inside an RxJava Single, so they run only on subscription and on whatever
 * scheduler the caller picks. getFunList returns synchronously from a table built once per
 * instance.
 */
package com.sysalor.editor.repository

import android.content.Context
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.AssetsUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.EmoticonsDataBean
import com.sysalor.editor.bean.TextFunBean
import io.reactivex.Single

class TextRepository {
    companion object {
        private var instance: TextRepository? = null
        @JvmStatic
        fun getInstance(): TextRepository {
            // Double-checked locking: the outer null test skips the lock once the instance exists,
            // and the inner test stops two threads that both passed the outer test from each
            // creating one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TextRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Each triple is label string, icon drawable and funType code. List order, not the code, sets
     * the order getFunList returns: italic (10) comes before bold (9), vertical (13) before
     * background (11), and no entry uses 12.
     */
    private val funItems by lazy {
        listOf(
            Triple(R.string.e_text_edit, R.drawable.e_ic_text_edit, 1),
            Triple(R.string.e_text_color, R.drawable.e_ic_text_color, 2),
            Triple(R.string.e_text_stroke, R.drawable.e_ic_text_outline, 3),
            Triple(R.string.e_text_shadow, R.drawable.e_ic_text_shadow, 4),
            Triple(R.string.e_text_spacing, R.drawable.e_ic_text_spacing, 5),
            Triple(R.string.e_text_blend, R.drawable.e_ic_text_fusion, 6),
            Triple(R.string.e_text_convert, R.drawable.e_ic_text_convert, 7),
            Triple(R.string.e_text_underline, R.drawable.e_ic_text_underline, 8),
            Triple(R.string.edit_text_italic, R.drawable.e_ic_text_italic_2, 10),
            Triple(R.string.edit_text_bold, R.drawable.e_ic_text_bold_off, 9),
            Triple(R.string.a315, R.drawable.e_ic_text_vertical_2, 13),
            Triple(R.string.background_color, R.drawable.e_ic_text_background, 11)
        )
    }

    fun getEmotionsData(context: Context): Single<List<EmoticonsDataBean>> {
        // The body runs on each subscription; if an asset read or the title step throws,
        // Single.create routes the exception to onError instead of the caller.
        return Single.create {
            //表情数据
            val folderPath =
                if (AppUtil.languageIsCN(context)) "emoticons/cn" else "emoticons/en"
            // The folder follows the app language check, so both the cn and en folders need all 23
            // files named here; each entry pairs a category label with what getAssetsFile returns
            // for its file.
            val emojiList = listOf(
                EmoticonsDataBean(R.string.common, AssetsUtil.getAssetsFile(context, "$folderPath/common.json")),
                EmoticonsDataBean(R.string.happy, AssetsUtil.getAssetsFile(context, "$folderPath/happy.json")),
                EmoticonsDataBean(R.string.cute, AssetsUtil.getAssetsFile(context, "$folderPath/cute.json")),
                EmoticonsDataBean(R.string.shock, AssetsUtil.getAssetsFile(context, "$folderPath/shock.json")),
                EmoticonsDataBean(R.string.angry, AssetsUtil.getAssetsFile(context, "$folderPath/angry.json")),
                EmoticonsDataBean(R.string.helpless, AssetsUtil.getAssetsFile(context, "$folderPath/helpless.json")),
                EmoticonsDataBean(R.string.dizzy, AssetsUtil.getAssetsFile(context, "$folderPath/dizzy.json")),
                EmoticonsDataBean(R.string.apology, AssetsUtil.getAssetsFile(context, "$folderPath/apology.json")),
                EmoticonsDataBean(R.string.animal, AssetsUtil.getAssetsFile(context, "$folderPath/animal.json")),
                EmoticonsDataBean(R.string.shy, AssetsUtil.getAssetsFile(context, "$folderPath/shy.json")),
                EmoticonsDataBean(R.string.cry, AssetsUtil.getAssetsFile(context, "$folderPath/cry.json")),
                EmoticonsDataBean(R.string.mua, AssetsUtil.getAssetsFile(context, "$folderPath/mua.json")),
                EmoticonsDataBean(R.string.sleep, AssetsUtil.getAssetsFile(context, "$folderPath/sleep.json")),
                EmoticonsDataBean(R.string.bye, AssetsUtil.getAssetsFile(context, "$folderPath/bye.json")),
                EmoticonsDataBean(R.string.tsundere, AssetsUtil.getAssetsFile(context, "$folderPath/tsundere.json")),
                EmoticonsDataBean(R.string.foodie, AssetsUtil.getAssetsFile(context, "$folderPath/foodie.json")),
                EmoticonsDataBean(R.string.proud, AssetsUtil.getAssetsFile(context, "$folderPath/proud.json")),
                EmoticonsDataBean(R.string.afraid, AssetsUtil.getAssetsFile(context, "$folderPath/afraid.json")),
                EmoticonsDataBean(R.string.orz, AssetsUtil.getAssetsFile(context, "$folderPath/orz.json")),
                EmoticonsDataBean(R.string.praise, AssetsUtil.getAssetsFile(context, "$folderPath/praise.json")),
                EmoticonsDataBean(R.string.sorry, AssetsUtil.getAssetsFile(context, "$folderPath/sorry.json")),
                EmoticonsDataBean(R.string.base, AssetsUtil.getAssetsFile(context, "$folderPath/base.json")),
                EmoticonsDataBean(R.string.other, AssetsUtil.getAssetsFile(context, "$folderPath/other.json"))
            )

            emojiList.forEach {
                // Replaces the label with the group's first emoticon when getEmoticons returns
                // non-null; a null result keeps the label, while an empty result makes get(0)
                // throw and fail the Single.
                it.title = it.getEmoticons()?.get(0) ?: it.title
            }

            it.onSuccess(emojiList)
        }
    }

    /**
     * Builds a new list of new beans on every call, so callers can edit the result without
     * touching funItems or other callers' lists.
     */
    fun getFunList() = mutableListOf<TextFunBean>().apply {
        funItems.forEach {
            TextFunBean().apply {
                name = it.first
                icon = it.second
                funType = it.third
                // Inside the inner apply, this is the TextFunBean while add resolves to the outer
                // MutableList, so beans are appended in funItems order.
                add(this)
            }
        }
    }
}
