package com.sysalor.quickart.ui.activity

import android.text.format.Formatter
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.DateUtil
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.activity_works_info.*

/**
 * The details of one work ("intent_bundle_image"): its name, size in pixels and bytes, folder
 * and date.
 */
class WorksInfoActivity : BaseActivity() {

    override fun pageName() = R.string.works_info_activity

    override fun setupContentView() {
        setContentView(R.layout.activity_works_info)
    }

    override fun init() {
        val image = intent.getParcelableExtra<GalleryImage>("intent_bundle_image") ?: return finish()
        tv_name.text = image.name
        tv_resolution.text = "${image.width} x ${image.height}"
        tv_size.text = Formatter.formatFileSize(this, image.size)
        tv_path.text = image.folder
        // MediaStore's DATE_MODIFIED is in seconds.
        tv_date.text = DateUtil.formatDate(image.date * 1000, "yyyy-MM-dd HH:mm")
        iv_back.setOnClickListener { finish() }
    }
}
