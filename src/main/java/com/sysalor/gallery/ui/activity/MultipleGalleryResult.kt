package com.sysalor.gallery.ui.activity

/** The extra of the multiple-pick gallery's result: the picked images (ImageBean), in order. */
const val INTENT_RESULT_LIST = "sysalor.gallery.resultList"
