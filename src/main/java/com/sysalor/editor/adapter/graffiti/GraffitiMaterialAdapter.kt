package com.sysalor.editor.adapter.graffiti

import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean

/**
 * The graffiti panel's brush materials: the bundled ones first, then the downloaded and the
 * server's, one row a material package, as the editor's other material rows show them.
 */
class GraffitiMaterialAdapter(
    data: List<MaterialDataItemBean>?,
    marginHorizontal: Int
) : ServiceMaterialAdapter(data?.toMutableList(), marginHorizontal)
