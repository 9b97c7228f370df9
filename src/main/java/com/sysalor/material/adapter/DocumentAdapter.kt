package com.sysalor.material.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.FileDirectoryBean

/** The rows of the font import's lists: a folder (with how many folders and fonts it holds) or a font file. */
class DocumentAdapter(data: MutableList<FileDirectoryBean>?) :
    BaseQuickAdapter<FileDirectoryBean, BaseViewHolder>(R.layout.material_rv_item_document, data) {

    override fun convert(holder: BaseViewHolder, item: FileDirectoryBean) {
        val folder = item.fileType == FileDirectoryBean.FILE_TYPE_FOLDER
        holder.setImageResource(R.id.iv_icon, if (folder) R.drawable.material_ic_folder else R.drawable.material_ic_typeface)
            .setText(R.id.tv_name, item.titleName)
            .setText(R.id.tv_info, if (folder) context.getString(R.string.material_directory_counts, item.folderCount, item.typefaceFileCount) else "")
            .setGone(R.id.tv_info, !folder)
    }
}
