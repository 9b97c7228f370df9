/*
 * Shows a template preview screen: onCreate builds an editor view over a blank 1800x1800 ARGB
 * bitmap, and the preview button parses a template named by intent extras into layers added to it.
 * The view is created inside a coroutine, so editorView stays null until that finishes and preview
 * adds nothing before then.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.template.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateTextTestActivity : BaseActivity() {

    private var editorView: EditorView? = null

    private fun preview() {
        // Both extras are required; if either is missing, preview returns without launching any
        // work.
        val rootPath = intent?.getStringExtra("root_path") ?: return
        val folderName = intent?.getStringExtra("folder_name") ?: return

        launch {
            // Parsing and adding layers run on the IO dispatcher; refresh runs after this block
            // returns.
            withContext(Dispatchers.IO) {
                val list = Template.parseToLayer(rootPath, folderName)
                editorView?.run {
                    list.forEach {
                        addLayer(it.transform(this))
                    }
                }
            }
            editorView?.refresh()
            editorView?.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_template_text_test)
        launch {
            val bitmap = withContext(Dispatchers.IO) {
                Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888)
            }
            editorView = EditorView(this@TemplateTextTestActivity, bitmap)
            // -1 for width and height is MATCH_PARENT, so the editor fills the frame.
            findViewById<FrameLayout>(R.id.fl_editor).addView(editorView, -1, -1)
        }
        findViewById<AppCompatButton>(R.id.btn_finish).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_preview).setOnClickListener {
            preview()
        }
    }
}
