/*
 * Hands out one EnThread per thread-type number and holds each only through a weak reference, so
 * repeated requests reuse a live instance and a garbage-collected one is rebuilt on the next call.
 */
package com.obsavel.libgeneral.thread

import com.obsavel.libgeneral.log.EnBaseLogSwitch
import com.obsavel.libgeneral.log.LogCategory
import java.lang.ref.WeakReference

object EnToolThread : EnBaseLogSwitch() {

    override fun giveLogCategory(): LogCategory = LogCategory.LC_TOOL_THREAD

    /**创建线程池的类型**/
    const val THREAD_TYPE_CACHED: Int = 1
    const val THREAD_TYPE_FIXED: Int = 2
    const val THREAD_TYPE_SCHEDULED: Int = 3
    const val THREAD_TYPE_SINGE: Int = 4
    const val THREAD_TYPE_SINGE_SCHEDULED: Int = 5

    const val MAX_THREAD_COUNT_PRE_PROCESS: Int = 1
    /**
     * Keyed by the type number plus an underscore, e.g. type 2 maps to "2_".
     */
    private val enThreadHashMap = HashMap<String, WeakReference<EnThread>>()

    /**创建线程   防止创建多个同一种类型的线程池 反正部多次创建销毁   */
    fun getEnThread(threadType: Int): EnThread {
        val threadTag: String = threadType.toString() + "_"
        val enThreadRef: WeakReference<EnThread>? = enThreadHashMap[threadTag]
        if (enThreadRef != null) {
            val cachedThread: EnThread? = enThreadRef.get()
            // A cleared reference is removed and execution falls through to build a replacement.
            if (cachedThread == null) {
                enThreadHashMap.remove(threadTag)
            } else {
                return cachedThread
            }
        }
        val enThread = EnThread(threadType)
        enThreadHashMap[threadTag] = WeakReference(enThread)
        return enThread
    }
}
