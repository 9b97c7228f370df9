/*
 * Function object that only sets isSelected on a double-exposure item and refreshes no view.
 */
package com.sysalor.quickart.adapter.quickart

import com.sysalor.quickart.bean.DoubleExposureBean

object DoubleExposureMaterialMarkSelected : (DoubleExposureBean) -> Unit {
    override fun invoke(item: DoubleExposureBean) {
        item.isSelected = true
    }
}
