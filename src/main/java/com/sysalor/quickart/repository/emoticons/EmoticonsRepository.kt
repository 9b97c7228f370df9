package com.sysalor.quickart.repository.emoticons

import android.graphics.Color
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.EmoticonsDataBean
import com.sysalor.quickart.bean.db.EmoticonsBean
import com.sysalor.quickart.bean.text.FontBean
import com.sysalor.quickart.bean.text.TextTemplateBean
import com.sysalor.quickart.db.QuickArtDatabase
import com.sysalor.quickart.repository.text.TextMaterialGroupLoadUtil
import com.sysalor.quickarte.R
import io.reactivex.ObservableEmitter

/** The text editor's ready-made content: its fonts' list, its templates and its emoticons. */
object EmoticonsRepository {
    const val FONT_PAGE_SIZE = 20

    /** The local fonts first, then each downloaded font material as a font file (type 2). */
    @JvmStatic
    fun mergeFonts(local: MutableList<FontBean>, downloaded: List<MaterialBean>): MutableList<FontBean> {
        val fonts = ArrayList(local)
        downloaded.forEach { material ->
            val app = material.applist?.firstOrNull() ?: return@forEach
            fonts.add(FontBean().apply {
                title = material.subjectBaoDescription ?: app.name
                materialId = app.id
                materialSourceType = 3
                isVipMaterial = material.isVipMaterial
                fontType = 2
                fontPath = app.piclist?.firstOrNull()?.pic
            })
        }
        return fonts
    }

    /** The list in pages of FONT_PAGE_SIZE, and an empty page last, which ends the list. */
    @JvmStatic
    fun splitPages(fonts: MutableList<FontBean>): MutableList<MutableList<FontBean>> =
        (fonts.chunked(FONT_PAGE_SIZE).map { it.toMutableList() } + listOf(mutableListOf<FontBean>())).toMutableList()

    /** A page as the adapter's list, its font files loaded (each row shows its name in its font). */
    @JvmStatic
    fun toFontBeans(page: MutableList<FontBean>): MutableList<FontBean> {
        page.filter { it.fontType == 2 && !it.fontPath.isNullOrEmpty() }
            .forEach { TextMaterialGroupLoadUtil.Holder.INSTANCE.load(it.fontPath!!) }
        return page.toMutableList()
    }

    /** The templates: each template text of the strings, in its own colours (text, outline, background). */
    @JvmStatic
    fun getTemplateList(): MutableList<TextTemplateBean> {
        val texts = App.getApp().resources.getStringArray(R.array.text_templates)
        val colors = intArrayOf(
            Color.WHITE, Color.BLACK, Color.TRANSPARENT,
            Color.YELLOW, Color.RED, Color.TRANSPARENT,
            Color.WHITE, Color.TRANSPARENT, Color.rgb(0xE9, 0x1E, 0x63),
            Color.BLACK, Color.TRANSPARENT, Color.WHITE,
        )
        return texts.mapIndexed { i, text ->
            val c = (i % (colors.size / 3)) * 3
            TextTemplateBean().apply {
                this.text = text
                textColor = colors[c]
                strokeColor = colors[c + 1]
                backgroundColor = colors[c + 2]
            }
        }.toMutableList()
    }

    /** The emoticon pages: the recently used ones (newest first), then each group of the assets. */
    @JvmStatic
    fun loadEmoticons(emitter: ObservableEmitter<List<EmoticonsDataBean>>) {
        val recent = EmoticonsDataBean()
        recent.titleResId = com.sysalor.common.R.string.recently
        recent.title = App.getApp().getString(recent.titleResId)
        recent.content = QuickArtDatabase.getInstance(App.getApp()).emoticonDao().getAll()
            .joinToString(",,") { it.content }
        val json = App.getApp().assets.open("emoticons/common.json").bufferedReader().use { it.readText() }
        emitter.onNext(listOf(recent, EmoticonsDataBean(R.string.common, json)))
        emitter.onComplete()
    }

    /** Keeps an emoticon among the recently used (its use counted, its time the latest). */
    @JvmStatic
    fun saveEmoticon(content: String, emitter: ObservableEmitter<Any>) {
        val dao = QuickArtDatabase.getInstance(App.getApp()).emoticonDao()
        val saved = dao.getAll().firstOrNull { it.content == content }
        val emoticon = EmoticonsBean((saved?.useCount ?: 0) + 1, content)
        emoticon.insertTime = System.currentTimeMillis()
        dao.insert(emoticon)
        emitter.onNext(content)
        emitter.onComplete()
    }
}
