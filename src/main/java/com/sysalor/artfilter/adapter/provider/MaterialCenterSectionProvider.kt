package com.sysalor.artfilter.adapter.provider

/** A theme of the material center shown across the row (type 3). */
class MaterialCenterSectionProvider : MaterialCenterItemProvider() {
    override val itemViewType: Int = 3
}
