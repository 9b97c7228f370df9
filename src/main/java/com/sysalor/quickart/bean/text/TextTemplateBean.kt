package com.sysalor.quickart.bean.text

/** A ready-made text (a template or an emoticon) that the text editor adds as a new text layer. */
class TextTemplateBean {
    var text: String? = null
    var style = 0
    var textColor = 0
    var strokeColor = 0
    var backgroundColor = 0
}
