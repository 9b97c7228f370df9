/*
 * When invoked, passes the position and material it was built with to the fragment's toVip.
 */
package com.sysalor.editor.fragment.atmosphere

import com.sysalor.editor.bean.MaterialDataItemBean

class AtmosphereFragmentToVip(private val fragment: AtmosphereFragment, private val position:Int,private val bean: MaterialDataItemBean):() -> Unit {
    override fun invoke() {
        fragment.toVip(position, bean)
    }
}
