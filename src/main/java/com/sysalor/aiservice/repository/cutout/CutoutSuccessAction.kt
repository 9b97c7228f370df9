/*
 * When invoked, it records a success event and the time elapsed since start in whole seconds,
 * using integer division, so 2500 ms gives 2.
 */
package com.sysalor.aiservice.repository.cutout

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.analysis

class CutoutSuccessAction(private val start: Long) : Function0<Unit> {
    override fun invoke() {
        AIServiceLib.context.analysis("皮卡处理成功")
        AIServiceLib.context.analysis("抠图耗时_" + (System.currentTimeMillis() - start) / 1000)
    }
}
