package com.sysalor.quickart.bean.text

/**
 * One row of the text editor's font list. materialSourceType 5 is the row that opens the material
 * center; fontType 2 is a font file (fontPath) that a download brought.
 */
class FontBean {
    var title: String? = null
    var materialId: String? = null
    var materialSourceType = 0
    var isVipMaterial = false
    var fontType = 0
    var fontPath: String? = null
    var isSelect = false
}
