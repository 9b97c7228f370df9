/*
 * Data class holding one mutable MaterialLoadSealed value, with generated equality and copy.
 */
package com.sysalor.component.bean

import com.sysalor.common.bean.MaterialLoadSealed

data class AppImagesBean(
    var materialLoadSealed: MaterialLoadSealed
)
