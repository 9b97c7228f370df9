package com.sysalor.editor.bean

import android.graphics.Bitmap
import android.graphics.PorterDuff
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.StatusEntity

/**
 * One blend mode of the blend lists: its preview icon, or preBitmap (the layer blended on the
 * picture in this mode) where one was made, its title and its mode (null for normal drawing).
 */
class BlendBean : StatusEntity {
    override var isSelect = false
    override var cornerType = CornerType.NONE
    @DrawableRes
    var preview = 0
    var xfermode: PorterDuff.Mode? = null
    @StringRes
    var title = 0
    var preBitmap: Bitmap? = null
}
