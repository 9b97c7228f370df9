/*
 * Shows a promotional image with a close control and passes taps on either to callbacks set by the
 * caller, using SaleDialogClickListener. The image address is read from the "IMAGE_URL" argument
 * and loaded with Glide, which is tied to this fragment. Child views are cached by id, and the
 * cache is cleared when the view is destroyed.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R

class SaleDialog : BaseDialogFragment() {

    /**
     * Both callbacks start as null, so taps do nothing until the caller assigns them.
     */
    var onImageClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_sale_vip, container, false)
    }

    override fun initView(view: View?) {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent background leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        Glide.with(this)
            .load(arguments?.getString("IMAGE_URL"))
            .into(getChildView(R.id.iv_img) as AppCompatImageView)

        (getChildView(R.id.iv_img) as AppCompatImageView).setOnClickListener(SaleDialogClickListener(0, this))
        (getChildView(R.id.iv_close) as AppCompatImageView).setOnClickListener(SaleDialogClickListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    //按 id 缓存子视图
    var viewCache: HashMap<Int, View>? = null

    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // Only views that are found get cached.
        var v = viewCache!![id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache!![id] = v
            }
        }

        return v
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
