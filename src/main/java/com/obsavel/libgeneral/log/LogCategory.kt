package com.obsavel.libgeneral.log

/**
 * The module that a log line comes from; EnToolLog writes it before the tag.
 */
enum class LogCategory {
    LC_TOOL_THREAD,
    LC_VIDEO_EDITOR
}
