/*
 * Function0 that, when invoked, applies the captured material at its captured position through the
 * fragment, but only if the user currently has VIP status.
 */
package com.sysalor.editor.fragment.atmosphere

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.MaterialDataItemBean

class AtmosphereFragmentToVipLambda(private val fragment: AtmosphereFragment, private val position: Int, private val bean: MaterialDataItemBean) : Function0<Unit> {
    override fun invoke() {
        if (BaseContext.instance.isVip()) {
            fragment.useMaterial(true, position, bean)
        }
    }
}
