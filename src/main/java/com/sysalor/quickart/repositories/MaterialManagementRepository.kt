/*
 * Maps each material kind's name to its manager icon. It hands back either every kind's page or
 * only the one asked for, built inside a cold Observable on subscription.
 */
package com.sysalor.quickart.repositories

import com.sysalor.quickart.bean.ManagementDataBean
import com.sysalor.quickart.interfaces.material.Material
import com.sysalor.quickarte.R
import io.reactivex.Observable

/** The pages of the material manager. */
object MaterialManagementRepository {
    /**
     * linkedMapOf keeps insertion order, so the all-kinds list comes out filter, texture,
     * template, font, sticker.
     */
    private val pages = linkedMapOf(
        Material.Filter.getName() to R.drawable.ic_edit_tools_filter,
        Material.Texture.getName() to R.drawable.ic_edit_tools_texture,
        Material.Template.getName() to R.drawable.ic_edit_tools_template,
        Material.Font.getName() to R.drawable.ic_edit_tools_font,
        Material.Sticker.getName() to R.drawable.ic_edit_tools_sticker
    )

    /** One page for materialType; every kind's page for "" (the center of all kinds). */
    @JvmStatic
    fun getManagementData(materialType: String): Observable<List<ManagementDataBean>> = Observable.fromCallable {
        if (materialType.isEmpty()) {
            pages.map { ManagementDataBean(it.key, it.value) }
        } else {
            // A kind missing from the map still gets a page, with the filter icon.
            listOf(ManagementDataBean(materialType, pages[materialType] ?: R.drawable.ic_edit_tools_filter))
        }
    }
}
