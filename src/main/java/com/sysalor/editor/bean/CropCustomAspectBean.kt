package com.sysalor.editor.bean

import java.io.Serializable

/** The picture's size, which bounds the custom crop size typed into the crop input dialog. */
class CropCustomAspectBean(var sourceWidth: Int = 0, var sourceHeight: Int = 0) : Serializable
