/*
 * groupKey gives each built-in texture its subject id as a grouping key. mapGroup collects one
 * such group into rows, and toTextureList flattens the group lists into one list. mapMaterialList
 * builds the material rows with the same item type and the same corner rule.
 */
package com.sysalor.quickart.repositorys.texture

import androidx.core.content.ContextCompat
import com.sysalor.common.bean.CornerType
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.TextureBean
import com.sysalor.quickart.bean.TextureSubjectEnum
import com.sysalor.quickart.texture.FileTexture
import com.sysalor.quickart.texture.ResourceTexture
import com.sysalor.quickarte.R
import io.reactivex.Observable
import io.reactivex.observables.GroupedObservable

/**
 * The texture list's items: the built-in textures grouped by subject (a group's first item rounds
 * its left corners, the last its right ones, a lone one all), a line after each group, and the
 * downloaded texture materials.
 */
class TextureRepository {
    /**
     * Holds the one shared instance, created the first time Holder is accessed.
     */
    object Holder {
        @JvmField
        val INSTANCE = TextureRepository()
    }

    fun groupKey(texture: TextureSubjectEnum.TextureEnum): Int = texture.subjectId

    /**
     * toList waits for the group to complete, because each row's corner needs the group's size.
     */
    fun mapGroup(group: GroupedObservable<Int, TextureSubjectEnum.TextureEnum>): Observable<List<TextureBean>> =
        group.toList().toObservable().map { textures ->
            textures.mapIndexed { index, texture ->
                TextureBean(2).apply {
                    // the label ("F1", "S1" ...) is unique over the groups
                    id = texture.getName()
                    materialId = texture.getName()
                    textureName = texture.getName()
                    textureTextBackgroundColor = ContextCompat.getColor(App.getContext(), texture.textBgColor)
                    textureInterface = ResourceTexture(texture.icon, texture.sourceId)
                    cornerType = corner(index, textures.size)
                }
            }
        }

    fun toTextureList(groups: List<List<TextureBean>>): List<TextureBean> {
        val items = mutableListOf<TextureBean>()
        groups.forEach { group ->
            items.addAll(group)
            // Every group is followed by a line row (type 3), including the last one, so a
            // non-empty input ends in a line and an empty input gives an empty list.
            items.add(TextureBean(3).apply { showLine = true })
        }
        return items
    }

    fun mapMaterialList(materials: List<MaterialBean>): List<TextureBean> =
        materials.mapIndexed { index, material ->
            val entry = material.applist[0]
            // Only the first applist entry and that entry's first picture are read, so both lists
            // must be non-empty or indexing throws.
            TextureBean(2).apply {
                id = entry.id
                materialId = entry.id + "0"
                textureName = material.subjectBaoDescription
                vipMaterial = material.isVipMaterial
                textureTextBackgroundColor = ContextCompat.getColor(App.getContext(), R.color.texture_halo_text_bg_color)
                textureInterface = FileTexture(entry.piclist[0].pic)
                cornerType = corner(index, materials.size)
            }
        }

    /**
     * For size 3 this gives index 0 LEFT, 1 NONE and 2 RIGHT. Size 1 is checked first, so a lone
     * item gets ALL instead of LEFT.
     */
    private fun corner(index: Int, size: Int): CornerType = when {
        size == 1 -> CornerType.ALL
        index == 0 -> CornerType.LEFT
        index == size - 1 -> CornerType.RIGHT
        else -> CornerType.NONE
    }
}
