package com.sysalor.common.view.easyswipelayout

/** Where an [EasySwipeMenuLayout] stands: its left menu open, its right menu open, or closed. */
enum class State { LEFTOPEN, RIGHTOPEN, CLOSE }
