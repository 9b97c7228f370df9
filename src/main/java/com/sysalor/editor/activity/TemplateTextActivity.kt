/*
 * Builds a 1080 by 1080 transparent canvas inside an EditorView, then shows the template list with
 * the colour picker fragment attached beside it; picking a template replaces every layer. The
 * style panel is created on demand, and only for a selected text layer. The colour picker is shown
 * and hidden by visibility, with colorPickerShowing following it. Back is handed to the style
 * panel while one exists; otherwise the screen finishes with the same fade it opened with.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.sysalor.common.analytics.analysis
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.fragment.template.text.TemplateTextFragment
import com.sysalor.editor.fragment.template.text.TemplateTextMaterialFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.data.LayerData

/**
 * The text-template screen: a template picked in TemplateTextMaterialFragment is laid out as
 * layers on a clear canvas; its text layer is edited in TemplateTextFragment's style panel (and
 * TemplateTextEditFragment for the words). Save hands the drawn template back through
 * BitmapCache.outputBitmap, which the editor adds as a sticker.
 */
class TemplateTextActivity : BaseActivity() {
    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"
        /**
         * Width and height of the canvas bitmap, so every template is laid out on the same square.
         */
        private const val CANVAS_SIZE = 1080

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, TemplateTextActivity::class.java), requestCode)
            // Called right after the start so the fade replaces the default opening animation.
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, materialData: EditorMaterialJumpData, requestCode: Int) {
            val intent = Intent(fragment.context, TemplateTextActivity::class.java)
            // Read back in onCreate with getSerializableExtra; the first overload leaves it out,
            // so the material list gets null.
            intent.putExtra(MATERIAL_DATA, materialData)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    var editorView: EditorView? = null
    var colorPickerFragment: ColorPickerFragment? = null
    var colorPickerShowing = false
    /**
     * Non-null only while the style panel is attached; onBackPressed relies on it.
     */
    private var templateTextFragment: TemplateTextFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_template_text)
        analysis(R.string.anal_template_1, R.string.anal_page_open)

        val canvas = Bitmap.createBitmap(CANVAS_SIZE, CANVAS_SIZE, Bitmap.Config.ARGB_8888)
        editorView = EditorView(this, canvas).also {
            // -1 is MATCH_PARENT for both width and height, so the editor fills fl_editor.
            findViewById<FrameLayout>(R.id.fl_editor).addView(it, -1, -1)
        }
        val materialData = intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData
        val materialFragment = TemplateTextMaterialFragment.newInstance(materialData).apply {
            setTemplateTextMaterialListener { applyTemplate(it) }
        }
        colorPickerFragment = ColorPickerFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, materialFragment)
            .replace(R.id.fl_color_picker, colorPickerFragment!!)
            .commit()

        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_style).setOnClickListener { showTextStyle() }
        findViewById<View>(R.id.export).setOnClickListener { save() }
    }

    /** The template's layers replace the canvas's; its first text layer is selected. */
    fun applyTemplate(layers: List<LayerData>) {
        val view = editorView ?: return
        // toList copies the layers first, so removing them does not change the list being walked.
        view.getLayers().toList().forEach { view.removeLayer(it) }
        layers.forEach { view.addLayer(it.transform(view)) }
        // A template without a text layer leaves nothing selected, and showTextStyle then opens
        // nothing.
        view.getLayers().firstOrNull { it is TextLayer }?.let { view.selectLayer(it) }
        view.refresh()
    }

    /** Opens the style panel of the selected text layer. */
    fun showTextStyle() {
        if (editorView?.getSelectedLayer() !is TextLayer) return
        // A new panel is made each time, replacing whatever fl_style_container held.
        val fragment = TemplateTextFragment()
        templateTextFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_style_container, fragment)
            .commit()
        findViewById<View>(R.id.fl_style_container).visibility = View.VISIBLE
    }

    /** Closes the style panel; TemplateTextFragment calls it when its menu is left. */
    fun hideTextStyle() {
        templateTextFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        templateTextFragment = null
        // The colour picker closes with the panel, even if no panel was open.
        hideColorPicker()
        findViewById<View>(R.id.fl_style_container).visibility = View.GONE
    }

    fun showColorPicker(@ColorInt selectColor: Int? = null) {
        findViewById<FrameLayout>(R.id.fl_color_picker).visibility = View.VISIBLE
        // A null selectColor is passed on unchanged to ColorPickerFragment.
        colorPickerFragment?.selectAdapterItemByColor(selectColor)
        colorPickerShowing = true
    }

    fun hideColorPicker() {
        findViewById<FrameLayout>(R.id.fl_color_picker).visibility = View.GONE
        colorPickerShowing = false
    }

    private fun save() {
        val bitmap = editorView?.save()
        // When isUseful rejects the saved bitmap, the screen stays open and no result is set.
        if (!bitmap.isUseful()) return
        // The bitmap goes back through BitmapCache; the result intent carries no data.
        BitmapCache.outputBitmap = bitmap
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        val fragment = templateTextFragment
        if (fragment != null) {
            fragment.onBackPressed()
        } else {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish, so the fade also plays when closing by back or by save.
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }
}
