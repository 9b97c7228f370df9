package com.obsavel.libenjoyvideoeditor.aeengine

import com.obsavel.libenjoyvideoeditor.util.FileUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.Serializable

/**
 * The AE theme of a project, read from the theme folder's config.json (parseThemeConfigFile): the
 * aspects it is made for (a video mode and the folder of its materials), its header and tail, the
 * filters and transitions laid over the clips, its global effects, stickers and pictures in
 * picture, and its music. Material paths are relative to the folder of the aspect chosen.
 */
class AEThemeConfig(private val themeId: Int = 0) : Serializable {
    var version = 0
    var themeFolder = ""
    //the video modes that the theme is made for, each with its folder and its width over height
    val aspects = ArrayList<AspectConfig>()
    //the folder of the aspect chosen for the player's view
    var selectAspect = ""
    var header: EffectConfig? = null
    var tail: EffectConfig? = null
    var filter: PathGroupConfig? = null
    var transition: PathGroupConfig? = null
    var globalList: ArrayList<String>? = null
    var globalStickerList: ArrayList<String>? = null
    var pipList: ArrayList<String>? = null
    var music: ThemeMusicConfig? = null

    fun getThemeId(): Int = themeId

    fun supportMode(videoMode: Int): Boolean = aspects.any { it.videoMode == videoMode }

    /**
     * Chooses the aspect nearest to the view's width over height and gives its video mode; 0 when
     * the theme names no aspect.
     */
    fun selectAspectByWindowSize(width: Int, height: Int): Int {
        if (aspects.isEmpty() || width <= 0 || height <= 0) return 0
        val ratio = width.toFloat() / height
        val aspect = aspects.minByOrNull { Math.abs(it.ratio - ratio) } ?: return 0
        selectAspect = aspect.folder
        return aspect.videoMode
    }

    fun getAspectFolder(): String? {
        if (selectAspect.isEmpty()) {
            selectAspect = aspects.firstOrNull()?.folder ?: return null
        }
        return "$themeFolder/$selectAspect"
    }

    private fun path(relative: String?): String? {
        relative ?: return null
        return (getAspectFolder() ?: return null) + relative
    }

    fun getHeaderPath(): String? = path(header?.configPath)

    fun getTailPath(): String? = path(tail?.configPath)

    /** A transition's config: the index's of the theme's transitions, or the one named by subName. */
    fun getTransPath(index: Int = 0, subName: String = ""): String? {
        if (subName.isNotEmpty()) {
            return path("/transition$subName/${EEFxConfig.CONFIG_FILE}")
        }
        return path(transition?.paths?.getOrNull(index))
    }

    fun getFilterPath(index: Int): String? = path(filter?.paths?.getOrNull(index))

    fun getGlobalPath(index: Int): String? = path(globalList?.getOrNull(index))

    fun getStickerPath(index: Int): String? = path(globalStickerList?.getOrNull(index))

    fun getPipPath(index: Int): String? = path(pipList?.getOrNull(index))

    val musicPath: String?
        get() = music?.path?.let { "$themeFolder$it" }
}

/** One aspect of a theme: its video mode, its folder and its width over height. */
data class AspectConfig(val videoMode: Int, val folder: String, val ratio: Float) : Serializable

/**
 * The header or tail of an AE theme: its effect's config, whether it shows a subtitle, and the
 * subtitles that the user typed for it.
 */
class EffectConfig(val configPath: String) : Serializable {
    var containSubtitle = false
    val subtitleUserInput = ArrayList<String>()
}

/** The theme's filters or transitions and how they go to the clips ("manual" in turn, "random"). */
class PathGroupConfig(val paths: ArrayList<String>, val applyMode: String) : Serializable

/** A theme's music: its file (in the theme folder) and the part of it played (ms; 0 the whole). */
class ThemeMusicConfig(val path: String, val startTime: Long, val endTime: Long) : Serializable

/** How an AE sticker is used: whether its place and size can be edited on the player. */
class StickerEffectConfig(val editable: Boolean) : Serializable

private fun JSONArray?.strings(): ArrayList<String>? {
    this ?: return null
    return ArrayList((0 until length()).map { getString(it) })
}

private fun JSONObject.group(name: String): PathGroupConfig? {
    val obj = optJSONObject(name) ?: return null
    return PathGroupConfig(obj.optJSONArray("paths").strings() ?: arrayListOf(), obj.optString("applyMode", "manual"))
}

/**
 * Reads an AE theme from the config.json of its folder; null when the folder has none, or when it
 * is not an AE theme (a u3d theme's config has no "aspects").
 */
fun parseThemeConfigFile(themeFilePath: String, fxThemeId: Int): AEThemeConfig? {
    val folder = themeFilePath.trimEnd('/')
    val file = File("$folder/${EEFxConfig.CONFIG_FILE}")
    if (!file.isFile) return null
    return try {
        val json = JSONObject(FileUtil.read(file.path) ?: return null)
        val aspects = json.optJSONArray("aspects") ?: return null
        AEThemeConfig(fxThemeId).apply {
            version = json.optInt("version", 1)
            themeFolder = folder
            for (i in 0 until aspects.length()) {
                val aspect = aspects.getJSONObject(i)
                this.aspects.add(AspectConfig(aspect.getInt("mode"), aspect.getString("folder"),
                        aspect.getDouble("ratio").toFloat()))
            }
            header = json.optJSONObject("header")?.let { EffectConfig(it.getString("config")) }
            tail = json.optJSONObject("tail")?.let { EffectConfig(it.getString("config")) }
            filter = json.group("filter")
            transition = json.group("transition")
            globalList = json.optJSONArray("global").strings()
            globalStickerList = json.optJSONArray("sticker").strings()
            pipList = json.optJSONArray("pip").strings()
            music = json.optJSONObject("music")?.let {
                ThemeMusicConfig(it.getString("path"), it.optLong("startTime"), it.optLong("endTime"))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
