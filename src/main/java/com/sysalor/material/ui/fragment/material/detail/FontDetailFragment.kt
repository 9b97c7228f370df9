/*
 * Shows the detail view for a font package. newInstance stores the package bean in the arguments
 * Bundle, and onCreate reads it back into materialPackageBean. getContentView then inflates the
 * font layout and uses Glide to load the first material's showIcon into the icon view.
 */
package com.sysalor.material.ui.fragment.material.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment

import com.bumptech.glide.Glide

class FontDetailFragment : BaseMaterialCenterDetailFragment() {

    /**
     * Assigned in onCreate from the arguments. Because the property is lateinit, any read before
     * that assignment throws.
     */
    lateinit var materialPackageBean: MaterialPackageBean

    override fun materialPackageBean(): MaterialPackageBean = materialPackageBean

    override fun getContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.material_font_detail, null)
        val ivIcon: AppCompatImageView = view.findViewById(R.id.iv_icon)
        // Only the first entry of materialBeans supplies the icon. A null list or a null first
        // entry leaves iv_icon without an image.
        materialPackageBean.materialBeans?.let {
            it[0]?.let { materialDbBean: MaterialDbBean ->
                Glide.with(this).load(materialDbBean.showIcon).into(ivIcon)
            }
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        materialPackageBean = arguments?.getSerializable("materialPackageBean") as MaterialPackageBean
    }

    companion object {
        fun newInstance(materialPackageBean: MaterialPackageBean): FontDetailFragment {
            val args = Bundle()
            // The key must match the one onCreate reads back with getSerializable.
            args.putSerializable("materialPackageBean", materialPackageBean)
            val fragment = FontDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
