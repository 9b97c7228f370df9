/*
 * Click handler that spins an image as a busy indicator and, when the network is available, turns
 * paging back on and reloads the activity's current material page; when offline it shows a toast
 * and stops the spin.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.aiservice.util.NetWorkUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R

class ReplaceSkyActivityFooterClickListener(
    private val activity: ReplaceSkyActivity,
    private val imageView: AppCompatImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.e_anim_rotate)
        animation.repeatCount = Animation.INFINITE
        // Any earlier animation is dropped before the new endless rotation starts.
        imageView.animation?.cancel()
        imageView.animation = null
        imageView.startAnimation(animation)
        if (NetWorkUtil.isNetWorkAvailable(activity)) {
            activity.materialAdapter?.loadMoreModule?.isEnableLoadMore = true
            activity.loadMaterial(activity.materialPage)
        } else {
            ToastUtil.longBottom(R.string.check_net)
            // The rotation is stopped right away because no load is started here.
            imageView.animation?.cancel()
            imageView.animation = null
        }
    }
}
