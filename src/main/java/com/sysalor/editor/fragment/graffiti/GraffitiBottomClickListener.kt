/*
 * Opens the graffiti material center when the bottom button is clicked, but only through the
 * lambda handed to showInterstitial with an ad key and the "graffiti" tag, so whether and when the
 * center opens depends on showInterstitial.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import com.sysalor.common.BaseContext
import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.util.MaterialCategory

class GraffitiBottomClickListener(private val fragment: GraffitiFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The options limit the center to the graffiti category, turn on download when a list item
        // is clicked, and use the graffiti tool title.
        fragment.showInterstitial("Mainfunction_ad", "graffiti") {
            // The result returns to the fragment under REQUEST_MORE_GRAFFITI, so the fragment's
            // result handling must match it.
            MaterialNavigation()
                .toMaterialCenterActivity(BaseContext.instance.context)
                .setMaterialOptions(
                    MaterialOptions.newBuilder()
                        .setClickListItemDownload(true)
                        .setTitle(R.string.edit_tool_graffiti.resToString())
                        .setCategoryIds(listOf(MaterialCategory.Graffiti.categoryid))
                        .analPrefix(fragment.getString(R.string.anal_graffiti_material))
                        .setMaterialTypeApi("Graffiti_shop_material")
                        .build()
                )
                .startForResult(fragment, GraffitiFragment.REQUEST_MORE_GRAFFITI)
        }
    }
}
