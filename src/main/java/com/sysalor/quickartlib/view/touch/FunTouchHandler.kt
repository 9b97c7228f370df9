package com.sysalor.quickartlib.view.touch

import com.sysalor.editor.view.gesture.ITouchDetector

/** The touch handling of one of a quick-art view's functions (its Fun). */
interface FunTouchHandler : ITouchDetector
