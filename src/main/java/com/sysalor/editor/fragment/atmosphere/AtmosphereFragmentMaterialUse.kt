/*
 * When invoked, applies the stored material at the stored position through useMaterial with true
 * as its flag.
 */
package com.sysalor.editor.fragment.atmosphere

import com.sysalor.editor.bean.MaterialDataItemBean

class AtmosphereFragmentMaterialUse(private val fragment: AtmosphereFragment, private val position:Int,private val bean: MaterialDataItemBean):() -> Unit {
    override fun invoke() {
        fragment.useMaterial(true, position, bean)
    }
}
