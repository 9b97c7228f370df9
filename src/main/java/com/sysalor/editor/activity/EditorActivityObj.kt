/*
 * Builds the intents that open EditorActivity with an image Uri as the intent data. It can add
 * either material jump data or a competition flag as an extra. It also holds the request codes and
 * extra keys used by the editor screens.
 */
package com.sysalor.editor.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sysalor.component.bean.material.EditorMaterialJumpData

object EditorActivityObj {
    fun startActivity(context: Context, imageUri: Uri) {
        val intent = Intent(context, EditorActivity::class.java)
        intent.data = imageUri
        context.startActivity(intent)
    }

    fun startActivity(context: Context, imageUri: Uri, editorMaterialJumpData: EditorMaterialJumpData) {
        val intent = Intent(context, EditorActivity::class.java)
        intent.data = imageUri
        intent.putExtra(MATERIAL_JUMP_DATA, editorMaterialJumpData)
        context.startActivity(intent)
    }

    fun startActivity(context: Context, imageUri: Uri, fromCompetition: Boolean) {
        val intent = Intent(context, EditorActivity::class.java)
        intent.data = imageUri
        intent.putExtra(EXTRA_FROM_COMPETITION, fromCompetition)

        context.startActivity(intent)
    }

    /**
     * Request codes run from 1200 to 1203, and each is distinct so results can be told apart.
     */
    const val REQUEST_SUB_VIP = 1200
    const val REQUEST_ADD_STICKER = 1201
    const val REQUEST_EXPORT_REMOVE_WATERMARK_SUB_VIP = 1202
    const val REQUEST_MAIN_CLICK_WATERMARK_SUB_VIP = 1203

    const val EXTRA_FROM_COMPETITION = "extra_from_competition"
    const val KEY_EDITOR_SORT_HINT = "key_editor_sort_hint"
    const val EXTRA_SHOW_AD = "extra_show_ad"
    const val INSTAGRAM_PACKAGE = "com.instagram.android"

    /**
     * This key has the same string as FilterActivity.MATERIAL_DATA, so both screens read jump data
     * under one key.
     */
    const val MATERIAL_JUMP_DATA = "MATERIAL_DATA"
}
