package com.sysalor.common.bean

import java.io.Serializable

/** The options a caller may hand the clipboard screen (ClipboardActivity.EXTRA_OPTIONS); none is read yet. */
class ClipBoardOptions : Serializable
