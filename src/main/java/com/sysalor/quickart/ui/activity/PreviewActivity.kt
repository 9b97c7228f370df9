/*
 * Shows a preview screen built entirely from four string extras. The companion's starter packs
 * them into the intent under fixed keys, and init reads them back under the same keys to load an
 * image with Glide and fill two text views. The keys must match in both places, or the reads
 * return null. The back arrow and the name text both close the screen.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.content.Intent

import com.bumptech.glide.Glide
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startPreviewActivity(context: Context, previewType: String?, packageDescription: String?, previewLink: String?, previewDescription: String?) {
            // Any of the four arguments may be null and is stored as given.
            context.startActivity(Intent(context, PreviewActivity::class.java).apply {
                putExtra("preview_type", previewType)
                putExtra("preview_package_description", packageDescription)
                putExtra("preview_link", previewLink)
                putExtra("preview_description", previewDescription)
            })
        }
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_preview)
    }

    override fun init() {
        val previewType = intent.getStringExtra("preview_type")
        val packageDescription = intent.getStringExtra("preview_package_description")
        val previewDescription = intent.getStringExtra("preview_description")
        val previewLink = intent.getStringExtra("preview_link")
        // The "preview_link" extra is the source Glide loads into the image.
        Glide.with(this)
                .load(previewLink)
                .into(iv_winner_image)
        // The description view shows the package description, while the name view shows the
        // preview description.
        tv_winner_description.text = packageDescription
        tv_winner_name.text = previewDescription
        iv_back.setOnClickListener {
            finish()
        }
        tv_winner_name.setOnClickListener {
            finish()
        }
    }

    override fun pageName(): Int {
        return R.string.preview_activity
    }
}
