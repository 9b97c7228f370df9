package com.sysalor.quickart.widget.decoration

/** The grid's even gaps: the same decoration as the editor's [com.sysalor.common.view.itemDecoration.GridItemDecoration]. */
typealias GridSpacingItemDecoration = com.sysalor.common.view.itemDecoration.GridItemDecoration
