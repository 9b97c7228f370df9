/*
 * Singleton no-argument function that, when invoked, records the cartoon success event through the
 * shared analysis helper using the library context.
 */
package com.sysalor.aiservice.repository.cartoon

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.analysis

internal object CartoonProcessSuccess : () -> Unit {
    override fun invoke() {
        analysis(AIServiceLib.context, "皮卡处理成功")
    }

}
